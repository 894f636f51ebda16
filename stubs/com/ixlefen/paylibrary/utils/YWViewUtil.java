// Stand-in for the vendor pay SDK core (com.ixlefen.paylibrary.utils.YWViewUtil): string resources by name.
package com.ixlefen.paylibrary.utils;

import android.content.Context;

public class YWViewUtil {

    public static String getString(Context context, String name) {
        return getString(context, name, name);
    }

    /**
     * The app's string resource called name, or defaultValue when there is none.
     */
    public static String getString(Context context, String name, String defaultValue) {
        if (context == null || name == null) {
            return defaultValue;
        }
        int id = context.getResources().getIdentifier(name, "string", context.getPackageName());
        if (id == 0) {
            return defaultValue;
        }
        return context.getString(id);
    }
}
