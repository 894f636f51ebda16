/*
 * Builds a dialog that collects a QQ number and a phone number and hands both to the sign view.
 * The constructor inflates the form, wires the positive button and creates the dialog right away;
 * show only displays it. A QQ number is required, while the phone number may be empty and is
 * passed on as it is.
 */
package com.qq.reader.module.Signup.view;

import android.app.Activity;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;

import com.dravovel.nyb.R;
import com.qq.reader.core.utils.ToastUtils;
import com.qq.reader.module.Signup.SignContract.SignBaseView;
import com.qq.reader.view.AlertDialogInterface;
import com.qq.reader.view.AlertDialogWrapper;

public class ContactInfoDialog {

	AlertDialogInterface dialog;
	public ContactInfoDialog(final Activity activity,final SignBaseView signBaseView){
		View contactInfoView=LayoutInflater.from(activity).inflate(R.layout.bookshelf_sign_commit_user_info_dialog,null);
			final EditText qqInput=(EditText)contactInfoView.findViewById(R.id.input_qq_edittext);
			final EditText phoneInput=(EditText)contactInfoView.findViewById(R.id.input_phone_edittext);
			dialog=new AlertDialogWrapper.Builder(activity)
			.setTitle(R.string.sign_write_contact)
			.setCustomView(contactInfoView)
			.setPositiveButton(R.string.sign_lucky_draw_commit_info,new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Both inputs are trimmed first, so a QQ field holding only spaces counts as
					// empty.
					String qqNumberStr=qqInput.getText().toString().trim();
					String phoneNumberStr=phoneInput.getText().toString().trim();
					// Empty QQ input shows a toast and returns before submitContact or dismiss run.
					if(TextUtils.isEmpty(qqNumberStr)){
						ToastUtils.showToast(R.string.bookshelf_activity_qq_null);
						return;
					}
					// This line is reached only with a non-empty QQ number; phoneNumberStr may be
					// an empty string.
					signBaseView.submitContact(qqNumberStr, phoneNumberStr);
					dialog.dismiss();
				}
			}).create();
		  // The window resizes when the soft keyboard opens, so the two input fields are not
		  // covered.
		  dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
	}
	
	public void show(){
		dialog.show();
	}
}
