/*
 * Fixed switches: preview is always off and stable always on.
 */
package com.qq.reader.feature;

/**
 * 特性开关
 * 
 */
public class FeatureFlags {

    public static boolean isPreviewEnabled() {
        return false;
    }

    public static boolean isStableEnabled() {
        return true;
    }

}
