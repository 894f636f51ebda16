/*
 * Singleton entry point for the login requests. Each public request method runs on the cached pool
 * (ThreadPools type 0) and copies the shared params with buildBaseParams, which adds a signature
 * and fixed fields. It posts them through a new RequestDispatcher and passes the HttpResult to
 * ResponseHandler, together with a Handler made on the calling thread, so that thread needs a
 * Looper. init must run first to set the context used by getValue and putValue and the common
 * params. sendSms records the phone and type that the captcha handler's onVerifyCode reuses later.
 */
package com.ixlefen.ywlogin.core;

import android.bluetooth.BluetoothAdapter;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;

import com.ixlefen.ywlogin.ApiUrls;
import com.ixlefen.ywlogin.LoginCipher;
import com.ixlefen.ywlogin.LoginPrefs;
import com.ixlefen.ywlogin.http.HttpResult;
import com.ixlefen.ywlogin.http.RequestDispatcher;
import com.ixlefen.ywlogin.http.ThreadPools;
import com.ixlefen.ywlogin.verify.VerifyResultListener;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONObject;

public class LoginApi {
    //单例
    private static LoginApi instance = null;

    private boolean enabled = true;

    //参数
    public ContentValues params = new ContentValues();

    //上下文
    Context context;

    //电话号码
    private String phone;
    /**
     * Set by sendSms together with phone; onVerifyCode reads both when it resends the SMS.
     */
    private int phoneType;
    /**
     * Read by HttpTask and ResponseHelper; when it is null they skip the request and server-time
     * hooks.
     */
    private RequestHook requestHook;

    /**
     * Creates the single instance on first call; HttpTask and ResponseHelper also reach the
     * request hook through it.
     */
    public static LoginApi getInstance() {
        if (instance == null)
            instance = new LoginApi();
        return instance;
    }


    /**
     * 添加公共参数
     */
    private ContentValues buildBaseParams() {

        // Each request gets its own copy, so the fields added below never change this.params.
        ContentValues params = new ContentValues(this.params);
        StringBuffer sb = new StringBuffer();

        try {
            // Joins imei, qimei and the current time in seconds with '|', e.g. A|B|1234; a missing
            // key appends the text null.
            String context = sb.append(params.get("imei")).append("|").append(params.get("qimei")).append("|").append(String.valueOf(System.currentTimeMillis() / 1000)).toString();
            String signature = Uri.encode(LoginCipher.encrypt(context));
            params.put("signature", signature);
            params.put("returnurl", "http://home.reader.example");
            params.put("format", "json");
            params.put("referer", "http://client.reader.example");
            // devicename is added only when a Bluetooth adapter exists, and a null name becomes an
            // empty string.
            if (BluetoothAdapter.getDefaultAdapter() != null) {
                String deviceName = BluetoothAdapter.getDefaultAdapter().getName();
                params.put("devicename", deviceName == null ? "" : deviceName);
            }
        } catch (Exception e) {
            // A failure here, such as in encryption, is only logged, and the params return with
            // whatever fields were put before it.
            e.printStackTrace();
        }

        return params;
    }


    /**
     * Renews the login with the stored auto-login key, at most once per ONE_DAY after
     * LastAutoLoginTime. Failures found before the request go to postAutoLoginFailure with code
     * 50000 (too soon) or 50001 (no key); the server reply goes to handleAutoLoginResult.
     */
    public void autoLogin(final long ywguid, final String ywkey, final LoginCallback callback) {
        final Handler handler = new Handler();
        ThreadPools.getPool(0).submit(new Runnable() {
            @Override
            public void run() {
                try {
                    boolean isValid;
                    String failReason = "";
                    String alk = (String) LoginApi.this.getValue("YWLogin_AutoLoginSessionKey", "");

                    // The cast needs a Long under this key; any exception in this block is caught
                    // at the end and only logged, so the callback is then not called.
                    long lastAutoLoginTime = (Long) LoginApi.this.getValue("LastAutoLoginTime", 0L);
                    long now = System.currentTimeMillis();

                    //续期时间，不能少于1个自然天
                    if (lastAutoLoginTime <= 0 || (now - lastAutoLoginTime) >= ONE_DAY) {
                        isValid = true;
                    } else {
                        isValid = false;
                        failReason = "离上次续期时间不足一天，无法续期";
                    }

                    if (!isValid) {
                        ResponseHandler.postAutoLoginFailure(50000, failReason, handler, callback);
                        return;
                    }

                    if (TextUtils.isEmpty(alk)) {
                        ResponseHandler.postAutoLoginFailure(50001, "AutoLoginSessionKey 为空", handler, callback);
                        return;
                    }

                    ContentValues parameters = buildBaseParams();
                    try {
                        parameters.put("ywguid", ywguid);
                        parameters.put("ywkey", ywkey);
                        // Only the key is URL-encoded; ywguid and ywkey go in as raw values.
                        parameters.put("alk", URLEncoder.encode(alk, "utf-8"));
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }

                    RequestDispatcher dispatcher = new RequestDispatcher();

                    // Runs synchronously on this pool thread; HttpTask turns request exceptions
                    // into a failed result instead of throwing.
                    HttpResult result = dispatcher.request(ApiUrls.getAutoLoginUrl(), parameters);

                    ResponseHandler.handleAutoLoginResult(ywguid, ywkey, result, handler, callback);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }


    /**
     * Posts caller fields on top of the base params to the params-login URL. A null map reports
     * -20001 synchronously on the calling thread, and no request starts.
     */
    public void postParams(final ContentValues params, final LoginCallback callback) {
        final Handler handler = new Handler();

        if (params == null) {
            if (callback != null) {
                callback.onError(-20001, "parameters is null");
            }
            return;
        }
        ThreadPools.getPool(0).submit(new Runnable() {
            @Override
            public void run() {
                ContentValues postParams = buildBaseParams();


                // These puts come after buildBaseParams, so a caller key that shares a base
                // field's name, such as format, replaces it.
                for (String key : params.keySet()) {
                    // Caller values are stringified into this request's copy of the base params;
                    // null becomes an empty string.
                    postParams.put(key, params.get(key) == null ? "" : params.get(key).toString());
                }

                RequestDispatcher dispatcher = new RequestDispatcher();
                HttpResult result = dispatcher.request(ApiUrls.getParamsLoginUrl(), postParams);
                ResponseHandler.handleResult(result, handler, callback);
            }
        });
    }

    /**
     * Same flow as postParams, but against the captcha-login URL. A null map asks the verify
     * listener to refresh instead of reporting an error, and handleVerifyResult gets the listener
     * along with the result.
     */
    public void postWithCaptcha(final ContentValues params, final LoginCallback callback, final VerifyResultListener verifyResultListener) {
        final Handler handler = new Handler();

        if (params == null) {
            if (verifyResultListener != null) {
                verifyResultListener.onRefresh();
            }
            return;
        }


        ThreadPools.getPool(0).submit(new Runnable() {
            @Override
            public void run() {
                ContentValues postParams = buildBaseParams();


                for (String key : params.keySet()) {
                    postParams.put(key, params.get(key) == null ? "" : params.get(key).toString());
                }

                RequestDispatcher dispatcher = new RequestDispatcher();
                HttpResult result = dispatcher.request(ApiUrls.getCaptchaLoginUrl(), postParams);
                ResponseHandler.handleVerifyResult(result, handler, callback, verifyResultListener);
            }
        });
    }


    /**
     * 处理验证码 回调
     */
    private CaptchaHandler captchaHandler = new CaptchaHandler() {

        // Requests a captcha session. On code 0 with needValidateCode it posts the image URL and
        // session key to the callback along with this handler, so the user's code comes back
        // through onVerifyCode. An invalid or unparsable response returns without calling the
        // callback.
        @Override
        public void onSessionReady(final LoginCallback callback) {

            final Handler handler = new Handler();
            ThreadPools.getPool(0).submit(new Runnable() {
                @Override
                public void run() {

                    ContentValues parameters = buildBaseParams();

                    RequestDispatcher dispatcher = new RequestDispatcher();

                    HttpResult result = dispatcher.request(ApiUrls.getCaptchaSessionUrl(), parameters);

                    if (result == null || !result.isValid()) {
                        return;
                    }
                    JSONObject json = result.parseJson();
                    if (null == json) {
                        return;
                    }
                    // optInt gives 0 when code is absent, so such a reply takes the success
                    // branch.
                    int code = json.optInt("code");
                    String message = json.optString("message");
                    if (code != 0) {
                        ResponseHandler.postError(code, message, handler, callback);
                    } else {

                        //返回数据
                        JSONObject data = json.optJSONObject("data");

                        // 验证码 SessionKey  图片URL
                        String sessionKey = data.optString("sessionKey");
                        String imgSrc = data.optString("imgSrc");
                        boolean needValidateCode = data.optBoolean("needValidateCode");
                        // When needValidateCode is false, the callback gets nothing.
                        if (needValidateCode) {
                            ResponseHandler.postCaptchaRequired(handler, captchaHandler, imgSrc, sessionKey, callback);
                        }
                    }


                }
            });
        }


        /**
         * 调用短信验证码接口
         *
         * @param sessionKey 验证码 SessionKey
         * @param verifyCode 验证码
         * @param callback   回调
         */
        @Override
        public void onVerifyCode(String sessionKey, String verifyCode, LoginCallback callback) {
            // Uses phone and phoneType from the last sendSms call; before any call they are null
            // and 0.
            sendSmsNoRegister(phone, phoneType, sessionKey, verifyCode, callback);
        }
    };


    /**
     * A null params keeps the current map; otherwise the caller's map becomes the shared base that
     * buildBaseParams copies.
     */
    public void init(Context context, ContentValues params) {
        this.context = context;
        if (params != null) {
            this.params = params;
        }
    }

    /**
     * Password login with a captcha session key (ticket) and code, sent as loginType 8. An empty
     * ticket or captcha, or a null context, reports -20001 synchronously. name and password must
     * be non-null, because URLEncoder.encode throws on null.
     */
    public void loginByPassword(final Context context, final String name, final String password, final String ticket, final String captcha, final LoginCallback callback) {

        final Handler handler = new Handler();
        if (TextUtils.isEmpty(ticket) || TextUtils.isEmpty(captcha) || context == null) {
            if (callback != null) {
                callback.onError(-20001, "phone key or phone code is empty");
            }
            return;
        }


        ThreadPools.getPool(0).submit(new Runnable() {
            @Override
            public void run() {
                ContentValues parameters = buildBaseParams();

                parameters.put("sessionkey", ticket);
                parameters.put("code", captcha);
                parameters.put("loginType", 8);
                try {
                    parameters.put("username", URLEncoder.encode(name, "utf-8"));
                    parameters.put("password", URLEncoder.encode(password, "utf-8"));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }

                RequestDispatcher dispatcher = new RequestDispatcher();

                HttpResult result = dispatcher.request(ApiUrls.getPasswordLoginUrl(), parameters);

                // Uses this method's context argument, not the one stored by init.
                ResponseHandler.handleLoginResult(context, "", "", result, handler, callback);
            }
        });
    }


    /**
     * Stores phone and type on the shared instance before submitting, so a later onVerifyCode
     * resends to this phone. code is added only when non-empty, while sessionkey is always put.
     */
    public void sendSms(final String phone, final int type, final String captchaKey, final String captcha, final int needRegister, final LoginCallback callback) {
        this.phone = phone;
        this.phoneType = type;
        final Handler handler = new Handler();

        ThreadPools.getPool(0).submit(new Runnable() {
            @Override
            public void run() {

                ContentValues parameters = buildBaseParams();

                RequestDispatcher dispatcher = new RequestDispatcher();
                try {
                    parameters.put("phone", URLEncoder.encode(phone, "utf-8"));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                parameters.put("type", type);
                parameters.put("needRegister", needRegister);
                if (!TextUtils.isEmpty(captcha)) {
                    parameters.put("code", captcha);
                }
                parameters.put("sessionkey", captchaKey);
                HttpResult result = dispatcher.request(ApiUrls.getSendSmsUrl(), parameters);
                ResponseHandler.handleSmsResult(result, captchaKey, handler, callback);
            }
        });
    }


    /**
     * Same as sendSms with needRegister set to 0.
     */
    public void sendSmsNoRegister(String phone, int type, String captchaKey, String captcha, LoginCallback callback) {
        sendSms(phone, type, captchaKey, captcha, 0, callback);
    }


    /**
     * Writes through LoginPrefs with the context from init.
     */
    public void putValue(String key, Object value) {
        LoginPrefs.put(context, key, value);
    }

    /**
     * 第三方账号登陆
     *
     * @param accesstoken 访问token
     * @param openid      账号openid
     * @param callback    返回数据
     */
    public void loginByThirdParty(final String accesstoken, final String openid, final LoginCallback callback) {

        final Handler handler = new Handler();
        ThreadPools.getPool(0).submit(new Runnable() {
            @Override
            public void run() {
                // The local name shadows the field; it holds this request's own copy.
                ContentValues params = buildBaseParams();

                params.put("accesstoken", accesstoken);
                params.put("openid", openid);

                RequestDispatcher dispatcher = new RequestDispatcher();

                HttpResult result = dispatcher.request(ApiUrls.getThirdPartyLoginUrl(), params);

                ResponseHandler.handleLoginResult(context == null ? null : context, "", "", result, handler, callback);
            }
        });
    }

    /**
     * 24 * 60 * 60 * 1000 = 86,400,000 ms; this fits in an int before it widens to long.
     */
    public static final long ONE_DAY = 24 * 60 * 60 * 1000;

    /**
     * Saves the auto-login key and expiry from a login response; absent fields are stored as an
     * empty string and 0. autoLogin reads the key back under the same name.
     */
    public void saveAutoLoginSession(JSONObject data) {

        if (data == null) {
            return;
        }

        String alk = data.optString("autoLoginSessionKey");
        long expireTime = data.optLong("autoLoginExpiredTime");
        LoginPrefs.put(context, "YWLogin_AutoLoginSessionKey", alk);
        LoginPrefs.put(context, "YWLogin_AutoLoginExpiredTime", expireTime);
    }

    public RequestHook getRequestHook() {
        return requestHook;
    }

    /**
     * Reads through LoginPrefs with the init context. Callers cast the result, so the default's
     * type should match the stored type.
     */
    public Object getValue(String key, Object defaultValue) {
        return LoginPrefs.get(context == null ? null : context, key, defaultValue);
    }


    /**
     * Token login; its result goes through handleResult, not handleLoginResult.
     */
    public void loginByToken(final String token, final String openId, final LoginCallback callback) {

        final Handler handler = new Handler();
        ThreadPools.getPool(0).submit(new Runnable() {
            @Override
            public void run() {
                ContentValues params = buildBaseParams();

                params.put("token", token);
                params.put("openid", openId);

                RequestDispatcher dispatcher = new RequestDispatcher();

                HttpResult result = dispatcher.request(ApiUrls.getTokenLoginUrl(), params);

                ResponseHandler.handleResult(result, handler, callback);
            }
        });
    }


    /**
     * Parses ticket from the shared params; absent gives 0, and a non-numeric value throws
     * NumberFormatException.
     */
    public int getTicket() {
        return params == null || params.get("ticket") == null ? 0 : Integer.parseInt(params.get("ticket").toString());
    }
}
