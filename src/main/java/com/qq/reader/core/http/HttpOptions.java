package com.qq.reader.core.http;

/**
 * Switches of the HTTP layer, set by the app's network config.
 */
public class HttpOptions {
    public static boolean debugEnabled;
    public static boolean featureEnabled;
}
