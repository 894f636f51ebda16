/*
 * Callback contract delivering a submitted validate key and code, or a refresh request.
 */
package com.ixlefen.ywlogin.verify;

/**
 * @ClassName VerifyResultListener
 */
public interface VerifyResultListener {

    void onVerify(String mValidateKey, String mVerifyCode);

    void onRefresh();
}
