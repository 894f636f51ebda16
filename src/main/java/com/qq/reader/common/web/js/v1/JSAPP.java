package com.qq.reader.common.web.js.v1;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.webkit.JavascriptInterface;

/**
 * Page bridge "JSApp": about apps on the device: whether one is installed, and opening it.
 */
public class JSAPP {
    private final Activity activity;

    public JSAPP(Activity activity) {
        this.activity = activity;
    }

    @JavascriptInterface
    public boolean isInstalled(String packageName) {
        try {
            activity.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** False when the app is not installed or has no launcher screen. */
    @JavascriptInterface
    public boolean openApp(String packageName) {
        Intent intent = activity.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent == null) {
            return false;
        }
        activity.startActivity(intent);
        return true;
    }

    @JavascriptInterface
    public String getVersionName() {
        try {
            return activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
