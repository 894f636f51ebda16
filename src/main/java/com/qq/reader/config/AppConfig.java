package com.qq.reader.config;

/**
 * Build-time identity of the client: channel, platform, app credentials and version names.
 */
public class AppConfig {
    public static String channel = "common";
    public static String platform = "android";
    public static String appName = "reader";
    public static String appId = "reader_android";
    public static String appKey = "reader_android_key";
    public static String baseVersionName = "1.0.0";
    public static String defaultVersionName = "1.0.0";
    /**
     * Name of the offline web package on the resource server.
     */
    public static String resourceName = "h5";
}
