/*
 * Adapter that sends validate errors to onCodeNeeded and drops the login type.
 */
package com.ixlefen.ywlogin.callback;

import com.ixlefen.ywlogin.core.LoginCallback;

public abstract class SimpleLoginCallback implements LoginCallback {

    public void onValidateError(String failReason, String ticket, String loginType) {
        onCodeNeeded(failReason, ticket);
    }

}
