/*
 * A platform Switch with no added behaviour; both constructors hand their arguments straight to
 * the matching Switch constructors.
 */
package com.qq.reader.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Switch;

/**
 * The app's on/off switch.
 */
public class CooperateSwitch extends Switch {

    public CooperateSwitch(Context context) {
        super(context);
    }

    public CooperateSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
