/*
 * Stores and reads long values in the "BASEUI_SETTING" preference group by delegating to the
 * inherited PrefsHelper calls; loadLong passes 0L as the fallback for a missing key.
 */
package com.qq.reader.config;

import android.content.Context;

import com.qq.reader.core.utils.PrefsHelper;

/**
 * Helper for base UI settings.
 */
public class BaseUiSettings extends PrefsHelper {
    private static String prefsName = "BASEUI_SETTING";

    private static String getPrefsName() {
        return prefsName;
    }

    public static void saveLong(Context context, String key, long value) {
        putLong(getPrefsName(), key, value);
    }

    public static long loadLong(Context context, String key) {
        return getLong(getPrefsName(), key, 0L);
    }
}
