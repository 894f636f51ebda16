package com.qq.reader.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The page-load progress bar of the web screens: a horizontal bar from 0 to 100.
 */
public class ProgressBar extends android.widget.ProgressBar {

    public ProgressBar(Context context) {
        this(context, null);
    }

    public ProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.progressBarStyleHorizontal);
    }

    public ProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setMax(100);
    }
}
