package com.qq.reader.common.web.js.v1;

import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;

/**
 * Page bridge "JsSubscribe": the page tells its host that the user's subscription went through.
 */
public class JsSubscribe {
    private final WebViewHost host;

    public JsSubscribe(WebViewHost host) {
        this.host = host;
    }

    @JavascriptInterface
    public void subscribeSuccess() {
        if (host != null) {
            new Handler(Looper.getMainLooper()).post(host::onSubscribeSuccess);
        }
    }
}
