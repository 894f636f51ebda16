/*
 * Reports the app's version name and version code by asking the PackageManager about the app's own
 * package. The name is looked up once and cached in a static field, falling back to the configured
 * default name if the lookup fails. The code is read afresh on each call and is 0 on failure.
 */
package com.qq.reader.common.utils;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.qq.reader.config.AppConfig;
import com.qq.reader.core.BaseApplication;
import com.tencent.mars.xlog.Log;

public class AppVersion {
    public static final String baseVersionName = AppConfig.baseVersionName;
    /**
     * Computed once during class initialization, so BaseApplication's instance must already exist
     * the first time this class is touched.
     */
    public static final int versionCode = getVersionCode();
    public static final String fallbackVersionName = AppConfig.defaultVersionName;
    public static String extraVersionInfo = null;
    public static String cachedVersionName = null;

    public static String getVersionName() {
        if(cachedVersionName == null) {
            try {
                PackageInfo packageInfo = BaseApplication.getInstance().getPackageManager().getPackageInfo(BaseApplication.getInstance().getPackageName(), 0);
                cachedVersionName = packageInfo.versionName;
            } catch (PackageManager.NameNotFoundException e) {
                Log.printErrStackTrace("Version", e, null, null);
                ThrowableExtension.printStackTrace(e);
                // Caching the fallback means a failed lookup is not retried on later calls.
                cachedVersionName = fallbackVersionName;
            }
        }

        return cachedVersionName;
    }

    public static int getVersionCode() {
        int version = 0;

        try {
            PackageInfo packageInfo = BaseApplication.getInstance().getPackageManager().getPackageInfo(BaseApplication.getInstance().getPackageName(), 0);
            version = packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            Log.printErrStackTrace("Version", e, null, null);
            ThrowableExtension.printStackTrace(e);
        }

        return version;
    }
}
