package com.qq.reader.common.web.js.v1;

import android.app.Activity;
import android.webkit.JavascriptInterface;

import com.qq.reader.common.web.WebCallback;

/**
 * Page bridge "JSReload": the page asks its host to load it again.
 */
public class JSReload {
    private final Activity activity;
    private final WebCallback callback;

    public JSReload(Activity activity, WebCallback callback) {
        this.activity = activity;
        this.callback = callback;
    }

    @JavascriptInterface
    public void reload() {
        if (callback != null) {
            activity.runOnUiThread(callback::onRefresh);
        }
    }
}
