package com.qq.reader.common.web.js.v2;

import android.app.Activity;

import com.qq.reader.web.js.bridge.JsMethodRegistry;

/**
 * Page bridge "JSCouponTree": the coupon list page hands the picked coupon back to the buy dialog.
 */
public class JSCouponTree extends JsMethodRegistry.JsHandler {
    private Activity activity;

    public JSCouponTree() {
    }

    public JSCouponTree(Activity activity) {
        this.activity = activity;
    }

    public void returnSelectedCoupon(String coupon) {
        if (activity != null) {
            new JSUser(activity).returnSelectedCoupon(coupon);
        }
    }
}
