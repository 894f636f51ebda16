/*
 * Runs QQ login from SDK authorization through to a saved profile. startLogin calls quickLogin,
 * which starts the QQ SDK login, and onActivityResult passes the SDK result to LoginListener.
 * handleAuthResponse stores the QQ tokens in LoginConfig and calls exchangeYwKey, which trades
 * them for a ywGuid and ywKey. These are saved after a scheduled task, and then getUserProfile
 * fetches the nickname and avatar. parseProfileJson ends the flow with finishLogin. Every failure
 * goes through notifyLoginError. The steps share state through LoginConfig statics and through the
 * context field set in quickLogin. clearLoginState and refreshToken then keep that saved state up
 * to date.
 */
package com.qq.reader.common.login.qq;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;

import com.qq.reader.common.login.BaseLoginHelper;
import com.qq.reader.common.login.LoginAlarmScheduler;
import com.qq.reader.common.login.LoginManager;
import com.qq.reader.common.login.ProfileDataWriter;
import com.qq.reader.common.login.model.LoginUser;
import com.qq.reader.common.login.LoginConfig;
import com.qq.reader.common.utils.AutoPayUtil;
import com.qq.reader.core.BaseApplication;
import com.qq.reader.core.config.CoreConfig;
import com.qq.reader.core.readertask.TaskScheduler;
import com.qq.reader.core.readertask.tasks.ReaderDBTask;
import com.tencent.mars.xlog.Log;
import com.ixlefen.ywlogin.core.CaptchaHandler;
import com.ixlefen.ywlogin.core.LoginCallback;

import org.json.JSONObject;

public class QQLoginHelper extends BaseLoginHelper {

    /**
     * volatile makes the double-checked locking in getInstance publish a fully constructed helper
     * to other threads.
     */
    private static volatile QQLoginHelper instance;
    public static final String TAG = QQLoginHelper.class.getSimpleName();
    private com.tencent.tauth.Tencent tencent;
    /**
     * quickLogin replaces this listener on each call, and onActivityResult hands it to the SDK, so
     * it is null until a login has started.
     */
    private LoginListener listener;
    /**
     * This field is static, so every helper shares the one cached user.
     */
    protected static LoginUser cachedUser;
    /**
     * Holds the Activity from the last quickLogin. getUserProfile builds its UserInfo request with
     * it, so startLogin must run first.
     */
    private Context context;

    public static QQLoginHelper getInstance() {
        if (instance == null) {
            synchronized (QQLoginHelper.class) {
                if (instance == null)
                    instance = new QQLoginHelper();
            }
        }
        return instance;
    }

    private QQLoginHelper () {
        // appContext must be set before getTencentClient, which passes it to createInstance.
        appContext = BaseApplication.getAppContext();
        tencent = getTencentClient();
        LoginManager.initSdk();
    }

    private com.tencent.tauth.Tencent getTencentClient() {
        if (tencent == null) {
            synchronized (QQLoginHelper.class) {
                if (tencent == null) {
                    tencent = com.tencent.tauth.Tencent.createInstance("YOUR_QQ_APP_ID", appContext);
                }
            }
        }
        return tencent;
    }

    /**
     * 生成并启动QQ快速登录意图。
     *
     * @param context Activity 上下文，用于启动登录流程。
     */
    private void quickLogin(Activity context) {
        this.context = context;
        // A still-valid session is logged out first, so the login below always starts a new
        // authorization.
        if (tencent.isSessionValid()) {
            Log.d(TAG, "quickLogin  session invalid  logout");
            tencent.logout(context);
        }
        Log.d(TAG, "quickLogin Tencent login");

        String qqAccessToken = LoginConfig.getQqAccessToken();
        String qqExpiresIn = String.valueOf(LoginConfig.getQqExpiresTime());
        String qqOpenId = LoginConfig.getQqOpenid();
        // Saved credentials are preloaded into the client only when they are present.
        // String.valueOf of a number is never empty, so in practice only the token and openid
        // decide.
        if (!TextUtils.isEmpty(qqAccessToken) && !TextUtils.isEmpty(qqExpiresIn) && !TextUtils.isEmpty(qqOpenId)) {
            tencent.setAccessToken(qqAccessToken, qqExpiresIn);
            tencent.setOpenId(qqOpenId);
        }
        // A new listener is made for each login, and onActivityResult forwards results to this
        // one.
        listener = new LoginListener();
        tencent.login(context, "get_simple_userinfo", listener);
        loginStats.put("do_login_type", "quick");
    }

    /**
     * 启动登录流程，调用快速登录方法。
     *
     * @param context Activity 上下文。
     * @param bundle 额外的登录参数。
     */
    public void startLogin(Activity context, Bundle bundle) {
        // The bundle is not read, so every start goes through quickLogin.
        quickLogin(context);
    }

    /**
     * Activity 结果回调处理。
     *
     * @param requestCode 请求代码。
     * @param resultCode 结果代码。
     * @param data 返回数据。
     */

    public void onActivityResult(Activity context, int requestCode, int resultCode, Intent data) {
        // When the SDK reports that it did not dispatch the result to the listener, the login is
        // reported as failed.
        if(!com.tencent.tauth.Tencent.onActivityResultData(requestCode, resultCode, data, listener)) {
            notifyLoginError("登录失败，请重新登录", new Exception("loginListener is null"));
        }
    }

    /**
     * 用户登录成功后，将返回的 access_token 交换为 YWKey，
     * 保存后再获取用户资料。
     *
     * @param access_token 用户授权后返回的 access_token
     * @param openId 用户ID。
     */
    private void exchangeYwKey(String access_token, String openId) {
        // Of these callbacks, only onResponse and onError act. The others are empty.
        com.ixlefen.ywlogin.LoginManager.loginByThirdParty(access_token, openId, new LoginCallback() {

            @Override
            public void onSuccess(String s, String s1) {
            }

            @Override
            public void onCaptchaRequired(CaptchaHandler captchaHandler, String s, String s1) {
            }

            @Override
            public void onCodeNeeded(String s, String s1) {
            }

            @Override
            public void onResponse(JSONObject jsonObject) {
                Log.d(TAG, "exchangeYWKey  onSuccess");
                System.out.println( Looper.getMainLooper() == Looper.myLooper());
                if (jsonObject == null) {
                    Log.d(TAG, "exchangeYWKey  jsonObject == null");
                    notifyLoginError("登录失败，请重新登录", new Exception("qq login jsonobject == null"));
                } else {
                    // A missing code defaults to -1 and is treated as failure. For example, a code
                    // of 5 yields the exception message "qq login code = 5".
                    int code = jsonObject.optInt("code", -1);
                    if (code == 0) {
                        JSONObject data = jsonObject.optJSONObject("data");
                        if (data != null) {
                            // optString returns an empty string for missing keys, so an empty guid
                            // or key can be saved.
                            String ywGuid = data.optString("ywGuid");
                            String ywKey = data.optString("ywKey");
                            Log.d(TAG, "exchangeYWKey onSuccess ywGuid = " + ywGuid);
                            // new Handler() binds to the looper of the thread running onResponse,
                            // so that thread needs a Looper. The DB task posts back to it after
                            // super.run(), and the LoginConfig writes and getUserProfile then run
                            // on this callback's thread.
                            Handler handler = new Handler();
                            ReaderDBTask task = new ReaderDBTask() {
                                @Override
                                public void run() {
                                    super.run();
                                    handler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            // The login type, uin and ywKey are saved before
                                            // getUserProfile runs. Once the uin is non-empty,
                                            // isQuickLogin returns true.
                                            LoginConfig.setLoginType(1);
                                            LoginConfig.setUin(ywGuid);
                                            LoginConfig.setYwKey(ywKey);
                                            getUserProfile();
                                        }
                                    });
                                }
                            };
                            TaskScheduler.getInstance().addTask(task);
                        } else {
                            notifyLoginError("登录失败，请重新登录", new Exception("qq login json data == null"));
                        }
                    } else {
                        notifyLoginError("登录失败，请重新登录", new Exception("qq login code = "+code));
                    }
                }
            }

            @Override
            public void onError(int i, String s) {
                Log.d(TAG, "exchangeYWKey  onError i = " + i + "  s = "+s);
                notifyLoginError("登录失败，请重新登录", new Exception("qq login failed , code :" + i + " ,msg : "+s));
            }

            @Override
            public void onErrorWithData(int i, String s, JSONObject jsonObject) {

            }
        });
    }

    @Override
    public void reportError(int loginType, int errorCode, String message, Exception e) {
        super.reportError(loginType, errorCode, message, e);
    }

    /**
     * 清除登录状态信息。
     */
    @Override
    public void clearLoginState() {
        // Login type -1 makes isQuickLogin false, and the empty uin makes refreshToken skip its
        // request.
        LoginConfig.setLoginType(-1);
        LoginConfig.setLoginKey("");
        LoginConfig.setYwKey("");
        LoginConfig.setUin("");
        LoginConfig.setNickname("");
        LoginConfig.setAvatar("");
        LoginConfig.setQqAccessToken("");
        LoginConfig.setQqOpenid("");
        LoginConfig.setQqPayToken("");
        LoginConfig.setQqExpiresIn("");
        LoginConfig.setOpenidPlain("");
        // This also cancels the scheduled refresh, clears the auto-pay user and sets the global
        // loggedOut flag.
        LoginAlarmScheduler.cancelRefresh(appContext);
        AutoPayUtil.updateUser(null);
        CoreConfig.loggedOut = true;
    }


    /**
     * 登录类型为 1 且已保存 uin 时返回 true。
     */
    public boolean isQuickLogin() {
        // For example, login type 1 with an empty uin gives false, and login type 1 with uin "123"
        // gives true.
        return LoginConfig.getLoginType() == 1 && LoginConfig.getUin().length() > 0;
    }

    /**
     * One instance is cached and reused. QQLoginUser reads LoginConfig on each call, so this
     * cached user stays current after a new login or clearLoginState.
     */
    public LoginUser getUser() {
        if (cachedUser == null) {
            cachedUser = new QQLoginUser();
        }
        return cachedUser;
    }

    @Override
    public void reset() {
        super.reset();
    }


    /**
     * 处理 QQ 登录授权的结果。
     */
    private class LoginListener implements com.tencent.tauth.IUiListener {

        @Override
        public void onComplete(Object response) {
            // Null and empty responses both go to onError with code -1, so they surface through
            // notifyLoginError like any SDK error.
            if (response == null) {
                Log.d(TAG, "LoginListener response is null");
                onError(new com.tencent.tauth.UiError(-1, "返回为空", null));
            }
            else {
                // The SDK response must be a JSONObject, because any other type throws
                // ClassCastException here.
                JSONObject jsonResponse = (JSONObject) response;
                if (jsonResponse.length() == 0) {
                    Log.d(TAG, "LoginListener response length is 0");
                    onError(new com.tencent.tauth.UiError(-1, "返回为空", null));
                }
                else {
                    handleAuthResponse(jsonResponse);
                }
            }
        }

        protected void handleAuthResponse(JSONObject response) {
            Log.d(TAG, "AuthorSwitch_SDK:" + SystemClock.elapsedRealtime());
            String accessToken = response.optString("access_token");
            String expires = response.optString("expires_in");
            String openId = response.optString("openid");
            String pay_token = response.optString("pay_token");
            Log.d(TAG, "doComplete expires = "+expires+"  openId = "+openId);
            // Token, expiry and openid are required, but pay_token is not, and a missing pay_token
            // is stored as an empty string. The access token is saved both as the QQ token and as
            // the login key that getAccessToken reads.
            if (!TextUtils.isEmpty(accessToken) && !TextUtils.isEmpty(expires)
                    && !TextUtils.isEmpty(openId)) {
                tencent.setAccessToken(accessToken, expires);
                tencent.setOpenId(openId);
                LoginConfig.setQqAccessToken(accessToken);
                LoginConfig.setLoginKey(accessToken);
                LoginConfig.setQqOpenid(openId);
                LoginConfig.setQqPayToken(pay_token);
                LoginConfig.setQqExpiresIn(expires);
                // The exchange starts only after the tokens are saved, because getUserProfile
                // later reads them back from LoginConfig.
                exchangeYwKey(accessToken, openId);
            } else {
                Log.d(TAG, "doComplete error");
                onError(new com.tencent.tauth.UiError(-1, "token等异常", null));
            }
        }
        @Override
        public void onError(com.tencent.tauth.UiError e) {
            Log.d(TAG, "onError UiError e.errorMessage = " +e.errorMessage +"  e.errorCode " + e.errorCode +"  + e.errorDetail = " + e.errorDetail );
            notifyLoginError("登录失败，请重新登录", new Exception("qq login msg :" + e.errorMessage));
        }

        @Override
        public void onCancel() {
            Log.d(TAG, "onCancel");
            notifyLoginError("登录取消", new Exception("qq login cancel"));
        }

    }


    /**
     * 用已保存的 QQ 凭证获取用户资料。
     */

    public void getUserProfile() {
        // The credentials come from LoginConfig rather than from the auth response, so they must
        // already be saved. The context comes from the last quickLogin.
        tencent.setOpenId(LoginConfig.getQqOpenid());
        tencent.setAccessToken(LoginConfig.getQqAccessToken(), String.valueOf(LoginConfig.getQqExpiresTime()));
        com.tencent.connect.auth.QQToken qqToken = tencent.getQQToken();
        com.tencent.connect.UserInfo qqInfo = new com.tencent.connect.UserInfo(context, qqToken);
        qqInfo.getUserInfo(new com.tencent.tauth.IUiListener() {
            @Override
            public void onComplete(Object o) {
                Log.d(TAG, "getUserProfile onComplete");
                parseProfileJson(o);
            }

            @Override
            public void onError(com.tencent.tauth.UiError e) {
                notifyLoginError("登录失败，请重新登录", new Exception("qq login msg :" + e.errorMessage));
                Log.i(TAG, "onError uiError errorCode"+e.errorCode +" errorMessage"+e.errorMessage+" errorDetail"+e.errorDetail);
            }

            @Override
            public void onCancel() {
                Log.i(TAG, "onError onCancel");
                notifyLoginError("登录失败，请重新登录", new Exception("qq login cancel"));
            }
        });
    }

    /**
     * 解析用户个人信息的 JSON 数据。
     *
     * @param response 包含用户信息的 JSON 对象。
     */
    public void parseProfileJson(Object response) {
        // A null profile ends the login with an error, and finishLogin is not reached.
        if (response == null) {
            notifyLoginError("登录失败，请重新登录", new Exception("user profile is null"));
            return;
        }
        JSONObject jsonResponse = (JSONObject) response;
        Log.i(TAG, "parseProfileJson JSONObject =" + jsonResponse.toString());
        String nickname = jsonResponse.optString("nickname");
        String avatarUrl = jsonResponse.optString("figureurl_qq_2");
        // Nickname and avatar are written whatever isLogin holds. Because a missing key gives an
        // empty string, an absent value blanks the stored one.
        LoginConfig.setNickname(nickname);
        LoginConfig.setAvatar(avatarUrl);
        // A missing isLogin reads as false, so the profile JSON is not saved, but the login still
        // finishes.
        boolean isLogin = jsonResponse.optBoolean("isLogin");;
        if (isLogin) {
            ProfileDataWriter.saveProfileData(jsonResponse.toString());
        }
        // The login type 1 passed here matches the type saved in exchangeYwKey.
        finishLogin(1, false);
    }


    /**
     * 检查 QQ Token 是否已过期。
     *
     * @return true 表示Token已过期，false 表示未过期。
     */
    public boolean isTokenExpired() {
        // Milliseconds are converted to whole seconds by truncating division. With an expiry of
        // 1,000,000 and a current time of 999,500, diff is 500 / 1000 = 0, so a token with less
        // than one second left counts as expired.
        long diff = (LoginConfig.getQqExpiresTime() - System.currentTimeMillis()) / 1000;
        return diff <= 0;
    }

    /**
     * 通知登录错误。
     * 调用 reportError 进行错误上报。
     *
     * @param message 错误信息。
     */
    private void notifyLoginError(String message, Exception e) {
        // Every error is reported with login type 1 and error code -3, and only the message and
        // exception differ.
        reportError(1, -3, message, e);
    }

    /**
     * 用已保存的 ywGuid 和 ywKey 检查登录状态，成功时更新保存的值。
     */
    public void refreshToken() {
        Log.d(TAG, "QQLoginHelper refreshToken");
        // Only onErrorWithData acts. Failures, a non-zero code or
        // missing data leave the saved values unchanged.
        LoginCallback loginCallback = new LoginCallback() {
            @Override
            public void onSuccess(String s, String s1) {
            }

            @Override
            public void onCaptchaRequired(CaptchaHandler captchaHandler, String s, String s1) {
            }

            @Override
            public void onCodeNeeded(String s, String s1) {
            }

            @Override
            public void onResponse(JSONObject jsonObject) {
            }

            @Override
            public void onError(int i, String s) {
            }

            @Override
            public void onErrorWithData(int i, String s, JSONObject json) {
                Log.w(TAG, "onAutoCheckLoginStatus");
                if (json != null) {
                    int code = json.optInt("code", -1);

                    if (code == 0) {
                        JSONObject data = json.optJSONObject("data");
                        if (data != null) {
                            String guid = data.optString("ywGuid");
                            String ywKey = data.optString("ywKey");
                            Log.w(TAG, "onAutoCheckLoginStatus ywGuid = " + guid);
                            // These are the same three writes as in exchangeYwKey, applied
                            // directly in the callback without a scheduled task or a profile
                            // fetch.
                            LoginConfig.setLoginType(1);
                            LoginConfig.setUin(guid);
                            LoginConfig.setYwKey(ywKey);
                        }
                    }
                }
            }
        };

        String ywGuidStr = LoginConfig.getUin();
        String ywKey = LoginConfig.getYwKey();
        // The uin must parse as a long. An empty uin, as after clearLoginState, throws
        // NumberFormatException, which is caught below, so no request is sent. The catch also
        // swallows anything thrown by autoLogin.
        try {
            long ywGuid = Long.parseLong(ywGuidStr);
            com.ixlefen.ywlogin.LoginManager.autoLogin(ywGuid, ywKey, loginCallback);
        } catch (Throwable e) {
            Log.w(TAG, "Throwable e" + e.getMessage());
        }
    }

}
