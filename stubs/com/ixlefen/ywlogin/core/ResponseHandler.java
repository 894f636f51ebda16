// Stand-in for the vendor login SDK's result dispatcher (com.ixlefen.ywlogin.core.ResponseHandler), not in the tree.
package com.ixlefen.ywlogin.core;

import android.content.Context;
import android.os.Handler;

import com.ixlefen.ywlogin.http.HttpResult;
import com.ixlefen.ywlogin.verify.VerifyResultListener;

import org.json.JSONObject;

/**
 * Turns an HttpResult into callback calls, posted to the caller's handler.
 */
public class ResponseHandler {

    private static JSONObject parse(HttpResult result) {
        if (result == null || !result.isValid()) {
            return null;
        }
        return result.parseJson();
    }

    private static int failCode(HttpResult result) {
        return result == null ? -20002 : result.code;
    }

    public static void postError(final int code, final String message, Handler handler, final LoginCallback callback) {
        if (callback == null) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                callback.onError(code, message);
            }
        });
    }

    public static void postAutoLoginFailure(final int code, final String message, Handler handler, final LoginCallback callback) {
        if (callback == null) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                callback.onErrorWithData(code, message, null);
            }
        });
    }

    public static void postCaptchaRequired(Handler handler, final CaptchaHandler captchaHandler, final String imgSrc, final String sessionKey, final LoginCallback callback) {
        if (callback == null) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                callback.onCaptchaRequired(captchaHandler, sessionKey, imgSrc);
            }
        });
    }

    private static void postResponse(Handler handler, final JSONObject json, final LoginCallback callback) {
        if (callback == null) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                callback.onResponse(json);
            }
        });
    }

    public static void handleResult(HttpResult result, Handler handler, LoginCallback callback) {
        JSONObject json = parse(result);
        if (json == null) {
            postError(failCode(result), "request failed", handler, callback);
            return;
        }
        postResponse(handler, json, callback);
    }

    /**
     * A successful login keeps the auto-login session the server hands out.
     */
    public static void handleLoginResult(Context context, String name, String password, HttpResult result, Handler handler, LoginCallback callback) {
        JSONObject json = parse(result);
        if (json == null) {
            postError(failCode(result), "request failed", handler, callback);
            return;
        }
        if (json.optInt("code", -1) == 0) {
            LoginApi.getInstance().saveAutoLoginSession(json.optJSONObject("data"));
        }
        postResponse(handler, json, callback);
    }

    /**
     * The whole server answer goes to onErrorWithData; code 0 in it means renewed.
     */
    public static void handleAutoLoginResult(long ywguid, String ywkey, HttpResult result, Handler handler, final LoginCallback callback) {
        final JSONObject json = parse(result);
        if (json == null) {
            postAutoLoginFailure(failCode(result), "request failed", handler, callback);
            return;
        }
        final int code = json.optInt("code", -1);
        final String message = json.optString("message");
        if (code == 0) {
            LoginApi.getInstance().saveAutoLoginSession(json.optJSONObject("data"));
            LoginApi.getInstance().putValue("LastAutoLoginTime", System.currentTimeMillis());
        }
        if (callback == null) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                callback.onErrorWithData(code, message, json);
            }
        });
    }

    public static void handleSmsResult(HttpResult result, final String captchaKey, Handler handler, final LoginCallback callback) {
        JSONObject json = parse(result);
        if (json == null) {
            postError(failCode(result), "request failed", handler, callback);
            return;
        }
        int code = json.optInt("code", -1);
        final String message = json.optString("message");
        if (code != 0) {
            postError(code, message, handler, callback);
            return;
        }
        JSONObject data = json.optJSONObject("data");
        final String ticket = data == null ? captchaKey : data.optString("ticket", captchaKey);
        if (callback == null) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess(ticket, message);
            }
        });
    }

    public static void handleVerifyResult(HttpResult result, Handler handler, LoginCallback callback, final VerifyResultListener verifyResultListener) {
        JSONObject json = parse(result);
        if (json == null || json.optInt("code", -1) != 0) {
            if (verifyResultListener != null) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        verifyResultListener.onRefresh();
                    }
                });
            }
            if (json == null) {
                postError(failCode(result), "request failed", handler, callback);
            } else {
                postError(json.optInt("code", -1), json.optString("message"), handler, callback);
            }
            return;
        }
        postResponse(handler, json, callback);
    }
}
