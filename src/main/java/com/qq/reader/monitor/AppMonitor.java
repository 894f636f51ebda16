/*
 * Starts performance monitoring for the process by logging the package name and passing the base
 * version name and the log flag to QapmManager.
 */
package com.qq.reader.monitor;

import android.content.Context;

import com.qq.reader.common.utils.AppVersion;
import com.qq.reader.config.FeatureFlags;
import com.qq.reader.monitor.qapm.QapmManager;
import com.tencent.mars.xlog.Log;

/**
 * App performance monitoring: starts QAPM for this process.
 */
public class AppMonitor {

    public static void init(Context context, String packageName) {
        Log.i("AppMonitor", "init " + packageName);
        QapmManager.init(context, AppVersion.baseVersionName, FeatureFlags.logEnabled);
    }
}
