/*
 * A Handler that passes each message to a Callback held only through a weak reference, so the
 * handler does not keep the callback reachable. Once the callback is collected, incoming messages
 * are silently dropped.
 */
package com.qq.reader.core.utils;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

public class WeakHandler extends Handler {

    private WeakReference<Callback> callbackRef;

    public WeakHandler(Callback callback) {
        super();
        callbackRef = new WeakReference<Callback>(callback);
    }

    public WeakHandler(Looper looper, Callback callback) {
        super(looper);
        callbackRef = new WeakReference<Callback>(callback);
    }

    @Override
    public void handleMessage(Message msg) {
        Callback callback = callbackRef.get();
        if (callback != null) {
            callback.handleMessage(msg);
        }
    }
}
