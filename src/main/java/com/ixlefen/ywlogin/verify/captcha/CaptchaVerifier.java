/*
 * Shows a captcha dialog over a given context and reports a user cancel to the login callback as
 * error -999. getInstance creates one shared instance the first time it is called and returns it
 * afterwards.
 */
package com.ixlefen.ywlogin.verify.captcha;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;

import com.tencent.captchasdk.TCaptchaDialog;
import com.tencent.captchasdk.TCaptchaVerifyListener;
import com.ixlefen.ywlogin.R;
import com.ixlefen.ywlogin.core.LoginCallback;

import org.json.JSONObject;

public class CaptchaVerifier {

    static CaptchaVerifier instance;

    public CaptchaVerifier() {
    }

    /**
     * Creates the shared instance on the first call and hands back the same object on every later
     * call.
     */
    public static CaptchaVerifier getInstance() {
        if (instance == null)
            instance = new CaptchaVerifier();
        return instance;
    }

    public void showCaptchaDialog(final Context context,String sessionKey,ContentValues params, final LoginCallback callback) {

        // A null context or an Activity that is already finishing returns without showing
        // anything, because a dialog cannot attach to a window that is going away.
        if(context == null)
            return;
        if(context instanceof Activity && ((Activity)context).isFinishing()){
            return;
        }
        // The cancel listener reports -999 with a localized message, and only when a callback was
        // supplied.
        TCaptchaDialog captchaDialog = new TCaptchaDialog(context,
                true,
                new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        if (callback != null) {
                            callback.onError(-999, context.getString(R.string.ywlogin_quxiaodenglu));
                        }
                    }
                },
                "YOUR_CAPTCHA_APP_ID",
                new TCaptchaVerifyListener() {
                    @Override
                    public void onVerifyCallback(JSONObject result) {
                    }
                },
                null);
        captchaDialog.show();

    }

}
