package com.qq.reader.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatButton;
import android.util.AttributeSet;

/**
 * The app's button, used in layouts and bindings wherever a button is shown.
 */
public class ReaderButton extends AppCompatButton {

    public ReaderButton(Context context) {
        super(context);
    }

    public ReaderButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ReaderButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
