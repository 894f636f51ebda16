/*
 * Popup menu with no header. Its adapter is ready right after construction.
 */
package com.qq.reader.view.linearmenu;

import android.app.Activity;

public class SimpleLinearMenu extends BaseLinearMenu {

	public SimpleLinearMenu(Activity activity) {
		super(activity);
		initAdapter();
	}

}
