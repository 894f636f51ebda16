package com.qq.reader.web.webview;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.JsPromptResult;

import com.qq.reader.web.js.bridge.JsMethodRegistry;
import com.qq.reader.web.offline.request.OfflineRequestManager;
import com.tencent.smtt.sdk.WebChromeClient;

/**
 * The app's WebView, on the X5 WebView. Bridges added with addJsBridge are reached by the page:
 * plain objects through their @JavascriptInterface methods, JsMethodRegistry.JsHandler bridges
 * through a "jsbridge://name/method" prompt.
 */
public class WebView extends com.tencent.smtt.sdk.WebView {

    private final JsMethodRegistry jsRegistry = new JsMethodRegistry();

    private final OfflineRequestManager offlineRequestManager = new OfflineRequestManager(this);

    private final JsMethodRegistry.JsCallback jsCallback = script -> post(() -> loadUrl("javascript:" + script));

    public WebView(Context context) {
        super(context);
        setWebChromeClient(null);
    }

    public WebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWebChromeClient(null);
    }

    public WebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setWebChromeClient(null);
    }

    /**
     * Adds a bridge under name: a JsHandler goes into this view's registry, any other object is
     * added as a JavaScript interface.
     */
    public void addJsBridge(Object bridge, String name) {
        if (bridge instanceof JsMethodRegistry.JsHandler) {
            jsRegistry.register(name, (JsMethodRegistry.JsHandler) bridge);
        } else {
            getSettings().setJavaScriptEnabled(true);
            addJavascriptInterface(bridge, name);
        }
    }

    /**
     * Rounds the view's corners to radius pixels (the page is clipped to them).
     */
    public void setRadius(final int radius) {
        setOutlineProvider(new android.view.ViewOutlineProvider() {
            @Override
            public void getOutline(android.view.View view, android.graphics.Outline outline) {
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), radius);
            }
        });
        setClipToOutline(radius > 0);
    }

    /**
     * Readies the view before its dialog shows: visible and holding the focus, so the page
     * takes input at once.
     */
    public void prepare() {
        setVisibility(VISIBLE);
        requestFocus();
    }

    public void addJsInterface(Object bridge, String name) {
        addJsBridge(bridge, name);
    }

    /** Runs the HTTP requests this view's page makes through JSOfflineInterface. */
    public OfflineRequestManager getOfflineRequestManager() {
        return offlineRequestManager;
    }

    /**
     * Stops the page and leaves the view blank, for a view that is shown again later.
     */
    public void cleanUp() {
        stopLoading();
        loadUrl("about:blank");
        clearHistory();
    }

    /**
     * The client gets the progress, title, custom view and prompt calls, except the bridge
     * prompts, which this view answers.
     */
    @Override
    public void setWebChromeClient(final WebChromeClient client) {
        getSettings().setJavaScriptEnabled(true);
        super.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(com.tencent.smtt.sdk.WebView view, int newProgress) {
                if (client != null) {
                    client.onProgressChanged(view, newProgress);
                }
            }

            @Override
            public void onReceivedTitle(com.tencent.smtt.sdk.WebView view, String title) {
                if (client != null) {
                    client.onReceivedTitle(view, title);
                }
            }

            @Override
            public void onShowCustomView(android.view.View view, com.tencent.smtt.export.external.interfaces.IX5WebChromeClient.CustomViewCallback callback) {
                if (client != null) {
                    client.onShowCustomView(view, callback);
                }
            }

            @Override
            public void onHideCustomView() {
                if (client != null) {
                    client.onHideCustomView();
                }
            }

            @Override
            public boolean onJsPrompt(com.tencent.smtt.sdk.WebView view, String url, String message, String defaultValue, JsPromptResult result) {
                if (JsMethodRegistry.isBridgeUrl(message)) {
                    String answer = jsRegistry.dispatch(getContext(), message, defaultValue, jsCallback);
                    result.confirm(answer == null ? "" : answer);
                    return true;
                }
                return client != null && client.onJsPrompt(view, url, message, defaultValue, result);
            }
        });
    }
}
