package com.qq.reader.common.web.js.v1;

import android.widget.FrameLayout;

import com.qq.reader.common.web.browser.BaseWebController;

/**
 * What a page's bridges may ask of the page's host: telling it a subscription went through, and
 * its full-screen container and chrome client.
 */
public interface WebViewHost {

    void onSubscribeSuccess();

    FrameLayout getContainerLayout();

    BaseWebController.CustomWebChromeClient getChromeClient();
}
