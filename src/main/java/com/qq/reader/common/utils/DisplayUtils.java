package com.qq.reader.common.utils;

import android.app.Activity;
import android.content.Context;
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

    /**
     * Whether the screen only records a display mode change for later: true while the activity
     * shares the screen (multi-window), where the system read mode is not applied at once.
     */
    public static boolean getDisplayState(Activity activity) {
        return isInMultiWindowMode(activity);
    }

    /**
     * dp to pixels on the context's screen, rounded to the nearest pixel.
     */
    public static int dp2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * sp to pixels on the context's screen, rounded to the nearest pixel.
     */
    public static int spToPx(Context context, float sp) {
        return (int) (sp * context.getResources().getDisplayMetrics().scaledDensity + 0.5f);
    }
}
