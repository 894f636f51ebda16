package com.qq.reader.module.profile;

import android.app.Activity;

import com.huawei.walletapi.server.download.WalletManager;

/**
 * Opens the Huawei wallet from the profile tab (the Huawei coin entry of the account header).
 */
public class ProfileNavigator {

    /**
     * What the profile page hands over when it sets up the wallet entry.
     */
    public interface NavigatorCallback {
    }

    private static NavigatorCallback callback;

    public static void setCallback(NavigatorCallback navigatorCallback) {
        callback = navigatorCallback;
    }

    /**
     * Shows the user's Huawei coins in the wallet; the wallet itself offers the download when it
     * is missing or too old.
     */
    public static void open(Activity activity) {
        if (activity == null) {
            return;
        }
        WalletManager wallet = WalletManager.getInstance();
        wallet.activity = activity;
        wallet.startWallet(activity, wallet.hcoinAction);
    }
}
