package com.qq.reader.common.web.js.v1;

import android.app.Activity;
import android.webkit.JavascriptInterface;

import com.qq.reader.common.db.handle.MarkDbHandler;

/**
 * Page bridge "JSbookshelf": tells the page whether a book is on the shelf.
 */
public class JSbookshelf {
    private final Activity activity;

    public JSbookshelf(Activity activity) {
        this.activity = activity;
    }

    @JavascriptInterface
    public boolean isInShelf(String bid) {
        return MarkDbHandler.getInstance().queryMark(bid, true) != null;
    }
}
