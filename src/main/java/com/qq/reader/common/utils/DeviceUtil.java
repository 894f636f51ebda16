package com.qq.reader.common.utils;

import android.app.Activity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * Status bar helpers for the app's screens.
 */
public class DeviceUtil {

    /**
     * Lets the window draw the status bar background itself, so its colour can be set.
     */
    public static void initStatusBar(Activity activity) {
        if (activity == null) {
            return;
        }
        Window window = activity.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
    }

    public static void setStatusBarColor(Activity activity, int color) {
        if (activity == null) {
            return;
        }
        activity.getWindow().setStatusBarColor(color);
    }

    /**
     * darkMode true: the page under the status bar is dark, so its icons are light; false: dark
     * icons over a light page.
     */
    public static void setStatusBarMode(Activity activity, boolean darkMode) {
        if (activity == null) {
            return;
        }
        View decor = activity.getWindow().getDecorView();
        int flags = decor.getSystemUiVisibility();
        if (darkMode) {
            flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        } else {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        decor.setSystemUiVisibility(flags);
    }

    /**
     * Lays a page's view out again for the current screen: the window insets (status and
     * navigation bars, cut-outs) are dispatched to it anew, as after a tab page is shown again.
     */
    public static void adaptView(View view) {
        if (view == null) {
            return;
        }
        view.requestApplyInsets();
    }

    /**
     * A dialog over the full-screen reader keeps the reader's look: its window hides the status
     * bar and, in landscape, the navigation bar as well, and they come back only for a swipe.
     */
    public static void setDialogImmersive(android.app.Dialog dialog, boolean isPortrait) {
        if (dialog == null || dialog.getWindow() == null) {
            return;
        }
        Window window = dialog.getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        int flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        if (!isPortrait) {
            flags |= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;
        }
        window.getDecorView().setSystemUiVisibility(flags);
    }

    /**
     * Lets a full-window dialog lay out under the status bar (fullScreen) as its activity does.
     */
    public static void adjustDialog(android.app.Dialog dialog, boolean fullScreen) {
        if (dialog == null || dialog.getWindow() == null) {
            return;
        }
        if (fullScreen) {
            dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                    | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        } else {
            dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }
    }

    /**
     * The device can hide the navigation bar in full screen (immersive mode, Android 4.4 on).
     */
    public static boolean isSupportedDevice() {
        return android.os.Build.VERSION.SDK_INT >= 19;
    }
}
