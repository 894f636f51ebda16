package com.qq.reader.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * The small spinner the buy dialogs show while the balance loads.
 */
public class CooperateLoadingView extends ProgressBar {

    public CooperateLoadingView(Context context) {
        this(context, null);
    }

    public CooperateLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs, android.R.attr.progressBarStyleSmall);
        setIndeterminate(true);
    }
}
