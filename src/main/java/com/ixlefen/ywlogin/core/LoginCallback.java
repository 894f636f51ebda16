/*
 * Receives login outcomes: errors with or without data, a captcha request with its handler,
 * success, the raw response, and a need for a code.
 */
package com.ixlefen.ywlogin.core;

import org.json.JSONObject;

public interface LoginCallback {


    void onError(int code, String message);

    void onErrorWithData(int code, String message, JSONObject data);

    void onCaptchaRequired(CaptchaHandler captchaHandler, String sessionKey, String imgUrl);

    void onSuccess(String ticket, String msg);


    /**
     * @param json 服务器返回的数据
     */
    void onResponse(JSONObject json);

    /**
     * @param failReason 失败原因
     * @param ticket     票据
     */
    void onCodeNeeded(String failReason, String ticket);

}
