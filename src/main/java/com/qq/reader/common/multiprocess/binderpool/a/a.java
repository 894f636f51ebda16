package com.qq.reader.common.multiprocess.binderpool.a;

import android.app.Activity;

import com.qq.reader.activity.ReaderBaseActivity;
import com.qq.reader.common.ipc.ICallbackHandle;
import com.qq.reader.common.ipc.IDialogClickListener;
import com.qq.reader.common.multiprocess.binderpool.BinderPoolHelper;
import com.qq.reader.core.toast.ToastHelper;

/**
 * The web page's callback, which BinderPool.registerCallback builds by name with the page's
 * activity and hands to the pool's service: the toasts, confirm dialogs and login requests that
 * BinderPoolHelper sends through it show in the page's screen.
 */
public class a extends ICallbackHandle.Stub {
    private final Activity activity;

    public a(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void reportProgress(final String msg, final int length) {
        activity.runOnUiThread(() -> ToastHelper.makeText(activity, msg, length).show());
    }

    @Override
    public void showDialog(String message, String title, String okTxt, String cancelTxt, IDialogClickListener listener) {
        activity.runOnUiThread(() -> BinderPoolHelper.showLocalDialog(activity, message, title, okTxt, cancelTxt, listener));
    }

    /** BinderPoolHelper.requestLogin: the page's screen starts the login. */
    @Override
    public void cancel() {
        activity.runOnUiThread(() -> ((ReaderBaseActivity) activity).startLogin());
    }
}
