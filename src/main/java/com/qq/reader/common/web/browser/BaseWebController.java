/*
 * Hosts a reader web page in a WebView and connects it to the rest of the app. A caller constructs
 * the controller and then calls init(), which installs the navigator, the page and chrome clients,
 * window format, settings, scroll bar, text size and the JavaScript bridges, in that order.
 * Navigation requests go through the inner WebNavigator, which resolves URLs, keeps the last good
 * URL for error retry, and defers loading while BinderPool is not connected. Pay and
 * monthly-payment activity results are turned into JSON and passed back to the page through the
 * JSUser bridge. The page client and the navigator share the errorPageShown, redirectPending,
 * reloadPending and pendingReload flags.
 */
package com.qq.reader.common.web.browser;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.dravovel.nyb.R;
import com.qq.reader.activity.ReaderBaseActivity;
import com.qq.reader.common.login.LoginStatusListener;
import com.qq.reader.common.login.model.LoginStateHolder;
import com.qq.reader.common.login.model.LoginUser;
import com.qq.reader.common.multiprocess.binderpool.BinderPool;
import com.qq.reader.common.web.WebCallback;
import com.qq.reader.common.web.js.v1.JSAPP;
import com.qq.reader.common.web.js.v1.JSAddToBookShelf;
import com.qq.reader.common.web.js.v1.JSBookDir;
import com.qq.reader.common.web.js.v1.JSContent;
import com.qq.reader.common.web.js.v1.JSDetail;
import com.qq.reader.common.web.js.v1.JSDialog;
import com.qq.reader.common.web.js.v1.JSDownLoad;
import com.qq.reader.common.web.js.v1.JSGoToWeb;
import com.qq.reader.common.web.js.v1.JSLogin;
import com.qq.reader.common.web.js.v1.JSPay;
import com.qq.reader.common.web.js.v1.JSReadOnline;
import com.qq.reader.common.web.js.v1.JSReload;
import com.qq.reader.common.web.js.v1.JSSearch;
import com.qq.reader.common.web.js.v1.JSSendSMS;
import com.qq.reader.common.web.js.v1.JSSns;
import com.qq.reader.common.web.js.v1.JSToast;
import com.qq.reader.common.web.js.v1.JSUpdate;
import com.qq.reader.common.web.js.v1.JSbookshelf;
import com.qq.reader.common.web.js.v1.JsCoupon;
import com.qq.reader.common.web.js.v2.JSBook;
import com.qq.reader.common.web.js.v2.JSCouponTree;
import com.qq.reader.common.web.js.v2.JSInteract;
import com.qq.reader.common.web.js.v2.JSUser;
import com.qq.reader.common.web.js.v2.JSUtils;
import com.qq.reader.core.toast.ToastHelper;
import com.qq.reader.core.utils.DeviceUtils;
import com.qq.reader.common.monitor.WebMonitor;
import com.qq.reader.pay.PayManager;
import com.qq.reader.qurl.QUrlHelper;
import com.qq.reader.view.ProgressBar;
import com.qq.reader.view.web.UrlCallback;
import com.qq.reader.web.js.JSOfflineInterface;
import com.qq.reader.web.js.JSStorage;
import com.qq.reader.web.offline.OfflineHelper;
import com.qq.reader.web.WebUtils;
import com.qq.reader.web.webview.WebView;
import com.tencent.mars.xlog.Log;
import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.CookieSyncManager;
import com.tencent.smtt.sdk.DownloadListener;
import com.tencent.smtt.sdk.WebBackForwardList;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebViewClient;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Almost every public method delegates to the navigator after a null check. The URL getters and
 * setters near the end are the exception: they read the navigator directly, so they must run only
 * after init().
 */
public class BaseWebController
        implements WebCallback, JSContent.DialogCloseCallBack, UrlCallback {
    /**
     * Supplies the context for toasts, strings, activity launches and bridge construction. init()
     * and syncCookies() check it for null, but the client callbacks use it without a check.
     */
    protected ReaderBaseActivity activity;

    protected ProgressBar progressBar;

    /**
     * Set by onReceivedError on the first error. Once it is true, later errors load the error page
     * instead of retrying the failing URL. Only setErrorPageShown clears it.
     */
    protected boolean errorPageShown = false;

    /**
     * Set to true by destroyView(). While it is true, onReceivedError loads nothing, neither the
     * retry nor the error page.
     */
    protected boolean redirectPending = false;

    /**
     * Set to true by retryErrorPage() after it navigates back to lastGoodUrl. Outside code reads
     * it only through isReloadPending().
     */
    protected boolean reloadPending = false;
    /**
     * Set to false when loadTargetUrl() defers a load for the binder and set back to true after a
     * load is posted. onBinderConnected() reloads only while it is false, so it starts as true and
     * no reload happens unless a load was deferred.
     */
    public boolean pendingReload = true;

    /**
     * Stays null until init() runs. After that it is either the navigator passed to init() or a
     * default WebNavigator on the same WebView.
     */
    protected WebNavigator navigator = null;

    /**
     * Created in registerJsBridges(). handlePayResult() calls toLogin() on it for result code 5,
     * so bridges must be registered before any pay result arrives.
     */
    private JSLogin loginJs;

    /**
     * The bridge that receives every pay and monthly-payment result JSON through callFinish().
     */
    private JSUser userJs;

    /**
     * 通用的 WebViewClient，支持 onPageFinished 和 onPageStarted
     */
    protected CustomWebViewClient webViewClient;

    /**
     * 通用的 ChromeClient，支持 onProgressChanged, onReceivedTitle
     */
    protected CustomWebChromeClient chromeClient;

    /**
     * 基础 WebView,所有的 WebView 操作都与之相关
     */
    public WebView webView;

    /**
     * 页面加载事件回调接口
     */
    public interface PageEventListener {
    }

    /**
     * Chrome 事件回调接口
     */
    public interface ChromeEventListener {
    }

    /**
     * 页面导航回调接口
     */
    public interface NavigatorCallback {

    }

    /**
     * 定义页面跳转、后退等基础操作
     */
    public class WebNavigator implements NavigatorCallback {

        /**
         * The same WebView the controller holds when init() builds the default navigator. A custom
         * navigator may carry its own.
         */
        private WebView webView;

        /**
         * 缓存所打开的 URL，目的是在页面有错误时点击刷新，重新回到上次打开的页面。
         */
        protected String lastGoodUrl;

        /**
         * 原始的 URL
         */
        protected String targetUrl;

        /**
         * 当前的 URL
         */
        protected String currentUrl;

        protected String errorMessage;

        /**
         * Only stores the view. The URL fields stay null until navigateTo() or setOriginUrl()
         * fills them.
         */
        public WebNavigator(WebView webView) {
            this.webView = webView;
        }

        /**
         * Empty lifecycle hook for subclasses. onDetach is the only hook the controller forwards,
         * through onHostDetached().
         */
        public void onAttach() {

        }

        public void onDetach(){

        }

        public void onPause(){

        }

        public void onResume(){

        }

        /**
         * The base navigator never reports a pending load. hasUnfinishedPage() returns whatever an
         * override returns here.
         */
        public boolean hasPendingLoad() {
            return false;
        }

        /**
         * Receives messages forwarded from the controller's onWebMessage(). The base version
         * ignores them.
         */
        public void onWebMessage(String msg) {

        }

        public void onPageEvent(String event){

        }

        /**
         * 能否在当前页面后退
         */
        public boolean canGoBackInPage() {
            // 判断 WebView 能否进行后退
            boolean canGoBack = true;
            // Without any history there is nothing to check, so the method returns before copying
            // the back/forward list.
            if (!webView.canGoBack()) {
                return false;
            }

            // Works on a snapshot of the history, so later navigation does not change the entries
            // examined below.
            WebBackForwardList list = webView.copyBackForwardList();
            String url = list.getCurrentItem()
                    .getUrl();

            // Going back is refused when the top entry equals the controller's current URL or is
            // the error page. getCurrentUrl() here is the outer controller's method, which reads
            // its own navigator's currentUrl.
            if (url.equals(getCurrentUrl()) || url.contains("/web_error.html")) {
                canGoBack = false;
            }

            // Covers a two-entry history whose entries have the same original URL. For example,
            // with index 1 current and entry 0 and entry 1 both loaded from the same address,
            // going back would only reopen the same page, so the result is false.
            if (list.getCurrentIndex() == 1) {
                String firstUrl = list.getItemAtIndex(0)
                        .getOriginalUrl();
                if (!TextUtils.isEmpty(firstUrl) && firstUrl
                        .equals(list.getItemAtIndex(1)
                                .getOriginalUrl())) {
                    canGoBack = false;
                }
            }
            return canGoBack;
        }

        /**
         * 后退
         */
        public void goBack() {
            webView.goBack();
            // Redraws the view right after the back navigation is requested.
            webView.invalidate();
        }

        public void setErrorMessage(String errorMessage) {
            this.errorMessage = errorMessage;
        }

        /**
         * 错误页面重试
         */
        public void retryErrorPage() {

            // The check runs later on the view's message queue and sees the history as it is when
            // the task runs, not when retry was requested.
            webView.post(() -> {
                WebBackForwardList list = webView.copyBackForwardList();
                String url = list.getCurrentItem()
                        .getUrl();
                // Does nothing unless the top entry is the error page and a non-blank lastGoodUrl
                // exists. For example, a null or "   " lastGoodUrl leaves the error page in place.
                if (url.contains("/web_error.html")
                        && lastGoodUrl != null
                        && lastGoodUrl.trim().length() > 0) {

                    navigateTo(lastGoodUrl);
                    // The flag is set even when navigateTo() defers the load because the binder is
                    // not connected.
                    setReloadPending(true);
                }
            });
        }

        /**
         * 重新加载当前页面
         */
        public void reload() {
            // Plain reload of the current entry, used by the controller's reload().
            webView.reload();
        }

        /**
         * 停止网页加载并重新加载
         */
        public void stopAndReload() {
            // Stops any load in progress before reloading. forceReload() uses this after login or
            // a successful payment.
            webView.stopLoading();
            webView.reload();
        }

        /**
         * 加载当前 URL
         */
        public void loadTargetUrl() {
            // binder 未连接时先不加载，等 binder 连接后再加载。
            if (DeviceUtils.isWebProcess()
                    && (!DeviceUtils.isWebProcess() || !BinderPool.isConnected)) {
                // The test reduces to running in the web process while BinderPool is not
                // connected. Clearing pendingReload here lets onBinderConnected() call
                // loadCurrentUrl(), which re-enters this method once the binder connects.
                pendingReload = false;
                return;
            }

            // 加载网页
            webView.post(() -> {
                // targetUrl is read when the posted task runs, so a navigateTo() call in between
                // changes what gets loaded. A null value only shows the invalid-URL toast.
                if (targetUrl != null) {
                    // Error-page URLs never overwrite lastGoodUrl, so retryErrorPage() returns to
                    // the last real page.
                    if (!targetUrl.contains("/web_error.html")) {
                        lastGoodUrl = targetUrl;
                    }
                    webView.loadUrl(targetUrl);
                } else {
                    ToastHelper
                            .makeText(activity.getApplicationContext(), activity.getString(R.string.url_invalid), Toast.LENGTH_SHORT)
                            .show();
                }
            });

            // Set right after posting, before the load actually runs.
            pendingReload = true;
        }

        /**
         * 跳转到 Url
         */
        public void navigateTo(String url) {
            // The URL is passed through OfflineHelper.resolveUrl before it is stored, so targetUrl
            // holds the resolved form and not the caller's string.
            targetUrl = OfflineHelper.resolveUrl(url);
            loadTargetUrl();
        }

        public void destroyView() {
            // The flag is raised before destroy so that error callbacks arriving during teardown
            // do not call loadUrl on the dying view.
            setRedirectPending(true);
            if (webView != null) {
                webView.destroy();
            }
        }
    }

    /**
     * 通用 WebViewClient，用于页面加载设置的回调操作
     */
    public class CustomWebViewClient extends WebViewClient implements PageEventListener {
        @Override
        public void onPageFinished(com.tencent.smtt.sdk.WebView view, String url) {
            super.onPageFinished(view, url);
            // Reports the finished URL to WebMonitor after the default handling.
            WebMonitor.getInstance().onPageFinished(url);
        }

        @Override
        public void onPageStarted(com.tencent.smtt.sdk.WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // Passes 2 and the application context along with the URL to WebMonitor's start
            // handler.
            WebMonitor.getInstance().onPageStarted(2, url, activity.getApplicationContext());
        }

        @Override
        public void onLoadResource(com.tencent.smtt.sdk.WebView view, String url) {
            super.onLoadResource(view, url);
        }

        @Override
        public void onReceivedError(com.tencent.smtt.sdk.WebView view, int errorCode, String description, String failingUrl) {
            // Every error reaches WebMonitor, including the local errors filtered out just below.
            WebMonitor.getInstance().onReceivedError(failingUrl, errorCode, description);
            // 忽略本地 127.0.0.1:8080 请求的错误
            if (!TextUtils.isEmpty(failingUrl) && failingUrl.contains("127.0.0.1:8080")) {
                return;
            }
            // With both flags false, the first error reloads failingUrl once and marks
            // errorPageShown. A second error then finds the flag set and loads the app's error
            // page. When redirectPending is true, neither load happens, but the first error still
            // sets the flag.
            if (!isErrorPageShown()) {
                if (!isRedirectPending()) {
                    view.loadUrl(failingUrl);
                }
                setErrorPageShown(true);
            } else if (!isRedirectPending()) {
                Log.d("getErrorUrl", "onReceivedError———errorCode：" + errorCode + ",description:" + description + ",failingUrl" +
                        ":" + failingUrl);
                view.loadUrl(WebUtils.getErrorPageUrl());
            }
        }

        @Override
        public boolean shouldOverrideUrlLoading(com.tencent.smtt.sdk.WebView view, String url) {
            if (QUrlHelper.isQUrl(url)) {// 拦截qurl协议，并执行，不让webview加载
                QUrlHelper.openQurl(activity, url);
            } else {
                // Every URL that is not a qurl is loaded by this same view instead of a new one.
                view.loadUrl(url);
            }
            // Returning true tells the WebView the client handled the URL itself, for both
            // branches.
            return true;
        }
    }

    /**
     * Chrome 事件回调
     */
    public class CustomWebChromeClient extends WebChromeClient implements ChromeEventListener {

        @Override
        public void onProgressChanged(com.tencent.smtt.sdk.WebView view, int newProgress) {
            // The progress bar is optional. Progress still goes to WebMonitor when there is none.
            if (getProgressBar() != null) {
                getProgressBar().setProgress(newProgress);
            }
            WebMonitor.getInstance().onProgressChanged(newProgress, activity.getApplicationContext());
        }

        @Override
        public void onReceivedTitle(com.tencent.smtt.sdk.WebView view, String title) {
            super.onReceivedTitle(view, title);
        }
    }

    /**
     * Only stores references. Nothing is configured until init() is called.
     */
    public BaseWebController(ReaderBaseActivity activity, WebView webView, ProgressBar progressBar) {
        this.activity = activity;
        this.webView = webView;
        this.progressBar = progressBar;
    }

    /**
     * Custom listeners are cast to the concrete inner classes, so an argument that only implements
     * the marker interface throws ClassCastException. Each null argument gets a default instance.
     * setupWebView() runs last, after the clients are installed.
     */
    public void init(NavigatorCallback navigatorInterface, PageEventListener pageEventListener, ChromeEventListener chromeEventListener) {

        if (navigatorInterface != null) {
            setNavigator((WebNavigator) navigatorInterface);
        } else {
            navigator = new WebNavigator(webView);
        }

        if (pageEventListener != null) {
            webViewClient = (CustomWebViewClient) pageEventListener;
            webView.setWebViewClient(webViewClient);
        } else {
            webViewClient = new CustomWebViewClient();
            webView.setWebViewClient(webViewClient);
        }

        if (chromeEventListener != null) {
            chromeClient = (CustomWebChromeClient) chromeEventListener;
            webView.setWebChromeClient(chromeClient);
        } else {
            chromeClient = new CustomWebChromeClient();
            webView.setWebChromeClient(chromeClient);
        }

        if (activity != null) {
            // Sets the host window's pixel format to translucent before the WebView settings are
            // applied.
            activity.getWindow().setFormat(PixelFormat.TRANSLUCENT);
        }
        setupWebView();
    }

    protected void setupWebView() {
        // Each step is a protected hook that subclasses can override. Download handling is not
        // part of this sequence.
        configureSettings();
        registerJsBridges();
        configureScrollBar();
        configureTextSize();
    }

    protected void configureSettings() {
        WebSettings settings = webView.getSettings();
        // A wide viewport combined with overview mode makes pages open zoomed out to fit the
        // screen width.
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);

        // 使WebView可以通过file协议访问file文件夹中的JavaScript脚本文件
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            // On API 16 and later, file and content URLs may be loaded, but pages loaded from file
            // URLs get no access to other file URLs or to other origins.
            settings.setAllowFileAccess(true);
            settings.setAllowContentAccess(true);
            settings.setAllowFileAccessFromFileURLs(false);
            settings.setAllowUniversalAccessFromFileURLs(false);
        }
    }

    protected void configureScrollBar() {
        // Scroll bars are drawn over the content inside the padding area.
        webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
    }

    protected void configureTextSize() {
        webView.getSettings()
                .setTextSize(WebSettings.TextSize.NORMAL);
    }

    /**
     * Not called by setupWebView(). When installed, a download URL is handed in an ACTION_VIEW
     * intent to whatever activity handles it.
     */
    protected void setupDownloadListener() {
        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                activity.startActivity(intent);
            }
        });
    }

    /**
     * Each object is registered under the name given as the second argument. The login and user
     * bridges are also kept in fields because handlePayResult() calls them.
     */
    protected void registerJsBridges() {

        //******************************* begin js1登录
        loginJs = new JSLogin(activity);
        // After a login completes, the callback from createLoginCallback() force-reloads the page.
        loginJs.setNextLoginTask(createLoginCallback());
        webView.addJsBridge(loginJs, "readerlogin");
        //******************************* end js1
        // js2，用户数据
        userJs = new JSUser(activity, webView);
        webView.addJsBridge(userJs, "JSUser");
        //******************************* end js2

        JSContent jsContent = new JSContent(activity);
        // The controller itself receives JSContent's dialog-close callback.
        jsContent.setDialogCloseCallBack(this);
        webView.addJsBridge(jsContent, "JSContent");

        webView.addJsBridge(new JSDownLoad(activity), "downloadbook");//js1 下载书籍
        webView.addJsBridge(new JSReadOnline(activity), "readonline");//js1 书籍阅读
        webView.addJsBridge(new JSDetail(activity), "JSDetail");//js1 书籍详情
        webView.addJsBridge(new JSUpdate(activity), "JSUpdate");
        webView.addJsBridge(new JSSendSMS(activity), "sendvip");//js1 发送短信激活vip
        webView.addJsBridge(new JSPay(activity, webView), "pay");//js1 pay
        webView.addJsBridge(new JSToast(activity), "JSToast");//js1 toast
        webView.addJsBridge(new JSGoToWeb(activity), "JSGoToWeb");//js1 跳转网址
        webView.addJsBridge(new JSAPP(activity), "JSApp");
        webView.addJsBridge(new JSAddToBookShelf(activity), "JSAddToShelf");
        webView.addJsBridge(new JSBookDir(activity), "bookdir");//js1 bookdir
        webView.addJsBridge(new JSSearch(activity), "JSSearch");//js1 search
        webView.addJsBridge(new JSSns(activity), "JSSns");//js1 JSSns
        // JSReload and, below, JSInteract get the controller so the page can call back into it.
        webView.addJsBridge(new JSReload(activity, this), "JSReload");//js1 JSReload
        webView.addJsBridge(new JSDialog(activity), "JSDialog");//js1 JSDialog
        webView.addJsBridge(new JSbookshelf(activity), "JSbookshelf");//js1 JSbookshelf
        webView.addJsBridge(new JsCoupon(activity), "JsCoupon");//js1 JsCoupon
        webView.addJsBridge(new JSBook(activity), "JSBook");//js2 JSBook
        webView.addJsBridge(new JSInteract(activity, webView, this), "JSInteract");//js2 JSInteract
        webView.addJsBridge(new JSUtils(activity), "JSUtils");//js2 JSUtils
        webView.addJsBridge(new JSCouponTree(activity), "JSCouponTree");//js2 JSCouponTree
        webView.addJsBridge(new JSStorage(webView), "JSStorage");
        webView.addJsBridge(new JSOfflineInterface(webView), "JSOfflineInterface");
    }

    /**
     * 创建 Login 后的回调任务
     */
    public LoginStatusListener createLoginCallback() {
        // Only status 1 triggers a stop-and-reload. Every other status is ignored.
        return status -> {
            switch (status) {
                case 1:
                    forceReload();
                    break;
                default:
                    break;
            }
        };
    }

    protected void setNavigator(WebNavigator navigator) {
        this.navigator = navigator;
    }

    /**
     * Returns false when init() has not run, and otherwise applies the navigator's history checks.
     */
    public boolean canGoBack() {
        return navigator != null ? navigator.canGoBackInPage() : false;
    }

    public void goBack() {
        if (navigator != null) {
            navigator.goBack();
        }
    }

    /**
     * The URL given by this callback is stored as the navigator's errorMessage.
     */
    @Override
    public void onUrl(String url) {
        if (navigator != null) {
            navigator.setErrorMessage(url);
        }
    }

    public void reload() {
        if (navigator != null) {
            navigator.reload();
        }
    }

    /**
     * A refresh request only acts when the top history entry is the error page, because it goes
     * through retryErrorPage().
     */
    @Override
    public void onRefresh() {
        if (navigator != null) {
            navigator.retryErrorPage();
        }
    }

    /**
     * Reloads whatever targetUrl currently holds, without resolving it again. onBinderConnected()
     * uses this.
     */
    public void loadCurrentUrl() {
        if (navigator != null) {
            navigator.loadTargetUrl();
        }
    }

    public void loadUrl(String url) {
        if (navigator != null) {
            navigator.navigateTo(url);
        }
    }

    public void forceReload() {
        if (navigator != null) {
            navigator.stopAndReload();
        }
    }

    /**
     * Removes every cookie from the shared cookie manager, not only those for this page.
     */
    public void destroy() {
        if (navigator != null) {
            navigator.destroyView();
        }
        CookieManager.getInstance()
                .removeAllCookie();
    }

    @Override
    public void onWebMessage(String msgData) {
        if (navigator != null) {
            navigator.onWebMessage(msgData);
        }
    }

    @Override
    public void onPageEvent(String data) {
        if (navigator != null) {
            navigator.onPageEvent(data);
        }
    }

    public void onHostDetached() {
        if (navigator != null) {
            navigator.onDetach();
        }
    }

    /**
     * Returns false both before init() and with the base navigator.
     */
    public boolean hasUnfinishedPage() {
        return navigator != null ? navigator.hasPendingLoad() : false;
    }

    /**
     * Returns true for request codes 20001 and 20002 whatever the result code is, and false for
     * any other request, so other handlers can try it.
     */
    public boolean handlePayResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 20001) {
            int realSaveNum = 0;
            // realSaveNum stays 0 when there is no intent or the extra is empty. Otherwise the
            // extra is parsed as an int.
            if (data != null && !TextUtils.isEmpty(data.getStringExtra("realSaveNum"))) {
                realSaveNum = Integer.parseInt(data.getStringExtra("realSaveNum"));
            }
            String msg = PayManager.getChargeMessage(data);

            // Result code 0 reloads and then reports code 0. Code -3 reports -1 without a reload.
            // Code 5 starts login. Code 20003 does nothing. Any other code shows a toast and
            // reports -2.
            if (resultCode == 0) {
                forceReload();
                callPayFinish(0, msg, realSaveNum);
            } else if (resultCode == -3) {
                callPayFinish(-1, msg, realSaveNum);
            } else if (resultCode == 5) {
                loginJs.toLogin();
            } else if (resultCode != 20003) {
                //充值失败
                ToastHelper
                        .makeText(activity, "充值失败", Toast.LENGTH_SHORT)
                        .show();
                callPayFinish(-2, msg, realSaveNum);
            }
            return true;
        } else if (requestCode == 20002) {
            // Defaults apply when no intent is returned. errMsg can still become null if the extra
            // is absent.
            int month = 0;
            int cost = 0;
            String errMsg = "";
            if (data != null) {
                month = data.getIntExtra("month", 0);
                cost = data.getIntExtra("cost", 0);
                errMsg = data.getStringExtra("errorMsg");
            }

            if (resultCode == 0) {
                forceReload();
                callMonthlyFinish(0, errMsg, month, cost);
            } else if (resultCode == -3) {
                callMonthlyFinish(-1, errMsg, month, cost);
            } else if (resultCode == 5) {
                loginJs.toLogin();
            } else if (resultCode == 20000) {
                ToastHelper
                        .makeText(activity, R.string.profile_monthly_payment_success, Toast.LENGTH_SHORT)
                        .show();

                forceReload();
                callMonthlyFinish(0, errMsg, month, cost);
            } else if (resultCode != 20003) {
                // 充值失败
                ToastHelper
                        .makeText(activity, R.string.profile_monthly_payment_failed, Toast.LENGTH_SHORT)
                        .show();

                callMonthlyFinish(-2, errMsg, month, cost);
            }
            return true;
        }
        return false;
    }

    private void callPayFinish(int code, String msg, int saveNum) {
        try {
            // 充值回调,code(0：成功，-1：取消，-2：失败),count(充值条数),price(充值金额),user(用户信息)
            JSONObject data = new JSONObject();
            data.put("code", code);
            data.put("count", saveNum);
            // Price is the count divided by 100, written as a string. For example, saveNum 250
            // gives 2.5f and the string "2.5".
            data.put("price", "" + saveNum / 100.0f);
            data.put("user", buildUserJson());

            // The payload is delivered through the JSUser bridge, so userJs must have been
            // registered by init().
            userJs.callFinish(data.toString());
        } catch (JSONException e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    private void callMonthlyFinish(int code, String errMsg, int month, int cost) {
        try {
            // 包月充值回调,code(0：成功，-1：取消，-2：失败),month(充值月份),price(充值金额),user(用户信息)
            JSONObject data = new JSONObject();
            data.put("code", code);
            data.put("month", month);
            // Unlike callPayFinish, cost is put in unchanged as an int, with no division by 100.
            data.put("price", cost);
            data.put("errMsg", errMsg);
            data.put("user", buildUserJson());

            userJs.callFinish(data.toString());
        } catch (JSONException e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    private JSONObject buildUserJson() {
        // Takes the user from LoginStateHolder at the moment the result is reported.
        LoginUser user = LoginStateHolder.getUser();
        JSONObject data = new JSONObject();
        try {
            data.put("uid", user.getUin());
            data.put("openId", user.getOpenId());
            data.put("loginKey", user.getAccessToken());
            data.put("nickname", user.getNickname());
            data.put("avatarUrl", user.getAvatarUrl());
        } catch (JSONException e) {
            // A failed put leaves the fields added so far in place, and that partial object is
            // still returned.
            ThrowableExtension.printStackTrace(e);
        }
        return data;
    }

    public void onBinderConnected() {
        Log.d("handleMessageImp", "MESSAGE_BINDER_CONNECTED");
        // Loads only if loadTargetUrl() deferred a load earlier. Otherwise a connection event
        // causes no reload.
        if (!pendingReload) {
            loadCurrentUrl();
        }
    }

    /**
     * 设置原始URL
     *
     * @param originUrl 待设置的原始URL
     */
    public void setOriginUrl(String originUrl) {
        // Writes the navigator field directly, without resolving or loading the URL.
        navigator.targetUrl = originUrl;
    }

    /**
     * 获取原始URL
     *
     * @return 原始URL
     */
    public String getOriginUrl() {
        return navigator.targetUrl;
    }

    /**
     * 获取当前URL
     *
     * @return 当前URL
     */
    public String getCurrentUrl() {
        return navigator.currentUrl;
    }

    /**
     * 复位当前URL使用原始URL
     */
    public void resetCurrentUrl() {
        setCurrentUrl(null);
    }

    /**
     * 设置当前url
     *
     * @param currentUrl 当前url
     */
    public void setCurrentUrl(String currentUrl) {
        // A null or empty argument falls back to targetUrl. For example, resetCurrentUrl() makes
        // currentUrl equal to the original URL.
        String url = (null == currentUrl || currentUrl.equals("")) ? navigator.targetUrl : currentUrl;
        navigator.currentUrl = url;
    }

    /**
     * 当前页面是否是错误页
     */
    public boolean isErrorPageShown() {
        return errorPageShown;
    }


    public void setErrorPageShown(boolean errorPageShown) {
        this.errorPageShown = errorPageShown;
    }

    /**
     * 是否正处于重定向过程中
     */
    public boolean isRedirectPending() {
        return redirectPending;
    }

    public void setRedirectPending(boolean redirectPending) {
        this.redirectPending = redirectPending;
    }

    public boolean isReloadPending() {
        return reloadPending;
    }

    public void setReloadPending(boolean reloadPending) {
        this.reloadPending = reloadPending;
    }

    public ProgressBar getProgressBar() {
        return progressBar;
    }

    public FrameLayout getContainerLayout() {
        return null;
    }

    public CustomWebChromeClient getChromeClient() {
        return null;
    }

    public WebView getWebView() {
        return webView;
    }

    public boolean syncCookies(Bundle bundle){
        CookieManager cookieManager = CookieManager.getInstance();
        if (bundle != null) {
            // Both cookies are set on the scheme and authority of the original URL, as built by
            // getBaseHost().
            cookieManager.setCookie(getBaseHost(), "ywguid=" + bundle.getString("ywguid"));
            cookieManager.setCookie(getBaseHost(), "ywkey=" + bundle.getString("ywkey"));
        }

        // The result only says whether any cookie exists for the original URL, whether or not the
        // bundle supplied one.
        String cookieString = cookieManager.getCookie(getOriginUrl());
        // The explicit sync through CookieSyncManager runs only below API 21.
        if (activity != null && Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            CookieSyncManager.createInstance(activity).sync();
        }
        return !TextUtils.isEmpty(cookieString);
    }

    public String getBaseHost() {
        // Returns an empty string when there is no original URL.
        String host = "";
        if(!TextUtils.isEmpty(getOriginUrl())){
            Uri uri=Uri.parse(getOriginUrl());
            host=uri.getScheme()+"://"+uri.getAuthority();
            Log.d("cookie","host="+host);
        }
        return host;
    }
}
