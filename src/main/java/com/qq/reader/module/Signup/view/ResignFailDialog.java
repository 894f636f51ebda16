/*
 * Alert shown when a make-up sign fails for lack of balance. The constructor builds the dialog at
 * once, and show only displays it. The recharge button starts a charge flow through JSPay, bound
 * to the activity. The cancel button's listener does nothing itself.
 */
package com.qq.reader.module.Signup.view;

import android.app.Activity;
import android.content.DialogInterface;

import com.dravovel.nyb.R;
import com.qq.reader.common.web.js.v1.JSPay;
import com.qq.reader.view.AlertDialogInterface;
import com.qq.reader.view.AlertDialogWrapper;

public class ResignFailDialog {

	AlertDialogInterface dialog;
	public ResignFailDialog(final Activity activity){
		dialog=new AlertDialogWrapper.Builder(activity)
    	.setIconRes(android.R.drawable.ic_dialog_alert)
    	.setTitle(R.string.resign_fail)
    	.setMessage(R.string.resign_not_enough_balance)
    	.setPositiveButton(R.string.recharge,new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {									    				
				// A new JSPay is created on every click, and the fixed string is passed to charge
				// unchanged.
				JSPay jsPay = new JSPay(activity);
				jsPay.charge("show me the money");
			}									    			
		}).setNeutralButton(R.string.alert_dialog_cancel,new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {									    				

			}									    			
		}).create();
	}
	
	public void show(){
		dialog.show();
	}
}
