/*
 * Lets a page open the batch chapter download screen; the id string is parsed to a long and passed
 * under the same key that JSBookDir uses.
 */
package com.qq.reader.common.web.js.v1;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.JavascriptInterface;

import com.alibaba.android.arouter.launcher.ARouter;

/**
 * Page bridge "downloadbook": opens the chapter download screen for a book.
 */
public class JSDownLoad {
    private final Activity activity;

    public JSDownLoad(Activity activity) {
        this.activity = activity;
    }

    @JavascriptInterface
    public void download(String bid) {
        long bookId;
        try {
            // A bid that is null or not a whole number opens nothing.
            bookId = Long.parseLong(bid);
        } catch (NumberFormatException e) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putLong("URL_BUILD_PERE_BOOK_ID", bookId);
        ARouter.getInstance().build("/reader/batDownload").with(bundle).navigation(activity);
    }
}
