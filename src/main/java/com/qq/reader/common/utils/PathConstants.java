package com.qq.reader.common.utils;

import com.qq.reader.core.config.CoreConfig;

public class PathConstants {
    /**
     * Built once when this class is initialized, from CoreConfig.basePath at that time.
     */
    public static final String txtStylePath = CoreConfig.basePath + "PlugIn/TxtStyle/";
    public static final String pluginPath = CoreConfig.basePath + "PlugIn/";

    public static final String[] defaultCodes = new String[] { "99" };
}
