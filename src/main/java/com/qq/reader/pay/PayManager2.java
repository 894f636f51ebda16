package com.qq.reader.pay;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;

import com.qq.reader.common.login.LoginManager;
import com.qq.reader.common.login.model.LoginStateHolder;
import com.qq.reader.common.utils.AppVersion;
import com.qq.reader.common.utils.AutoPayUtil;
import com.qq.reader.common.utils.CommonUtility;

/**
 * Quick buy: pays for a number of book coins straight away (a coin purchase, product type 1,
 * through PayManager), without the charge screen.
 */
public class PayManager2 {

    /** Book coins per yuan. */
    private static final int COINS_PER_YUAN = 100;

    /**
     * amount is in book coins; source names where the payment started (the app's source when
     * null).
     */
    public static void pay(Activity activity, int amount, String source, PayManager.PayCallback callback) {
        Bundle payData = basePayData();
        payData.putString("openId", LoginManager.getInstance().getLoginAccount());
        payData.putDouble("price", amount / (double) COINS_PER_YUAN);
        payData.putInt("productCount", amount);
        if (source != null) {
            payData.putString("source", source);
        }
        payData.putInt("productType", 1);
        payData.putString("appVersion", AppVersion.getVersionName());
        PayManager.getInstance().requestPay(activity, payData, callback);
    }

    /** The fields every pay request carries. */
    public static Bundle basePayData() {
        Bundle payData = new Bundle();
        payData.putString("token", LoginManager.getInstance().getLoginToken());
        payData.putString("ywkey", LoginStateHolder.isLoggedIn() ? LoginStateHolder.getUser().getVipEndTime() : null);
        payData.putInt("appId", 53);
        payData.putInt("areaId", 3);
        payData.putString("uid", LoginManager.getInstance().getLoginAccount());
        payData.putString("source", AutoPayUtil.getSource());
        payData.putInt("sdkSource", 0);
        payData.putString("imei", CommonUtility.getQimei());
        payData.putString("deviceType", Build.MANUFACTURER + "_" + Build.MODEL);
        return payData;
    }
}
