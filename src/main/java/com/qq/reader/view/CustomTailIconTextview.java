package com.qq.reader.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A book title line that may end with an icon after its text.
 */
public class CustomTailIconTextview extends TextView {

    public CustomTailIconTextview(Context context) {
        super(context);
    }

    public CustomTailIconTextview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
