package com.qq.reader.common.web.js.v1;

import android.app.Activity;
import android.webkit.JavascriptInterface;

import com.qq.reader.cservice.onlineread.OnlineBookHelper;

/**
 * Page bridge "readonline": opens a book in the reader, from the start or at a chapter.
 */
public class JSReadOnline {
    private final Activity activity;

    public JSReadOnline(Activity activity) {
        this.activity = activity;
    }

    @JavascriptInterface
    public void readonline(final String bid) {
        activity.runOnUiThread(() -> new OnlineBookHelper(bid).openBook(activity, false));
    }

    /** chapter counts from 1, as the page shows it. */
    @JavascriptInterface
    public void readChapter(final String bid, final String chapter) {
        final int index;
        try {
            index = Integer.parseInt(chapter) - 1;
        } catch (NumberFormatException e) {
            readonline(bid);
            return;
        }
        activity.runOnUiThread(() -> new OnlineBookHelper(bid).readBookAt(activity, index, false));
    }
}
