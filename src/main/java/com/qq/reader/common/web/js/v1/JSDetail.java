/*
 * Lets a page open a book's detail screen; the id string goes to JumpUtils unparsed, with the
 * other three arguments null.
 */
package com.qq.reader.common.web.js.v1;

import android.app.Activity;
import android.webkit.JavascriptInterface;

import com.qq.reader.common.utils.JumpUtils;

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
        JumpUtils.goToBookDetail(activity, bid, null, null, null);
    }
}
