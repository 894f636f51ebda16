/*
 * Entry point for SMS verification. showSliderDialog builds and shows an SmsCodeDialog bound to a
 * session key. sendSms and verifySms post that key, plus the entered code for verifySms, through
 * LoginApi, and the dialog calls back into both. getInstance lazily creates one shared instance.
 */
package com.ixlefen.ywlogin.verify.sms;

import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;

import com.ixlefen.ywlogin.R;
import com.ixlefen.ywlogin.core.LoginApi;
import com.ixlefen.ywlogin.core.LoginCallback;
import com.ixlefen.ywlogin.verify.VerifyResultListener;

public class SmsVerifier {

    static SmsVerifier instance;

    public static SmsVerifier getInstance() {
        if (instance == null)
            instance = new SmsVerifier();
        return instance;
    }

    /**
     * Returns with no dialog for a null context. callback must be non-null, because the cancel
     * listener calls it without a check.
     */
    public void showSliderDialog(final Context context, String sessionKey, String tips, final LoginCallback callback) {
        if (context == null)
            return;
        SmsCodeDialog dialog = new SmsCodeDialog(context, R.style.slider_dialog, sessionKey, tips);
        dialog.setCallback(callback);
        dialog.setCanceledOnTouchOutside(true);
        // Reports 14002 when the dialog is cancelled. The dialog's close button dismisses instead,
        // so it does not reach this listener and reports on its own.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                dialog.dismiss();
                callback.onError(14002, "取消验证");
            }
        });
        // This later call overrides the true set above, so touches outside the dialog do not
        // cancel it.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * Posts a single form field, sessionkey, and passes the callback straight to
     * LoginApi.postParams.
     */
    public void sendSms(String sessionkey, LoginCallback callback) {
        ContentValues params = new ContentValues();
        params.put("sessionkey", sessionkey);
        LoginApi.getInstance().postParams(params, callback);
    }

    /**
     * Posts sessionkey and code. The listener lets the dialog close on onVerify or re-enable its
     * submit button on onRefresh.
     */
    public void verifySms(String sessionkey, String verifyCode, LoginCallback callback, VerifyResultListener listener) {
        ContentValues params = new ContentValues();
        params.put("sessionkey", sessionkey);
        params.put("code", verifyCode);
        LoginApi.getInstance().postWithCaptcha(params, callback, listener);
    }

}
