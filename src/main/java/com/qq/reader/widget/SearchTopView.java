package com.qq.reader.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * The search bar at the top of a tab page.
 */
public class SearchTopView extends LinearLayout {

    public SearchTopView(Context context) {
        super(context);
    }

    public SearchTopView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
