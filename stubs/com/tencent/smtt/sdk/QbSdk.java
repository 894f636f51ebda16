// Stand-in for the X5 web SDK's QbSdk (com.tencent.smtt.sdk.QbSdk): this stand-in has only the system WebView core.
package com.tencent.smtt.sdk;

public class QbSdk {

    /** The stand-in's WebView always wraps the system android.webkit.WebView, so nothing is left to switch. */
    public static void forceSysWebView() {
    }
}
