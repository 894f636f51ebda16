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
    public static int navigationBarHeight;

    public static Class<?> splashActivityClass;
    public static boolean skipDesktopRedDot;
    public static boolean defaultMode;
    public static boolean loggedOut;
}
