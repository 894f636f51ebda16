/*
 * Reads and writes single typed values in named private SharedPreferences files of the
 * application; each getter and setter resolves its store through prefs on every call, so no state
 * is kept here.
 */
package com.qq.reader.core.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.qq.reader.core.BaseApplication;

/**
 * Typed values in the app's SharedPreferences, addressed by store (file) name and key.
 * Settings classes extend it.
 */
public class PrefsHelper {

    /**
     * A store that does not exist yet is created empty, so the getters then return their defValue.
     */
    private static SharedPreferences prefs(String store) {
        return BaseApplication.getInstance().getSharedPreferences(store, Context.MODE_PRIVATE);
    }

    public static String getString(String store, String key, String defValue) {
        return prefs(store).getString(key, defValue);
    }

    public static void putString(String store, String key, String value) {
        // apply() updates the in-memory store at once and writes to disk in the background, so a
        // following get sees the value even before the write ends.
        prefs(store).edit().putString(key, value).apply();
    }

    /**
     * A key stored under another type makes a getter throw ClassCastException instead of returning
     * defValue.
     */
    public static int getInt(String store, String key, int defValue) {
        return prefs(store).getInt(key, defValue);
    }

    public static void putInt(String store, String key, int value) {
        prefs(store).edit().putInt(key, value).apply();
    }

    public static long getLong(String store, String key, long defValue) {
        return prefs(store).getLong(key, defValue);
    }

    public static void putLong(String store, String key, long value) {
        prefs(store).edit().putLong(key, value).apply();
    }

    public static boolean getBoolean(String store, String key, boolean defValue) {
        return prefs(store).getBoolean(key, defValue);
    }

    public static void putBoolean(String store, String key, boolean value) {
        prefs(store).edit().putBoolean(key, value).apply();
    }
}
