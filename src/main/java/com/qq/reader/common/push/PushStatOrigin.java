/*
 * Saves and reads a single push-statistics origin string in the "PUSH_SETTING" preferences;
 * reading before any write gives "".
 */
package com.qq.reader.common.push;

import com.qq.reader.core.utils.PrefsHelper;

public class PushStatOrigin extends PrefsHelper {
    private static String getSpName() {
        return "PUSH_SETTING";
    }

    public static void setPushStatOrigin(String str) {
        putString(getSpName(), "push_stat_origin", str);
    }

    public static String getPushStatOrigin() {
        return getString(getSpName(), "push_stat_origin", "");
    }
}
