/*
 * Shows a cancelable dialog with a NumberProgressBar and a caption line. The caller creates it
 * with the caption, shows it and sends values through setProgress, which go to the bar unscaled.
 * Cancelling, for example with the back key, goes through dismissDialog, which cancels the dialog
 * if it is showing and then closes all window panels.
 */
package com.qq.reader.view;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.widget.TextView;

import com.dravovel.nyb.R;

public class ProgressDialog extends BaseDialog {
	private String tag = "QRProgressDialog";
	private final Context context;

	private final int maxProgress = 10000;
	private final int maxPercent = 100;
	private double progressValue = -1;
	private double totalValue = 0;
	
	private NumberProgressBar progressBar;
	private TextView infoText;

	public ProgressDialog(Activity activity, String text) {
		context = activity;
		if (dialog == null) {
			totalValue = maxPercent;
			createDialog(activity, null, R.layout.app_update_dialog, 0, false);
			dialog.setCancelable(true);
			dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface d) {
					// Routes a user cancel through dismissDialog, so closeAllPanels also runs when
					// the dialog is cancelled.
					dismissDialog();
				}
			});

			progressBar = (NumberProgressBar) dialog.findViewById(R.id.numberbar);
			progressBar.setFocusable(false);
			infoText = (TextView) dialog.findViewById(R.id.infotext);
			infoText.setText(text);
		}
	}

	public void setProgress(int value) {
		progressBar.setProgress(value);
	}

	@Override
	public void show() {
		dialog.show();
	}

	/**
	 * 销毁对话框
	 */
	@Override
	public void dismissDialog() {
		// Cancels only while the dialog is showing. closeAllPanels runs in either case.
		if (dialog.isShowing()) {
			dialog.cancel();
		}
		dialog.getWindow().closeAllPanels();
	}
	
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 800:
				synchronized (progressBar) {
					if (progressValue != 0) {
						progressValue = 0;
					}
				}
				break;
			default:
				break;
			}
		}
	};
}
