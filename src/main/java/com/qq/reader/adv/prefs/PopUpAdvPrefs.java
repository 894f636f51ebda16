package com.qq.reader.adv.prefs;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The pop-up ad's daily frequency: how many times it was shown and when the day's showing started.
 */
public class PopUpAdvPrefs {
    private static final String PREFS = "popup_adv";
    private static final String KEY_SHOW_COUNT = "show_count";
    private static final String KEY_SHOW_TIME = "show_time";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static int getShowCount(Context context) {
        return prefs(context).getInt(KEY_SHOW_COUNT, 0);
    }

    public static void setShowCount(Context context, int count) {
        prefs(context).edit().putInt(KEY_SHOW_COUNT, count).apply();
    }

    /** Milliseconds since 1970; 0 when no pop-up ad was shown yet. */
    public static long getShowTime(Context context) {
        return prefs(context).getLong(KEY_SHOW_TIME, 0L);
    }

    public static void setShowTime(Context context, long time) {
        prefs(context).edit().putLong(KEY_SHOW_TIME, time).apply();
    }
}
