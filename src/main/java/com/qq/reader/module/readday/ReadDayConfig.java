/*
 * Static accessors over the preference store named configName, which ReadDayManager uses for the
 * red-dot flag, the next time, and read time not yet accepted by the server.
 */
package com.qq.reader.module.readday;

import android.content.Context;

import com.qq.reader.common.login.model.LoginStateHolder;
import com.qq.reader.core.utils.PrefsHelper;

public class ReadDayConfig extends PrefsHelper {
    public static String configName = "read_day_config";
    public static String keyPrefix = "read_day";
    public static String saveTimeKey = "read_day_save_time";
    public static String h5UrlKey = "read_day_h5_url";
    public static String myTabRedDotKey = "read_day_my_tab_red_dot";
    public static String awardsKey = "read_day_awards";
    public static String readTimeKey = "read_day_read_time";
    public static String readFinishedKey = "read_day_read_finished";
    public static String nextTimeKey = "read_day_next_time";

    /**
     * Defaults to true, so the red dot shows until it is first turned off.
     */
    public static boolean isShowRedDot(Context context) {
        return getBoolean(configName, myTabRedDotKey, true);
    }

    public static void setShowRedDot(Context context, boolean isShow) {
        putBoolean(configName, myTabRedDotKey, isShow);
    }

    public static long getNextTime(Context context) {
        return getLong(configName, nextTimeKey, 0L);
    }

    /**
     * Keyed by readTimeKey plus the logged-in user's uin, so each account keeps its own pending
     * read time; with no saved value the result is 0.
     */
    public static long getReadTime(Context context) {
        String qq = LoginStateHolder.getUser().getUin();
        return getLong(configName, readTimeKey + qq, 0L);
    }

    public static void saveReadTime(Context context, long readTime) {
        String qq = LoginStateHolder.getUser().getUin();
        putLong(configName, readTimeKey + qq, readTime);
    }
}
