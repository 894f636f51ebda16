/*
 * Shows text from the page as a short toast, posted to the UI thread because bridge calls arrive
 * on a WebView background thread.
 */
package com.qq.reader.common.web.js.v1;

import android.app.Activity;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import com.qq.reader.core.toast.ToastHelper;

/**
 * Page bridge "JSToast": shows the page's text as a toast.
 */
public class JSToast {
    private final Activity activity;

    public JSToast(Activity activity) {
        this.activity = activity;
    }

    @JavascriptInterface
    public void showToast(final String text) {
        activity.runOnUiThread(() -> ToastHelper.makeText(activity, text, Toast.LENGTH_SHORT).show());
    }
}
