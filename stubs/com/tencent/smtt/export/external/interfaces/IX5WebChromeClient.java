// Stand-in for the X5 web SDK's IX5WebChromeClient (com.tencent.smtt.export.external.interfaces): only its custom view callback.
package com.tencent.smtt.export.external.interfaces;

public interface IX5WebChromeClient {

    /** Told by the page's host when the full-screen custom view (a video) has been taken down. */
    interface CustomViewCallback {
        void onCustomViewHidden();
    }
}
