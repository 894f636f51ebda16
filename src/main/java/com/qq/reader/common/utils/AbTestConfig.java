/*
 * Persists two strings, a home jump value and the last channel id, in the "abtest_config" store
 * through the inherited PrefsHelper helpers; each getter returns an empty string when nothing has
 * been stored.
 */
package com.qq.reader.common.utils;

import com.qq.reader.core.utils.PrefsHelper;

public class AbTestConfig extends PrefsHelper{
    private static final String SP_AB_TEST_CONFIG = "abtest_config";
    private static final String KEY_TEST_HOME_JUMP = "home_jump";
    private static final String KEY_TEST_LAST_CHANNELID = "last_channelid";

    public static void setHomeJump(String str) {
        putString(SP_AB_TEST_CONFIG, KEY_TEST_HOME_JUMP, str);
    }

    public static String getHomeJump() {
        return getString(SP_AB_TEST_CONFIG, KEY_TEST_HOME_JUMP, "");
    }

    public static void setLastChannelId(String str) {
        putString(SP_AB_TEST_CONFIG, KEY_TEST_LAST_CHANNELID, str);
    }

    public static String getLastChannelId() {
        return getString(SP_AB_TEST_CONFIG, KEY_TEST_LAST_CHANNELID, "");
    }
}
