/*
 * Push-related state kept as public static fields that any class can read or reassign, alongside
 * string keys that are also non-final.
 */
package com.qq.reader.common.utils;

public class PushConfig {

    public static String extraData;

    /**
     * Starts as an empty string, unlike the token fields, which start null.
     */
    public static String pendingData = "";

    public static String deviceToken = null;

    public static String regId = null;

    public static String pushToken = null;

    
    public static String SWITCH_USER_LIKE_KEY= "com.qq.reader.switch.userlike";

    public static float defaultAlpha = -1f;

    public static String lastMessage = null;

    public static String ADV_PACKAGE_KEY = "com.qq.reader.all.adv";

    public static String INTERNAL_PACKAGE_KEY = "com.qq.reader.internale.package";

    public static String XG_XIAOMI_THROUGH_KEY = "XG_OR_XIAOMI_THROUGH";

    public static String XIAOMI_ARRIVED_KEY = "XIAOMI_ARRIVED";

    public static String XIAOMI_CLICKED_KEY = "XIAOMI_CLICKED";

    public static String pushTitle = null;

}
