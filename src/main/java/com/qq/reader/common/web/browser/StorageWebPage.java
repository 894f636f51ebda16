/*
 * Sets up a WebView with no progress bar that exposes local storage and ad calls to page script.
 * init takes the given navigator and clients or builds defaults, attaches both clients, and then
 * runs setupWebView. The messageHandler is handed to the JSAdv bridge, and each message the
 * handler receives goes to dispatchMessage. There, message code 65539 pauses the navigator and
 * 65540 resumes it, creating a navigator first if none exists; other codes are ignored.
 */
package com.qq.reader.common.web.browser;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

import com.qq.reader.activity.ReaderBaseActivity;
import com.qq.reader.common.web.js.v1.JSAdv;
import com.qq.reader.common.web.js.v1.JSLocalStorage;
import com.qq.reader.web.webview.WebView;

public class StorageWebPage extends BaseWebController {
    /**
     * The no-argument Handler constructor binds to the Looper of the constructing thread, so the
     * page must be built on a thread that has a Looper.
     */
    protected MessageHandler messageHandler = new MessageHandler();

    protected class MessageHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            StorageWebPage.this.dispatchMessage(msg);
        }
    }

    public StorageWebPage(ReaderBaseActivity activity, WebView webView) {
        super(activity, webView, null);
    }

    @Override
    protected void setupWebView() {
        // super.setupWebView is not called, so this page gets only settings, scroll bar and a
        // background of color 0, which is fully transparent.
        configureSettings();
        configureScrollBar();
        this.webView.setBackgroundColor(0);
    }

    @Override
    public void init(NavigatorCallback navigator, PageEventListener pageEventListener, ChromeEventListener chromeEventListener) {
        if (navigator != null) {
            setNavigator((WebNavigator) navigator);
        } else {
            this.navigator = new WebNavigator(this.webView);
        }
        if (pageEventListener != null) {
            // A supplied page listener must be a DefaultWebViewClient and a chrome listener a
            // DefaultChromeClient; otherwise the cast throws ClassCastException.
            this.webViewClient = (DefaultWebViewClient) pageEventListener;
            this.webView.setWebViewClient(this.webViewClient);
        } else {
            this.webViewClient = new DefaultWebViewClient();
            this.webView.setWebViewClient(this.webViewClient);
        }
        if (chromeEventListener != null) {
            this.chromeClient = (DefaultChromeClient) chromeEventListener;
            this.webView.setWebChromeClient(this.chromeClient);
        } else {
            this.chromeClient = new DefaultChromeClient();
            this.webView.setWebChromeClient(this.chromeClient);
        }
        setupWebView();
    }

    @Override
    public void registerJsBridges() {
        super.registerJsBridges();
        // JSLocalStorage receives the activity and JSAdv receives messageHandler. Whatever JSAdv
        // posts there is handled on the handler's thread and ends in dispatchMessage.
        this.webView.addJsInterface(new JSLocalStorage(this.activity), "JSLocalStorage");
        this.webView.addJsInterface(new JSAdv(this.messageHandler), "JSAdv");
    }

    protected void dispatchMessage(Message msg) {
        switch (msg.what) {
            // With no navigator set yet, one is built on the WebView first so that the pause still
            // lands somewhere; the resume case below does the same.
            case 65539:
                if (this.navigator == null) {
                    this.navigator = new WebNavigator(this.webView);
                    this.navigator.onPause();
                    return;
                }
                this.navigator.onPause();
                return;
            case 65540:
                if (this.navigator == null) {
                    this.navigator = new WebNavigator(this.webView);
                    this.navigator.onResume();
                    return;
                }
                this.navigator.onResume();
                return;
            default:
                return;
        }
    }

    /**
     * Every override here passes straight to CustomWebViewClient.
     */
    public class DefaultWebViewClient extends CustomWebViewClient {
        public DefaultWebViewClient() {
            super();
        }

        @Override
        public boolean shouldOverrideUrlLoading(com.tencent.smtt.sdk.WebView webview, String url) {
            return super.shouldOverrideUrlLoading(webview, url);
        }

        @Override
        public void onPageFinished(com.tencent.smtt.sdk.WebView webview, String url) {
            super.onPageFinished(webview, url);
        }

        @Override
        public void onPageStarted(com.tencent.smtt.sdk.WebView webview, String url, Bitmap favicon) {
            super.onPageStarted(webview, url, favicon);
        }

        @Override
        public void onReceivedError(com.tencent.smtt.sdk.WebView view, int errorcode, String desc, String url) {
            super.onReceivedError(view, errorcode, desc, url);
        }
    }

    public class DefaultChromeClient extends CustomWebChromeClient {
        public DefaultChromeClient() {
            super();
        }

        /**
         * This is left empty and does not call super, so progress updates are dropped; the
         * constructor passes no progress bar.
         */
        @Override
        public void onProgressChanged(com.tencent.smtt.sdk.WebView webview, int newProgress) {
        }
    }
}
