package com.qq.reader.view;

import android.app.Dialog;
import android.content.Context;

/**
 * A dialog that lets go of what it runs (animations and the like) when its window goes away, so a
 * closed dialog does not keep its activity alive. Subclasses stop their work in release().
 */
public class LeakFixDialog extends Dialog {

    public LeakFixDialog(Context context) {
        super(context);
    }

    public LeakFixDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        release();
    }

    /**
     * Called once the dialog's window is gone.
     */
    protected void release() {
    }
}
