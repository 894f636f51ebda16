/*
 * Wraps PrefsHelper for one named store. Each getter and setter passes the fixed store name along
 * with the caller's key, so all shell settings live together.
 */
package com.dravovel.nyb.utils;

import com.qq.reader.core.utils.PrefsHelper;

/**
 * The app-shell settings: one preferences store, read and written by key.
 */
public class SharedPreUtils {

    private static final String STORE = "nyb_settings";

    /**
     * Eager singleton; the wrapper holds no state beyond the store name.
     */
    private static final SharedPreUtils INSTANCE = new SharedPreUtils();

    private SharedPreUtils() {
    }

    public static SharedPreUtils getInstance() {
        return INSTANCE;
    }

    public void putBoolean(String key, boolean value) {
        PrefsHelper.putBoolean(STORE, key, value);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return PrefsHelper.getBoolean(STORE, key, defValue);
    }

    public void putInt(String key, int value) {
        PrefsHelper.putInt(STORE, key, value);
    }

    public int getInt(String key, int defValue) {
        return PrefsHelper.getInt(STORE, key, defValue);
    }

    public String getString(String key) {
        // Unlike the other getters, the default here is fixed by this method rather than by the
        // caller.
        return PrefsHelper.getString(STORE, key, "");
    }
}
