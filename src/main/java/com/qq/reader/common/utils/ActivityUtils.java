package com.qq.reader.common.utils;

import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.view.WindowInsets;

/**
 * Facts about an activity's screen.
 */
public class ActivityUtils {

    /**
     * Whether the screen has a cut-out (notch) where the activity's window lies; always false
     * before Android 9, which has no cut-out API.
     */
    public static boolean hasNotchScreen(Activity activity) {
        if (activity == null || Build.VERSION.SDK_INT < 28) {
            return false;
        }
        View decor = activity.getWindow().getDecorView();
        WindowInsets insets = decor.getRootWindowInsets();
        return insets != null && insets.getDisplayCutout() != null;
    }
}
