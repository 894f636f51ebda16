/*
 * Runs a subscription page in a WebView with a progress bar, a container for full-screen custom
 * views, and a JsSubscribe bridge that calls back through WebViewHost. init takes the given or
 * default navigator and clients, attaches the clients, and then runs setupWebView, which adds a
 * download listener. After a subscription succeeds, onSubscribeSuccess calls the navigator's
 * onAttach, which in SubscribePageBridge shows a toast and reloads. A purchase request from the
 * page also reloads once the purchase completes. The page client sends special URLs to other
 * handlers and loads http links in place, while both clients keep the progress bar, action-bar
 * title and history in step with loading.
 */
package com.qq.reader.common.web.browser;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.dravovel.nyb.R;
import com.qq.reader.activity.ReaderBaseActivity;
import com.qq.reader.common.db.handle.BrowseHistoryManager;
import com.qq.reader.common.utils.ResourceUtil;
import com.qq.reader.common.web.WebViewUtils;
import com.qq.reader.common.web.js.v1.JsSubscribe;
import com.qq.reader.common.web.js.v1.WebViewHost;
import com.qq.reader.qurl.QUrlHelper;
import com.qq.reader.view.ProgressBar;
import com.qq.reader.web.webview.WebView;
import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient;

public class SubscribeWebPage extends BaseWebController implements WebViewHost {
    /**
     * customView is non-null exactly while onShowCustomView has a view shown, and
     * customViewCallback is the callback that onHideCustomView uses to report the hide.
     */
    private View customView;
    private IX5WebChromeClient.CustomViewCallback customViewCallback;
    private FrameLayout customViewContainer;

    public SubscribeWebPage(ReaderBaseActivity activity, WebView webView, ProgressBar progressBar, FrameLayout containerLayout) {
        super(activity, webView, progressBar);
        // The same container holds custom views and is handed out through getContainerLayout.
        this.customViewContainer = containerLayout;
    }

    @Override
    public void init(NavigatorCallback navigator, PageEventListener pageEventListener, ChromeEventListener chromeEventListener) {
        if (navigator != null) {
            // A supplied navigator must be a SubscribePageBridge, and the listeners below must be
            // a SubscribeWebViewClient and a SubscribeChromeClient, or the casts throw.
            setNavigator((SubscribePageBridge) navigator);
        } else {
            this.navigator = new SubscribePageBridge(this.webView);
        }
        if (pageEventListener != null) {
            this.webViewClient = (SubscribeWebViewClient) pageEventListener;
            this.webView.setWebViewClient(this.webViewClient);
        } else {
            this.webViewClient = new SubscribeWebViewClient();
            this.webView.setWebViewClient(this.webViewClient);
        }
        if (chromeEventListener != null) {
            this.chromeClient = (SubscribeChromeClient) chromeEventListener;
            this.webView.setWebChromeClient(this.chromeClient);
        } else {
            this.chromeClient = new SubscribeChromeClient();
            this.webView.setWebChromeClient(this.chromeClient);
        }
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
        this.webView.addJsInterface(new JsSubscribe(this), "JsSubscribe");
    }

    @Override
    public void onSubscribeSuccess() {
        // A null navigator makes this a no-op.
        if (this.navigator != null) {
            this.navigator.onAttach();
        }
    }

    public class SubscribePageBridge extends WebNavigator {
        public SubscribePageBridge(WebView webView) {
            super(webView);
        }

        @Override
        public void onAttach() {
            Toast.makeText(SubscribeWebPage.this.activity.getApplicationContext(), "\u8ba2\u9605\u6210\u529f", Toast.LENGTH_SHORT).show();
            stopAndReload();
        }

        @Override
        public void onPageEvent(String message) {
            // The page's message is passed to WebViewUtils.buyPackFromJson as JSON, and the page
            // is stopped and reloaded only from the completion callback.
            WebViewUtils.buyPackFromJson(message, SubscribeWebPage.this.activity, new WebViewUtils.PurchaseCallback() {
                @Override
                public void onPurchaseComplete() {
                    SubscribePageBridge.this.stopAndReload();
                }
            });
        }

        @Override
        public void onWebMessage(String message) {
        }
    }

    public class SubscribeWebViewClient extends CustomWebViewClient {
        public SubscribeWebViewClient() {
            super();
        }

        @Override
        public boolean shouldOverrideUrlLoading(com.tencent.smtt.sdk.WebView webview, String url) {
            // A URL containing tel: anywhere, not only as a prefix, is left to the WebView by
            // returning false.
            if (url.contains("tel:")) {
                return false;
            }
            // A QUrl is opened in the app with jump parameters built from the activity's intent,
            // and the URL is consumed even when activity is null.
            if (QUrlHelper.isQUrl(url)) {
                if (SubscribeWebPage.this.activity != null) {
                    QUrlHelper.openQurl(SubscribeWebPage.this.activity, url, ResourceUtil.buildJumpParams(SubscribeWebPage.this.activity.getIntent(), null));
                }
                return true;
            } else if (url != null && url.toLowerCase().startsWith("sms:")) {
                String address = null;
                String body = null;
                // For sms:12345?body=hi, index is 9 and address is 12345, taken after the
                // four-character sms: prefix; body is hi. Without a ? both stay null and the
                // intent carries only the URI.
                int index = url.indexOf("?");
                if (index != -1) {
                    address = url.substring(4, index);
                    // the body follows "?body="
                    if (index + 6 <= url.length()) {
                        body = url.substring(index + 6, url.length());
                    }
                }
                Uri uri = Uri.parse(url);
                Intent intent = new Intent("android.intent.action.VIEW", uri);
                // The extras and the MMS type are added only when both the address and the body
                // were found.
                if (!(address == null || body == null)) {
                    intent.putExtra("sms_body", body);
                    intent.putExtra("address", address);
                    intent.setType("vnd.android-dir/mms-sms");
                }
                SubscribeWebPage.this.activity.startActivity(intent);
                return true;
            } else if (SubscribeWebPage.this.isQqSchemeUrl(url)) {
                // A failure to start the intent is printed and still reported as handled, so the
                // WebView never loads these scheme URLs itself.
                try {
                    Uri qqUri = Uri.parse(url);
                    Intent qqIntent = new Intent("android.intent.action.VIEW", qqUri);
                    qqIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    SubscribeWebPage.this.activity.startActivity(qqIntent);
                    return true;
                } catch (Exception e) {
                    ThrowableExtension.printStackTrace(e);
                    return true;
                }
            } else {
                // While a redirect is pending nothing is loaded. Otherwise only URLs starting with
                // http are loaded into the same view, and every other URL is swallowed by
                // returning true.
                if (!SubscribeWebPage.this.isRedirectPending()) {
                    if (url.startsWith("http") || url.startsWith("https")) {
                        webview.loadUrl(url);
                    }
                }
                return true;
            }
        }

        @Override
        public void onPageFinished(com.tencent.smtt.sdk.WebView webview, String url) {
            super.onPageFinished(webview, url);
            // The view may start invisible; either a finished page or a loaded resource makes it
            // visible.
            if (SubscribeWebPage.this.webView.getVisibility() == View.INVISIBLE) {
                SubscribeWebPage.this.webView.setVisibility(View.VISIBLE);
            }
            if (!(SubscribeWebPage.this.getProgressBar() == null || SubscribeWebPage.this.getProgressBar().getVisibility() == View.GONE)) {
                SubscribeWebPage.this.getProgressBar().setVisibility(View.GONE);
            }
            // A cache mode of 2 lasts only until a page finishes, after which the settings return
            // to -1.
            if (SubscribeWebPage.this.webView.getSettings().getCacheMode() == 2) {
                SubscribeWebPage.this.webView.getSettings().setCacheMode(-1);
            }
            // The title is taken from the WebView after loading, and onReceivedTitle also sets it
            // when the page reports one.
            SubscribeWebPage.this.activity.getReaderActionBar().setTitle(webview.getTitle());
        }

        @Override
        public void onPageStarted(com.tencent.smtt.sdk.WebView webview, String url, Bitmap favicon) {
            super.onPageStarted(webview, url, favicon);
            // The bar and the loading title are set only when the bar exists and is not already
            // visible, so a start that arrives while loading keeps the current title.
            if (!(SubscribeWebPage.this.getProgressBar() == null || SubscribeWebPage.this.getProgressBar().getVisibility() == View.VISIBLE)) {
                SubscribeWebPage.this.getProgressBar().setVisibility(View.VISIBLE);
                SubscribeWebPage.this.activity.getReaderActionBar().setTitleRes(R.string.web_title_loading);
            }
        }

        @Override
        public void onLoadResource(com.tencent.smtt.sdk.WebView webview, String url) {
            super.onLoadResource(webview, url);
            if (SubscribeWebPage.this.webView.getVisibility() == View.INVISIBLE) {
                SubscribeWebPage.this.webView.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void doUpdateVisitedHistory(com.tencent.smtt.sdk.WebView webview, String url, boolean flag) {
            super.doUpdateVisitedHistory(webview, url, flag);
            // A pending reload clears history here, once, so the reloaded page becomes the first
            // entry for back navigation.
            if (SubscribeWebPage.this.isReloadPending()) {
                SubscribeWebPage.this.setReloadPending(false);
                SubscribeWebPage.this.webView.clearHistory();
            }
        }

        @Override
        public void onReceivedError(com.tencent.smtt.sdk.WebView view, int errorcode, String desc, String url) {
            super.onReceivedError(view, errorcode, desc, url);
        }
    }

    public class SubscribeChromeClient extends CustomWebChromeClient {
        public SubscribeChromeClient() {
            super();
        }

        @Override
        public void onProgressChanged(com.tencent.smtt.sdk.WebView webview, int newProgress) {
            super.onProgressChanged(webview, newProgress);
        }

        @Override
        public void onReceivedTitle(com.tencent.smtt.sdk.WebView webview, String s) {
            super.onReceivedTitle(webview, s);
            if (!(SubscribeWebPage.this.getProgressBar() == null || SubscribeWebPage.this.getProgressBar().getVisibility() == View.GONE)) {
                SubscribeWebPage.this.getProgressBar().setVisibility(View.GONE);
            }
            SubscribeWebPage.this.activity.getReaderActionBar().setTitle(s);
            // History is recorded only when the launching intent sets Need_record_history; 1, the
            // WebContent extra and the title are passed. Any exception is swallowed so that the
            // title update above stands.
            try {
                Bundle bd = SubscribeWebPage.this.activity.getIntent().getExtras();
                if (bd != null && bd.getBoolean("com.qq.reader.Need_record_history")) {
                    BrowseHistoryManager.getInstance().addHistory(1, bd.getString("com.qq.reader.WebContent"), s);
                }
            } catch (Exception e) {
            }
        }

        @Override
        public void onShowCustomView(View view, IX5WebChromeClient.CustomViewCallback callback) {
            // Orientation and WebView visibility change before the check, so a second request is
            // refused through its own callback while the first view stays shown.
            SubscribeWebPage.this.activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            SubscribeWebPage.this.webView.setVisibility(View.GONE);
            if (SubscribeWebPage.this.customView != null) {
                callback.onCustomViewHidden();
                return;
            }
            SubscribeWebPage.this.customViewContainer.addView(view);
            SubscribeWebPage.this.customView = view;
            SubscribeWebPage.this.customViewCallback = callback;
            SubscribeWebPage.this.customViewContainer.setVisibility(View.VISIBLE);
        }

        @Override
        public void onHideCustomView() {
            // This acts only while a custom view is shown. It undoes onShowCustomView: it restores
            // portrait, removes and forgets the view, hides the container, informs the saved
            // callback and shows the WebView again.
            if (SubscribeWebPage.this.customView != null) {
                SubscribeWebPage.this.activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                SubscribeWebPage.this.customView.setVisibility(View.GONE);
                SubscribeWebPage.this.customViewContainer.removeView(SubscribeWebPage.this.customView);
                SubscribeWebPage.this.customView = null;
                SubscribeWebPage.this.customViewContainer.setVisibility(View.GONE);
                SubscribeWebPage.this.customViewCallback.onCustomViewHidden();
                SubscribeWebPage.this.webView.setVisibility(View.VISIBLE);
            }
        }
    }

    private boolean isQqSchemeUrl(String url) {
        if (url == null || (!url.startsWith("mqqapi://") && !url.startsWith("mqqwpa://"))) {
            return false;
        }
        return true;
    }

    @Override
    public FrameLayout getContainerLayout() {
        return this.customViewContainer;
    }

    @Override
    public CustomWebChromeClient getChromeClient() {
        return this.chromeClient;
    }
}
