package com.qq.reader.common.web.js.v1;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.JavascriptInterface;

import com.alibaba.android.arouter.launcher.ARouter;

/**
 * Page bridge "JSDetail": opens a book's detail page.
 */
public class JSDetail {
    private final Activity activity;

    public JSDetail(Activity activity) {
        this.activity = activity;
    }

    @JavascriptInterface
    public void detail(String bid) {
        long bookId;
        try {
            bookId = Long.parseLong(bid);
        } catch (NumberFormatException e) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("KEY_JUMP_PAGENAME", "DetailPage");
        bundle.putLong("URL_BUILD_PERE_BOOK_ID", bookId);
        ARouter.getInstance().build("/bookStore/bookDetail").with(bundle).navigation(activity);
    }
}
