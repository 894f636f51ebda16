package com.qq.reader.common.web.js.v1;

import android.app.Activity;
import android.webkit.JavascriptInterface;

import com.qq.reader.common.upgrade.UpgradeManager;

/**
 * Page bridge "JSUpdate": checks for a new version of the app.
 */
public class JSUpdate {
    private final Activity activity;

    public JSUpdate(Activity activity) {
        this.activity = activity;
    }

    @JavascriptInterface
    public void checkUpdate() {
        activity.runOnUiThread(() -> UpgradeManager.getInstance().checkUpdate(activity));
    }
}
