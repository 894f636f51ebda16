package com.dravovel.nyb.utils;

import com.tencent.mars.xlog.Log;

/**
 * The app-shell's log calls, written to the app's log.
 */
public class LogUtils {

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void e(String msg) {
        Log.e("nyb", msg);
    }
}
