/*
 * Lets a login callback start a captcha session and submit the entered code.
 */
package com.ixlefen.ywlogin.core;

public interface CaptchaHandler {


    void onSessionReady(LoginCallback callback);

    void onVerifyCode(String sessionKey, String verifyCode, LoginCallback callback);
}
