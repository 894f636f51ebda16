package com.qq.reader.common.web.js.v1;

import android.app.Activity;
import android.webkit.JavascriptInterface;

import com.qq.reader.common.web.js.v2.JSUser;

/**
 * Page bridge "JsCoupon": the coupon the user picked in the page goes back to the buy dialog, as
 * JSUser.returnSelectedCoupon sends it.
 */
public class JsCoupon {
    private final Activity activity;

    public JsCoupon(Activity activity) {
        this.activity = activity;
    }

    @JavascriptInterface
    public void selectCoupon(String couponJson) {
        new JSUser(activity).returnSelectedCoupon(couponJson);
    }
}
