package com.qq.reader.common.utils;

import com.qq.reader.config.AppConfig;

public class BrandChecker {

    public static boolean isHuawei() {
        // AppConfig.channel must not be null. Matching ignores case, so "HUAWEI" also counts.
        return AppConfig.channel.equalsIgnoreCase("huawei");
    }

    public static boolean isOppo() {
        return AppConfig.channel.equalsIgnoreCase("oppo");
    }

    public static boolean isSamsung() {
        return AppConfig.channel.equalsIgnoreCase("samsung");
    }

    public static boolean isVivo() {
        return AppConfig.channel.equalsIgnoreCase("vivo");
    }

    public static boolean isCommonChannel() {
        return AppConfig.channel.equalsIgnoreCase("common");
    }

    public static boolean isCofreeChannel() {
        return AppConfig.channel.equalsIgnoreCase("cofree");
    }

    public static boolean isSpecialChannel() {
        // True for the huawei, common and cofree channels only.
        return isHuawei() || isCommonChannel() || isCofreeChannel();
    }

    /** The partner channels: every channel that is not special. */
    public static boolean isCooperateChannel() {
        return !isSpecialChannel();
    }

    /**
     * The special channels show a list page's detail in one container beside its tabs instead of a
     * pager of details.
     */
    public static boolean isSingleContainerMode() {
        return isSpecialChannel();
    }

    /** Only the cofree channel splits the classic books into "hot" and "classic" pages. */
    public static boolean isPageTypeSupported() {
        return isCofreeChannel();
    }

    /** The special channels show the list pages on a white background. */
    public static boolean useWhiteListBackground() {
        return isSpecialChannel();
    }

    /** The standard channels: every channel that is not special. */
    public static boolean isStandardChannel() {
        return !isSpecialChannel();
    }
}
