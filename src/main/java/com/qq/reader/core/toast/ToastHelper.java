package com.qq.reader.core.toast;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * A toast that may be made and shown from any thread: the Toast itself is created and shown on
 * the main thread.
 */
public class ToastHelper {
    private final Context context;
    private final int duration;
    private CharSequence text;

    private ToastHelper(Context context, CharSequence text, int duration) {
        this.context = context.getApplicationContext();
        this.text = text;
        this.duration = duration;
    }

    public static ToastHelper makeText(Context context, CharSequence text, int duration) {
        return new ToastHelper(context, text, duration);
    }

    public static ToastHelper makeText(Context context, int resId, int duration) {
        return new ToastHelper(context, context.getText(resId), duration);
    }

    /**
     * Replaces the text that the next show displays.
     */
    public void setText(int resId) {
        this.text = context.getText(resId);
    }

    /**
     * Replaces the text that the next show displays.
     */
    public void setText(CharSequence text) {
        this.text = text;
    }

    public void show() {
        Runnable r = new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, text, duration).show();
            }
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            new Handler(Looper.getMainLooper()).post(r);
        }
    }
}
