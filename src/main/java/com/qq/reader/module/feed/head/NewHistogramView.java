package com.qq.reader.module.feed.head;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * The header's bar chart: each child is a bar, and the bars grow up from the bottom one after
 * another.
 */
public class NewHistogramView extends LinearLayout {

    private static final long DURATION = 400;
    private static final long STAGGER = 100;

    public NewHistogramView(Context context) {
        super(context);
    }

    public NewHistogramView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void playAnimation() {
        for (int i = 0; i < getChildCount(); i++) {
            View bar = getChildAt(i);
            bar.setPivotY(bar.getHeight());
            bar.setScaleY(0f);
            bar.animate().scaleY(1f).setDuration(DURATION).setStartDelay(i * STAGGER).start();
        }
    }
}
