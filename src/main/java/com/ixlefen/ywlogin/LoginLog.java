/*
 * Writes error logs, but only while ApiUrls.debug is true.
 */
package com.ixlefen.ywlogin;

import android.util.Log;

public class LoginLog {

    private static String logTag = "LoginSDK";

    public static void logError(String msg) {
        if (ApiUrls.debug) {
            Log.e(logTag, msg);
        }
    }

    public static void logErrorWithTag(String tag, String msg) {
        if (ApiUrls.debug) {
            Log.e(tag, msg);
        }
    }
}
