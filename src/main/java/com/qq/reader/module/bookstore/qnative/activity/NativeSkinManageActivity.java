package com.qq.reader.module.bookstore.qnative.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.dravovel.nyb.R;
import com.qq.reader.activity.ReaderBaseActivity;

/**
 * The skin screen, opened when the system version cannot use a downloaded skin; the default skin
 * stays in use.
 */
public class NativeSkinManageActivity extends ReaderBaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shelf_simple_page);
		((TextView) findViewById(R.id.simple_page_title)).setText(R.string.shelf_skin_title);
		((TextView) findViewById(R.id.simple_page_text)).setText(R.string.shelf_skin_default);
	}
}
