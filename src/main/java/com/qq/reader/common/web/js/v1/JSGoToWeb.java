/*
 * Lets a page open a URL either in the app's own browser screen or through the system's
 * ACTION_VIEW handler; a null or empty URL is ignored by both.
 */
package com.qq.reader.common.web.js.v1;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.qq.reader.activity.WebBrowserForContents;

/**
 * Page bridge "JSGoToWeb": opens a URL in the app's browser screen, or in the system browser.
 */
public class JSGoToWeb {
    private final Activity activity;

    public JSGoToWeb(Activity activity) {
        this.activity = activity;
    }

    @JavascriptInterface
    public void goToWeb(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        Intent intent = new Intent(activity, WebBrowserForContents.class);
        intent.putExtra(WebBrowserForContents.EXTRA_URL, url);
        activity.startActivity(intent);
    }

    @JavascriptInterface
    public void goToBrowser(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // Any app that handles the URL's scheme may open it; when none does, startActivity throws
        // ActivityNotFoundException.
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }
}
