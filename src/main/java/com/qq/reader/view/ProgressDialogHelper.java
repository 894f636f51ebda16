package com.qq.reader.view;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.dravovel.nyb.R;
import com.qq.reader.widget.CooperateLoadingView;

/**
 * 这是一个对ProgressDialog的封装,简化常用接口的调用
 */

public class ProgressDialogHelper {
    /**
     * Wraps an AlertDialogWrapper dialog whose custom view holds a message text and a loading
     * view. Every public method forwards to that single dialog.
     */
    private final AlertDialogInterface dialog;
    private final TextView progressMsg;
    private final CooperateLoadingView progressBar;

    public ProgressDialogHelper(Activity context) {
        AlertDialogWrapper.Builder builder = new AlertDialogWrapper.Builder(context);
        LayoutInflater inflater = context.getLayoutInflater();
        // Inflated without attaching to a parent; the builder attaches it through setCustomView.
        View inflate = inflater.inflate(R.layout.reader_progress_dialog, null, false);

        progressMsg = (TextView) inflate.findViewById(R.id.progress_msg);
        progressBar = (CooperateLoadingView)inflate.findViewById(R.id.progress_bar);

        builder.setCustomView(inflate);

        // Created once here, so every later call acts on the same dialog. setMessage can still be
        // called after show, since it writes straight to the text view.
        dialog = builder.create();
    }

    public void setMessage(String msg) {
        progressMsg.setText(msg);
    }

    public void show() {
        dialog.show();
    }

    public void setCancelable(boolean cancelable) {

        dialog.setCancelable(cancelable);
    }

    /**
     * Sets a listener to be invoked when the dialog is canceled.
     *
     * @param onCancelListener the {@link DialogInterface.OnCancelListener} to use.
     */
    public void setOnCancelListener(DialogInterface.OnCancelListener onCancelListener) {
        dialog.setOnCancelListener(onCancelListener);
    }

    /**
     * Returns whether the dialog is currently showing.
     *
     * @return Returns true if the dialog is currently showing.
     */
    public boolean isShowing() {
        return dialog.isShowing();
    }

    public void dismiss() {
        dialog.dismiss();
    }

    public void cancel() {
        dialog.cancel();
    }

    /**
     * Sets whether this dialog is canceled when touched outside the window's
     * bounds.
     *
     * @param canceledOnTouchOutside Whether the dialog should be canceled when touched outside
     *                               the window.
     */
    public void setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
        dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
    }

    /**
     * Sets a listener to be invoked when a key is dispatched to the dialog.
     *
     * @param onKeyListener the OnKeyListener or null to unset
     */
    public void setOnKeyListener(DialogInterface.OnKeyListener onKeyListener) {
        dialog.setOnKeyListener(onKeyListener);
    }
}
