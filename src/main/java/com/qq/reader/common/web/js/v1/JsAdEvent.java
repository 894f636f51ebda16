/*
 * Forwards an ad page's click and close calls to a listener, posting each to the main looper so
 * the listener runs on the UI thread, not the bridge thread.
 */
package com.qq.reader.common.web.js.v1;

import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;

/**
 * Page bridge "JsAdEvent": an ad page tells its host that the ad was clicked or closed.
 */
public class JsAdEvent {

    public interface AdEventListener {
        void onAdClick(String url);

        void onAdClose();
    }

    private final AdEventListener listener;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public JsAdEvent(AdEventListener listener) {
        this.listener = listener;
    }

    @JavascriptInterface
    public void onAdClick(final String url) {
        // With a null listener both calls do nothing.
        if (listener != null) {
            mainHandler.post(() -> listener.onAdClick(url));
        }
    }

    @JavascriptInterface
    public void onAdClose() {
        if (listener != null) {
            mainHandler.post(listener::onAdClose);
        }
    }
}
