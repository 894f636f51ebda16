// Stand-in for the vendor pay SDK (com.ixlefen.paylibraryunit.view.YWBaseDialog): a dialog that reports a user cancel.
package com.ixlefen.paylibraryunit.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

public abstract class YWBaseDialog extends Dialog {

    public interface OnUserCancelListener {
        void onUserCancel();
    }

    private OnUserCancelListener userCancelListener;

    public YWBaseDialog(Context context) {
        super(context);
        setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (userCancelListener != null) {
                    userCancelListener.onUserCancel();
                }
            }
        });
    }

    public void setOnUserCancelListener(OnUserCancelListener listener) {
        this.userCancelListener = listener;
    }

    public abstract void setTitleText(String title);

    public abstract void setMessageText(String message);
}
