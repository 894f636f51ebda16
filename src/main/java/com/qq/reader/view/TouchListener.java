package com.qq.reader.view;

import android.view.MotionEvent;

/**
 * Gets the touches a BaseDialog's window leaves unhandled; true consumes the event.
 */
public interface TouchListener {
    boolean onTouchEvent(MotionEvent event);
}
