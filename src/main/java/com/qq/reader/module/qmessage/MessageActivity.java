package com.qq.reader.module.qmessage;

import android.os.Bundle;
import android.widget.TextView;

import com.dravovel.nyb.R;
import com.qq.reader.activity.ReaderBaseActivity;

/**
 * The message centre, opened from a message push.
 */
public class MessageActivity extends ReaderBaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shelf_simple_page);
		((TextView) findViewById(R.id.simple_page_title)).setText(R.string.shelf_message_title);
		((TextView) findViewById(R.id.simple_page_text)).setText(R.string.shelf_message_empty);
	}
}
