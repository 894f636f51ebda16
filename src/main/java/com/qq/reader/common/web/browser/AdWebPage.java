/*
 * Sets up a WebView for ad content. init takes the given navigator, page client and chrome client,
 * or builds the ad-specific defaults, and attaches both clients to the WebView. Only then does it
 * run setupWebView, which adds a download listener on top of the base setup. The page client sets
 * pageLoading when a page starts and clears it when the page finishes, and AdPageBridge reads that
 * flag to stop a load in progress. When a page finishes while reloadPending is set, the history is
 * cleared once. The JsAdEvent bridge reports events to the hosting activity when that activity
 * implements its listener interface.
 */
package com.qq.reader.common.web.browser;

import android.graphics.Bitmap;

import com.qq.reader.activity.ReaderBaseActivity;
import com.qq.reader.common.web.js.v1.JsAdEvent;
import com.qq.reader.view.ProgressBar;
import com.qq.reader.web.webview.WebView;

public class AdWebPage extends BaseWebController {

    /**
     * This is true between onPageStarted and onPageFinished of AdWebViewClient, and only
     * AdPageBridge.hasPendingLoad reads it. It starts false, so asking before any load reports
     * nothing pending.
     */
    private boolean pageLoading = false;

    /**
     * 专用于显示广告的页面
     * */
    public AdWebPage(ReaderBaseActivity activity, WebView webView, ProgressBar progressBar) {
        super(activity, webView, progressBar);
    }

    @Override
    public void init(NavigatorCallback navigator, PageEventListener pageEventListener,
            ChromeEventListener chromeEventListener) {
        if (navigator != null) {
            // A supplied navigator must be an AdPageBridge, and the listeners below must be an
            // AdWebViewClient and an AdChromeClient; any other type throws ClassCastException on
            // the cast.
            setNavigator((AdPageBridge) navigator);
        } else {
            this.navigator = new AdPageBridge(webView);
        }

        if (pageEventListener != null) {
            this.webViewClient = (AdWebViewClient) pageEventListener;
            this.webView.setWebViewClient(this.webViewClient);
        } else {
            this.webViewClient = new AdWebViewClient();
            this.webView.setWebViewClient(this.webViewClient);
        }

        if (chromeEventListener != null) {
            this.chromeClient = (AdChromeClient) chromeEventListener;
            this.webView.setWebChromeClient(this.chromeClient);
        } else {
            this.chromeClient = new AdChromeClient();
            this.webView.setWebChromeClient(this.chromeClient);
        }
        // This runs after the navigator and both clients are in place.
        setupWebView();
    }

    @Override
    protected void setupWebView() {
        super.setupWebView();
        setupDownloadListener();
    }

    @Override
    protected void registerJsBridges() {
        super.registerJsBridges();
        // If the activity does not implement JsAdEvent.AdEventListener, the bridge is still
        // registered under the name JsAdEvent, but with a null listener.
        this.webView.addJsInterface(new JsAdEvent(this.activity instanceof JsAdEvent.AdEventListener
                ? (JsAdEvent.AdEventListener) this.activity : null), "JsAdEvent");
    }

    /**
     * Navigator bound to this page's WebView; it reads the outer page's pageLoading flag.
     */
    public class AdPageBridge extends WebNavigator {

        public AdPageBridge(WebView w) {
            super(w);
        }

        /**
         * Reloads the target URL if one is set.
         * */
        @Override
        public void onDetach() {
            // Both null and empty target URLs are skipped.
            if (null != targetUrl && !targetUrl.equalsIgnoreCase("")) {
                navigateTo(targetUrl);
            }
        }

        /**
         * 如果当前的页面正在加载，则停止加载
         * */
        @Override
        public boolean hasPendingLoad() {
            if (AdWebPage.this.pageLoading) {
                AdWebPage.this.webView.stopLoading();
                return true;
            }
            return false;
        }
    }

    /**
     * Only onPageStarted and onPageFinished add behaviour here; the other overrides pass straight
     * to CustomWebViewClient.
     */
    public class AdWebViewClient extends CustomWebViewClient {
        public AdWebViewClient() {
            super();
        }

        @Override
        public boolean shouldOverrideUrlLoading(com.tencent.smtt.sdk.WebView webview, String url) {
            return super.shouldOverrideUrlLoading(webview, url);
        }

        @Override
        public void onPageFinished(com.tencent.smtt.sdk.WebView webview, String url) {
            super.onPageFinished(webview, url);
            AdWebPage.this.pageLoading = false;

            // History is cleared once per pending reload, and the flag is reset so that later page
            // loads keep their history.
            if (AdWebPage.this.reloadPending) {
                AdWebPage.this.webView.clearHistory();
                AdWebPage.this.reloadPending = false;
            }
        }

        @Override
        public void onPageStarted(com.tencent.smtt.sdk.WebView webview, String url, Bitmap favicon) {
            // The flag is set before the base handler runs, so hasPendingLoad already counts this
            // load as in progress.
            AdWebPage.this.pageLoading = true;
            super.onPageStarted(webview, url, favicon);
        }

        @Override
        public void onLoadResource(com.tencent.smtt.sdk.WebView webview, String url) {
            super.onLoadResource(webview, url);
        }

        @Override
        public void onReceivedError(com.tencent.smtt.sdk.WebView view, int errorcode, String desc, String url) {
            super.onReceivedError(view, errorcode, desc, url);
        }
    }

    /**
     * Every override here passes straight to CustomWebChromeClient.
     */
    public class AdChromeClient extends CustomWebChromeClient {
        public AdChromeClient() {
            super();
        }

        @Override
        public void onProgressChanged(com.tencent.smtt.sdk.WebView webview, int newProgress) {
            super.onProgressChanged(webview, newProgress);
        }

        @Override
        public void onReceivedTitle(com.tencent.smtt.sdk.WebView webview, String s) {
            super.onReceivedTitle(webview, s);
        }
    }
}
