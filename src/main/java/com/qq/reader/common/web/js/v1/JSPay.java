package com.qq.reader.common.web.js.v1;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.JavascriptInterface;

import com.alibaba.android.arouter.launcher.ARouter;
import com.qq.reader.pay.PayManager;
import com.qq.reader.web.webview.WebView;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;

/**
 * Page bridge "pay", also used by native screens: opens the book-coin charge (request 20001) and
 * the monthly membership (request 20002) screens, whose results come back to the activity, and
 * hands a page's payment order to PayManager.
 */
public class JSPay {
    public static final int REQUEST_CHARGE = 20001;
    public static final int REQUEST_MONTHLY = 20002;

    private final Activity activity;
    private WebView webView;

    public JSPay(Activity activity) {
        this.activity = activity;
    }

    public JSPay(Activity activity, WebView webView) {
        this.activity = activity;
        this.webView = webView;
    }

    @JavascriptInterface
    public void charge(String from) {
        charge(from, 0);
    }

    /**
     * from tells the charge screen where the charge started; type is the kind of charge it offers.
     */
    @JavascriptInterface
    public void charge(String from, int type) {
        Bundle bundle = new Bundle();
        bundle.putString("from", from);
        bundle.putInt("type", type);
        ARouter.getInstance().build("/pay/charge/coin").with(bundle).navigation(activity, REQUEST_CHARGE);
    }

    @JavascriptInterface
    public void openVip() {
        ARouter.getInstance().build("/pay/charge/month").navigation(activity, REQUEST_MONTHLY);
    }

    /**
     * payJson holds the order as PayManager reads it (token, ywkey, appId, price, productType, ...);
     * callback is the page function that gets the result as JSON.
     */
    @JavascriptInterface
    public void pay(String payJson, final String callback) {
        final Bundle payData = new Bundle();
        try {
            JSONObject json = new JSONObject(payJson);
            Iterator<String> keys = json.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                Object value = json.get(key);
                if (value instanceof Integer) {
                    payData.putInt(key, (Integer) value);
                } else if (value instanceof Number) {
                    payData.putDouble(key, ((Number) value).doubleValue());
                } else {
                    payData.putString(key, String.valueOf(value));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }
        activity.runOnUiThread(() -> PayManager.getInstance().requestPay(activity, payData, result -> {
            if (webView == null || callback == null) {
                return;
            }
            JSONObject answer = new JSONObject();
            try {
                for (String key : result.keySet()) {
                    answer.put(key, result.get(key));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            webView.post(() -> webView.loadUrl("javascript:" + callback + "(" + answer + ")"));
        }));
    }
}
