package com.qq.reader.view.web;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.qq.reader.activity.WebBrowserForContents;
import com.qq.reader.adv.AdvItem;
import com.qq.reader.common.web.js.v1.JsAdEvent;
import com.qq.reader.qurl.QUrlHelper;
import com.qq.reader.web.webview.WebView;

/**
 * A pop-up ad over a page: a web view with the ad (a page at a URL, or HTML when the pop-up type
 * is TYPE_HTML) and a close button. Once the ad has loaded, bindAdv's handler gets message
 * MSG_SHOW with the ad; the page decides then whether to showAdv.
 */
public class WebAdvPopup implements JsAdEvent.AdEventListener {
    public static final int TYPE_HTML = 1;
    public static final int MSG_SHOW = 65538;
    public static final int MSG_DISMISS = 65539;

    private final Activity activity;
    private final int popupType;
    private final String popupContent;
    private final Dialog dialog;
    private final WebView webView;
    private Handler handler;

    public WebAdvPopup(Activity activity, int popupType, String popupContent) {
        this.activity = activity;
        this.popupType = popupType;
        this.popupContent = popupContent;

        FrameLayout root = new FrameLayout(activity);
        webView = new WebView(activity);
        webView.setBackgroundColor(Color.TRANSPARENT);
        webView.addJsInterface(new JsAdEvent(this), "JsAdEvent");
        root.addView(webView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        TextView close = new TextView(activity);
        close.setText("\u00d7");
        close.setTextColor(Color.WHITE);
        close.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
        close.setPadding(24, 0, 24, 0);
        close.setOnClickListener(v -> dismissAdv());
        root.addView(close, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));

        dialog = new Dialog(activity, android.R.style.Theme_Translucent_NoTitleBar);
        dialog.setContentView(root);
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0x99000000));
        }
        dialog.setOnDismissListener(d -> webView.destroy());
    }

    /**
     * Loads the ad; when it has loaded, handler gets MSG_SHOW with item as its obj.
     */
    public void bindAdv(final AdvItem item, Handler handler) {
        this.handler = handler;
        webView.setWebViewClient(new com.tencent.smtt.sdk.WebViewClient() {
            private boolean sent = false;

            @Override
            public void onPageFinished(com.tencent.smtt.sdk.WebView view, String url) {
                if (!sent && WebAdvPopup.this.handler != null) {
                    sent = true;
                    Message message = WebAdvPopup.this.handler.obtainMessage(MSG_SHOW, item);
                    WebAdvPopup.this.handler.sendMessage(message);
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(com.tencent.smtt.sdk.WebView view, String url) {
                onAdClick(url);
                return true;
            }
        });
        if (popupType == TYPE_HTML) {
            webView.loadDataWithBaseURL(null, popupContent, "text/html", "utf-8", null);
        } else {
            webView.loadUrl(popupContent);
        }
    }

    public boolean isAdvShowing() {
        return dialog.isShowing();
    }

    public void showAdv() {
        if (!activity.isFinishing() && !dialog.isShowing()) {
            dialog.show();
        }
    }

    public void dismissAdv() {
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /** A tap on the ad opens its link (an in-app link, or a page in the app's browser). */
    @Override
    public void onAdClick(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        if (QUrlHelper.isQUrl(url)) {
            QUrlHelper.openQurl(activity, url);
        } else {
            Intent intent = new Intent(activity, WebBrowserForContents.class);
            intent.putExtra(WebBrowserForContents.EXTRA_URL, url);
            activity.startActivity(intent);
        }
        dismissAdv();
    }

    @Override
    public void onAdClose() {
        dismissAdv();
    }
}
