// Stand-in for the Bugly crash-report SDK (com.tencent.bugly.crashreport.CrashReport): logs crashes locally, sends nothing.
package com.tencent.bugly.crashreport;

import android.content.Context;
import android.util.Log;

public class CrashReport {
    private static final String TAG = "CrashReport";
    private static String appId;
    private static String userId;

    /**
     * The debug flag is ignored here, while Bugly uses it to turn on its own debug logging.
     */
    public static synchronized void initCrashReport(Context context, String id, boolean debug) {
        if (appId == null) {
            final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler((thread, error) -> {
                Log.e(TAG, "crash in " + thread.getName() + " app=" + appId + " user=" + userId, error);
                if (previous != null) {
                    previous.uncaughtException(thread, error);
                }
            });
        }
        appId = id;
    }

    public static synchronized void setUserId(Context context, String id) {
        userId = id;
    }
}
