package com.qq.reader.common.web.js.v1;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.webkit.JavascriptInterface;

/**
 * Page bridge "JSLocalStorage": a key-value store for pages that lasts across app starts.
 */
public class JSLocalStorage {
    private static final String PREFS = "web_local_storage";

    private final SharedPreferences prefs;

    public JSLocalStorage(Activity activity) {
        this.prefs = activity.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    @JavascriptInterface
    public void setItem(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }

    /** Null when nothing is stored under key. */
    @JavascriptInterface
    public String getItem(String key) {
        return prefs.getString(key, null);
    }

    @JavascriptInterface
    public void removeItem(String key) {
        prefs.edit().remove(key).apply();
    }
}
