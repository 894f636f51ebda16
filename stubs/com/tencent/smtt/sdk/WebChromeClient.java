// Stand-in for the X5 web SDK's WebChromeClient (com.tencent.smtt.sdk.WebChromeClient): the stand-in WebView forwards the system chrome client's calls here.
package com.tencent.smtt.sdk;

import android.webkit.JsPromptResult;

public class WebChromeClient {

    public void onProgressChanged(WebView view, int newProgress) {
    }

    public void onReceivedTitle(WebView view, String title) {
    }

    /** Returning false leaves the prompt to the WebView's default handling. */
    public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
        return false;
    }
}
