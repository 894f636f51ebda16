// Stand-in for the X5 web SDK's WebViewClient (com.tencent.smtt.sdk.WebViewClient): the stand-in WebView forwards the system client's calls here.
package com.tencent.smtt.sdk;

import android.graphics.Bitmap;

public class WebViewClient {

    /** Returning false lets the WebView load the URL itself. */
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return false;
    }

    public void onPageStarted(WebView view, String url, Bitmap favicon) {
    }

    public void onPageFinished(WebView view, String url) {
    }

    public void onLoadResource(WebView view, String url) {
    }

    public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
    }

    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
    }
}
