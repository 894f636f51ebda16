/*
 * Shows the splash as a bundled HTML page in a web view. stop just calls start, which finds the
 * view, enables JavaScript with wide-viewport overview layout, and loads the asset.
 */
package com.qq.reader.view;

import android.os.Handler;

import com.dravovel.nyb.R;
import com.qq.reader.activity.AbsSplashActivity;
import com.qq.reader.activity.SplashDelegate;
import com.qq.reader.web.webview.WebView;
import com.tencent.smtt.sdk.WebSettings;

public class WebSplashUi implements SplashDelegate {

    private AbsSplashActivity activity;

    @Override
    public int getLayoutId() {
        return R.layout.splash_web;
    }

    @Override
    public void attach(AbsSplashActivity ctx, Handler handler) {
        // The handler is not kept, so this delegate never sends the activity a finish message;
        // attach must still run before start, which looks up the view through the activity.
        this.activity = ctx;
    }


    @Override
    public void start() {
        WebView webView = activity.findViewById(R.id.webview);
        configureWebView(webView);
        webView.loadUrl("file:///android_asset/splash.html");
    }

    @Override
    public void stop() {
        this.start();
    }

    private void configureWebView(WebView webView) {
        WebSettings wSettings = webView.getSettings();
        wSettings.setJavaScriptEnabled(true);
        wSettings.setUseWideViewPort(true);
        wSettings.setLoadWithOverviewMode(true);
    }

    @Override
    public void release() {

    }
}
