package com.qq.reader.common.web.js.v1;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.JavascriptInterface;

import com.alibaba.android.arouter.launcher.ARouter;

/**
 * Page bridge "JSSearch": opens the search screen, with the page's words when it gives some.
 */
public class JSSearch {
    private final Activity activity;

    public JSSearch(Activity activity) {
        this.activity = activity;
    }

    @JavascriptInterface
    public void search(String key) {
        Bundle bundle = new Bundle();
        bundle.putString("searchkey", key);
        ARouter.getInstance().build("/bookStore/searchTool").with(bundle).navigation(activity);
    }
}
