package com.qq.reader.view;

import android.view.KeyEvent;
import android.view.MotionEvent;

/**
 * Sees a BaseDialog's touches and keys (BaseDialog.setDialogListener).
 */
public interface DialogListener {

    void onTouchEvent(MotionEvent event);

    /**
     * True when the key is handled and the dialog is to do nothing more with it.
     */
    boolean onKeyDown(int keyCode, KeyEvent event);
}
