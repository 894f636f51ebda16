package com.qq.reader.core.config;

import com.qq.reader.core.utils.DeviceUtils;

/**
 * Process-wide settings of the core module: storage paths and screen metrics filled in at start.
 */
public class CoreConfig {
    /**
     * Default root directory on external storage; ends with "/".
     */
    public static final String ROOT_PATH = DeviceUtils.getExternalStoragePath() + "/ExampleReader/";
    public static String rootPath = ROOT_PATH;
    public static String dataPath = ROOT_PATH + "data/";
    public static String mediaPath = ROOT_PATH + "media/";

    public static int screenWidth;
    public static int screenHeight;
    public static float density;
    public static int densityDpi;
    public static int statusBarHeight;
    /** How long a loaded ad image fades in, in milliseconds (ImageDisplayer). */
    public static int imageDisplayParam = 300;
    public static int navigationBarHeight;

    public static Class<?> splashActivityClass;
    public static boolean skipDesktopRedDot;
    public static boolean defaultMode;
    public static boolean loggedOut;

    /**
     * The EMUI API level of the system (its "ro.build.hw_emui_api_level" property), 0 when the
     * system has none.
     */
    public static int getValue() {
        try {
            Class<?> properties = Class.forName("android.os.SystemProperties");
            Object level = properties.getMethod("getInt", String.class, int.class)
                    .invoke(null, "ro.build.hw_emui_api_level", 0);
            return (Integer) level;
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Opens the system's network settings.
     */
    public static void init(android.content.Context context) {
        android.content.Intent intent = new android.content.Intent(android.provider.Settings.ACTION_WIRELESS_SETTINGS);
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
