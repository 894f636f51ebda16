package com.qq.reader.common.utils;

import android.app.Activity;
import android.os.Bundle;

import com.alibaba.android.arouter.launcher.ARouter;
import com.tencent.mars.xlog.Log;

/**
 * Opens the app's screens by route.
 */
public class JumpUtils {

    private static final String TAG = "JumpUtils";

    /**
     * Extras shared by the screens opened from a notification; none yet.
     */
    public static Bundle buildExtras() {
        return new Bundle();
    }

    /**
     * The user agreement. No web page screen is in this build, so the request is only logged.
     */
    public static void openFirstContract(Activity activity) {
        Log.i(TAG, "openFirstContract: no web page screen in this build");
    }

    /**
     * The privacy policy. No web page screen is in this build, so the request is only logged.
     */
    public static void openSecondContract(Activity activity) {
        Log.i(TAG, "openSecondContract: no web page screen in this build");
    }

    /**
     * The user's online (cloud) book list, to import from.
     */
    public static void goOnlineImport(Activity activity, int requestCode) {
        ARouter.getInstance().build("/bookStore/cloudBookList").navigation(activity, requestCode);
    }

    /**
     * Import of a book file from the device.
     */
    public static void goLocalImport(Activity activity, int requestCode) {
        ARouter.getInstance().build("/reader/localImport").navigation(activity, requestCode);
    }
}
