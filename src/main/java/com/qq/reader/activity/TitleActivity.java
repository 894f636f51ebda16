package com.qq.reader.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.dravovel.nyb.R;

/**
 * A screen that shows only its title. Route targets whose content is not built yet extend it.
 */
public abstract class TitleActivity extends ReaderBaseActivity {

    /**
     * The string resource shown as this screen's title.
     */
    protected abstract int getTitleResId();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.title_activity);
        setTitle(getTitleResId());
        TextView title = (TextView) findViewById(R.id.title_activity_text);
        title.setText(getTitleResId());
    }
}
