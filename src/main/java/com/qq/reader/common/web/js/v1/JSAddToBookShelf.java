/*
 * Lets a page put an online book on the shelf by its id, doing the work on the UI thread.
 */
package com.qq.reader.common.web.js.v1;

import android.app.Activity;
import android.webkit.JavascriptInterface;

import com.qq.reader.cservice.onlineread.OnlineBookHelper;

/**
 * Page bridge "JSAddToShelf": puts an online book on the shelf.
 */
public class JSAddToBookShelf {
    private final Activity activity;

    public JSAddToBookShelf(Activity activity) {
        this.activity = activity;
    }

    @JavascriptInterface
    public void addToShelf(final String bid) {
        // Bridge calls arrive on a background thread, so the helper is built and run on the UI
        // thread.
        activity.runOnUiThread(() -> new OnlineBookHelper(bid).addToShelf(true));
    }
}
