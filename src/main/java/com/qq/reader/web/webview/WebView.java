package com.qq.reader.web.webview;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The app's WebView, on the X5 WebView.
 */
public class WebView extends com.tencent.smtt.sdk.WebView {

    public WebView(Context context) {
        super(context);
    }

    public WebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
