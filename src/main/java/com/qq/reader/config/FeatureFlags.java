/*
 * Holds process-wide feature switches as mutable static fields, plus supportsFeature, which needs
 * both sdkGate and API 19 (KitKat) or later.
 */
package com.qq.reader.config;

import android.os.Build;

public class FeatureFlags {
    /**
     * Evaluated once at class load, and touching NetworkConfig here also runs its static block
     * that sets the HttpOptions flags.
     */
    public static boolean defaultMode = NetworkConfig.isDefaultMode();
    public static boolean logEnabled = false;
    public static boolean crashReport = false;
    public static boolean autoUpdate = true;
    public static boolean preloadEnabled = false;
    public static boolean offlineMode = false;
    private static boolean sdkGate = true;

    public static boolean supportsFeature() {
        return sdkGate && android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    }

    public static boolean adsDisabled = false;
    public static boolean nightMode = false;
    public static boolean voiceEnabled = false;
    public static boolean shareEnabled = false;
    public static boolean imageCache = true;
}
