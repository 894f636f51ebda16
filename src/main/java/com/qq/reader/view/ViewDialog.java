/*
 * Wraps a caller-supplied view in a BaseDialog with no layout resource and dims the window behind
 * it.
 */
package com.qq.reader.view;

import android.app.Activity;
import android.view.View;
import android.view.WindowManager;

public class ViewDialog extends BaseDialog {
	
		public ViewDialog(View view , Activity context) {

			initDialog(context, view, 0, 1, true);
			dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		}
}
