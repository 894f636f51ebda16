package com.qq.reader.view;

import android.content.DialogInterface;

import com.qq.reader.common.utils.NightModeMask;

/**
 * Hides the callback returned by {@link #getCallback()} when the dialog is dismissed.
 */
public abstract class AbstractDismissListener implements DialogInterface.OnDismissListener {

	/**
	 * May return null, in which case dismissing does nothing.
	 */
	public abstract NightModeMask getCallback();

	@Override
	public void onDismiss(DialogInterface dialog) {
		NightModeMask callback = getCallback();
		if (null != callback) {
			callback.hide();
		}
	}

}
