// Stand-in for the Tencent captcha SDK's dialog (com.tencent.captchasdk.TCaptchaDialog): a plain
// dialog with no captcha page; closing it cancels, so the caller's cancel listener runs.
package com.tencent.captchasdk;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

public class TCaptchaDialog extends Dialog {
    private final String appId;
    private final TCaptchaVerifyListener listener;
    private final String params;

    public TCaptchaDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener,
                          String appId, TCaptchaVerifyListener listener, String params) {
        super(context);
        setCancelable(cancelable);
        setOnCancelListener(cancelListener);
        this.appId = appId;
        this.listener = listener;
        this.params = params;
    }
}
