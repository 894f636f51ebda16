/*
 * Callback pair reporting a login attempt's outcome, each tagged with its login type.
 */
package com.qq.reader.common.login;

public interface LoginListener {
    void onLoginError(String errorUrl, int statusCode, int loginType);

    void onLoginSuccess(int loginType);
}
