/*
 * Builds a sign-in success alert with an icon, a title, a neutral button given only a label and a
 * positive button whose listener does nothing. The dialog is created in the constructor, and show
 * only displays it.
 */
package com.qq.reader.module.Signup.view;

import android.app.Activity;
import android.content.DialogInterface;

import com.dravovel.nyb.R;
import com.qq.reader.view.AlertDialogInterface;
import com.qq.reader.view.AlertDialogWrapper;

/**
 * Description：签到成功的弹窗
 */


public class SignSuccessDialog {
   AlertDialogInterface dialog;
	/**
	 * The neutral button is set by resource id with no listener attached.
	 */
	public SignSuccessDialog(Activity activity){
      dialog = new AlertDialogWrapper.Builder(activity).setIconRes(R.drawable.alert_dialog_icon)
			.setTitle(R.string.bookshelf_activity_sign_success).setNeutralButtonRes(R.string.bookshelf_activity_luck_once)
			.setPositiveButton(R.string.dialog_change_ok, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {

				}
			}).create();
	}

	public void show(){
		dialog.show();
	}
}
