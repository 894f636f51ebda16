// Stand-in for the vendor pay SDK core (com.ixlefen.paylibrary.utils.YWLog): switchable logging.
package com.ixlefen.paylibrary.utils;

import android.util.Log;

public class YWLog {
    private static boolean show = false;

    public static void showLog(boolean showLog) {
        show = showLog;
    }

    public static void d(String tag, String msg) {
        if (show) {
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void i(String tag, String msg) {
        if (show) {
            Log.i(tag, String.valueOf(msg));
        }
    }
}
