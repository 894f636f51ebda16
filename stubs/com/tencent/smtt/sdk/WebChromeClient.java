// Stand-in for the X5 web SDK's WebChromeClient (com.tencent.smtt.sdk.WebChromeClient): the stand-in WebView forwards the system chrome client's calls here.
package com.tencent.smtt.sdk;

import android.webkit.JsPromptResult;

public class WebChromeClient {

    public void onProgressChanged(WebView view, int newProgress) {
    }

    public void onReceivedTitle(WebView view, String title) {
    }

    /** The page wants view shown full screen (a video); callback takes it down again. */
    public void onShowCustomView(android.view.View view, com.tencent.smtt.export.external.interfaces.IX5WebChromeClient.CustomViewCallback callback) {
    }

    public void onHideCustomView() {
    }

    /** Returning false leaves the prompt to the WebView's default handling. */
    public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
        return false;
    }

    /** The file chooser's request, as the system WebChromeClient.FileChooserParams gives it. */
    public abstract static class FileChooserParams {
        public static android.net.Uri[] parseResult(int resultCode, android.content.Intent data) {
            return android.webkit.WebChromeClient.FileChooserParams.parseResult(resultCode, data);
        }

        public abstract android.content.Intent createIntent();
    }
}
