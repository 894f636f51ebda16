package com.qq.reader.common.utils;

import android.app.Activity;
import android.os.Build;

/**
 * Window display checks.
 */
public class DisplayUtils {

    /**
     * Split-screen mode exists from API 24 (N).
     */
    public static boolean isInMultiWindowMode(Activity activity) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && activity.isInMultiWindowMode();
    }
}
