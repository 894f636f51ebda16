/*
 * Writes debug-level logcat lines only while YWPushSDK.isLogDebug() is true; the one-argument form
 * uses the tag YWPush.
 */
package com.ixlefen.push.b;

import android.util.Log;

import com.ixlefen.push.YWPushSDK;

public class Logger {
    public static void log(String tag, String message) {
        if (YWPushSDK.isLogDebug()) {
            Log.d(tag, message);
        }
    }

    public static void log(String message) {
        log("YWPush", message);
    }
}
