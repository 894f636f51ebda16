/*
 * Holds the one progress dialog used during payment and builds the confirm prompt.
 * showProgressDialog reuses the held dialog and does nothing while it is showing, so a second
 * caller's texts and cancel listener are ignored until dismissProgressDialog drops it. The next
 * show then builds a new dialog on the activity given at that time.
 */
package com.ixlefen.paylibraryunit.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.ixlefen.paylibrary.utils.YWViewUtil;
import com.ixlefen.paylibraryunit.view.YWBaseDialog;
import com.ixlefen.paylibraryunit.view.YWProgressDialogForHw;

public class DialogManager {
	private static DialogManager instance = null;
	
	private YWBaseDialog progressDialog;
	
	public static DialogManager getInstance() {
		if (instance == null) {
			synchronized (DialogManager.class) {
				if (instance == null) {
					instance = new DialogManager();
				}
			}
		}
		return instance;
	}
	
	/**
	 * 显示等待对话框
	 * 
	 * @param title
	 *            对话框标题
	 * @param message
	 *            对话框展示文案
	 */
	public void showProgressDialog(Activity activity, String title ,String message, YWBaseDialog.OnUserCancelListener cancelListener) {
		// A missing or finishing activity skips showing entirely.
		if (activity == null || activity.isFinishing()) {
			return;
		}
		if (progressDialog == null) {
			progressDialog = new YWProgressDialogForHw(activity);
		}
		if (!progressDialog.isShowing()) {
			// An empty title or message leaves the dialog's existing text in place.
			if (!TextUtils.isEmpty(title)) {
				progressDialog.setTitleText(title);
			}
			if (!TextUtils.isEmpty(message)) {
				progressDialog.setMessageText(message);
			}
			progressDialog.setOnUserCancelListener(cancelListener);
			// The back key may cancel the dialog, but a touch outside it may not.
			progressDialog.setCancelable(true);
			progressDialog.setCanceledOnTouchOutside(false); //点击边界，不关闭
			progressDialog.show();
		}
	}
	
	public void dismissProgressDialog() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			// Clearing the field makes the next show create a dialog bound to the current
			// activity.
			progressDialog = null;
		}
	}
	
	/**
	 * Builds an AlertDialog with one neutral confirm button. The cancel listener fires on
	 * cancellation such as the back key, while the button uses its own click listener.
	 */
	public Dialog createPromptDialog(Activity activity, DialogInterface.OnClickListener onClickListener, DialogInterface.OnCancelListener onCancelListener) {
		 AlertDialog.Builder builder = new AlertDialog.Builder(activity);
         Context context = activity.getApplicationContext();
         builder.setTitle(YWViewUtil.getString(context, "ywpay_prompt_dialog_title"));
         builder.setMessage(YWViewUtil.getString(context, "ywpay_prompt_dialog_message"));
         builder.setNeutralButton(YWViewUtil.getString(context, "ywpay_prompt_dialog_sure"), onClickListener);
         Dialog dialog = builder.create();
         if (dialog != null) {
        	 dialog.setOnCancelListener(onCancelListener);
		}
		return dialog;
	}
}
