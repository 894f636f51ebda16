/*
 * Shows toasts and confirm dialogs and starts login, either through the remote callback
 * BinderPool.listener when one is set, or directly in this process. Each method checks the
 * listener at call time, and a RemoteException on the remote path is only logged, with no local
 * fallback.
 */
package com.qq.reader.common.multiprocess.binderpool;

import android.content.Context;
import android.content.DialogInterface;
import android.os.RemoteException;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.qq.reader.activity.ReaderBaseActivity;
import com.qq.reader.common.ipc.IDialogClickListener;
import com.qq.reader.core.toast.ToastHelper;
import com.qq.reader.view.AlertDialogInterface;
import com.qq.reader.view.AlertDialogWrapper;

public class BinderPoolHelper {

    public static void showToast(final Context ctx, final String msg, final int length) {
        if (BinderPool.listener != null) {
            try {
                // The text and length go to the listener's reportProgress, and ctx is not used on
                // this path.
                BinderPool.listener.reportProgress(msg, length);
            } catch (RemoteException e) {
                ThrowableExtension.printStackTrace(e);
            }
        } else {
            ToastHelper.makeText(ctx, msg, length).show();
        }
    }

    public static void showConfirmDialog(Context ctx, String message, String title, String okTxt, String cancelTxt, IDialogClickListener binderListener) {
        if (BinderPool.listener != null) {
            try {
                BinderPool.listener.showDialog(message, title, okTxt, cancelTxt, binderListener);
            } catch (RemoteException e) {
                ThrowableExtension.printStackTrace(e);
            }
        } else {
            // Local fallback; binderListener must be non-null, because both buttons call it.
            showLocalDialog(ctx, message, title, okTxt, cancelTxt, binderListener);
        }
    }

    /** The confirm dialog in this process; the remote callback shows it in the web page's screen. */
    public static void showLocalDialog(Context ctx, String message, String title, String okTxt, String cancelTxt, IDialogClickListener binderListener) {
        AlertDialogWrapper.Builder builder = new AlertDialogWrapper.Builder(ctx);
        // Cancel is set on the builder and OK on the created dialog; each click forwards to
        // binderListener, and a RemoteException from it is only logged.
        builder.setMessage(message).setTitleText(title).setNegativeButton(cancelTxt, (dialog, which) -> {
            try {
                binderListener.onNegativeClick();
            } catch (RemoteException e) {
                ThrowableExtension.printStackTrace(e);
            }
        });
        AlertDialogInterface dlg = builder.create();
        dlg.setButton(DialogInterface.BUTTON_POSITIVE, okTxt, (dialog, which) -> {
            try {
                binderListener.onPositiveClick();
            } catch (RemoteException e) {
                ThrowableExtension.printStackTrace(e);
            }
        });
        dlg.show();
    }

    public static void requestLogin(Context ctx) {
        if (BinderPool.listener != null) {
            try {
                // The remote listener (binderpool.a.a) starts the login on cancel(). In the
                // local branch ctx must be a ReaderBaseActivity, or the cast throws
                // ClassCastException.
                BinderPool.listener.cancel();
            } catch (RemoteException e) {
                ThrowableExtension.printStackTrace(e);
            }
        } else {
            ((ReaderBaseActivity) ctx).startLogin();
        }
    }
}
