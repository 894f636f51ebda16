package com.qq.reader.activity;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.qq.reader.common.mark.Mark;
import com.qq.reader.module.readpage.ReaderPageSwither;

/**
 * The reading screen. Until its page engine is built it shows the title of the book it was opened
 * with (the Mark in extra "com.qq.reader.mark").
 */
public class ReaderPageActivity extends ReaderBaseActivity {
    public static final String EXTRA_MARK = "com.qq.reader.mark";

    public ReaderPageSwither pageSwitcher;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pageSwitcher = new ReaderPageSwither(this);
        TextView title = new TextView(this);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        title.setGravity(Gravity.CENTER);
        Mark mark = getIntent().getParcelableExtra(EXTRA_MARK);
        if (mark != null && mark.getBookName() != null) {
            title.setText(mark.getBookName());
            setTitle(mark.getBookName());
        }
        pageSwitcher.addView(title, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        setContentView(pageSwitcher);
    }
}
