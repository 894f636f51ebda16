/*
 * Lets a page open a book's chapter list: the id string is parsed to a long and routed to the
 * online chapter screen.
 */
package com.qq.reader.common.web.js.v1;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.JavascriptInterface;

import com.alibaba.android.arouter.launcher.ARouter;

/**
 * Page bridge "bookdir": opens a book's chapter list.
 */
public class JSBookDir {
    private final Activity activity;

    public JSBookDir(Activity activity) {
        this.activity = activity;
    }

    @JavascriptInterface
    public void bookdir(String bid) {
        long bookId;
        // A bid that is null or not a whole number, such as "12a", opens nothing.
        try {
            bookId = Long.parseLong(bid);
        } catch (NumberFormatException e) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putLong("URL_BUILD_PERE_BOOK_ID", bookId);
        ARouter.getInstance().build("/reader/bookChapter/online/onlineChapter").with(bundle).navigation(activity);
    }
}
