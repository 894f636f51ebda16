package com.qq.reader.common.utils;

import com.qq.reader.core.config.CoreConfig;

public class PathConstants {
    /**
     * Built once when this class is initialized, from CoreConfig.rootPath at that time.
     */
    public static final String txtStylePath = CoreConfig.rootPath + "PlugIn/TxtStyle/";
    public static final String pluginPath = CoreConfig.rootPath + "PlugIn/";

    public static final String[] defaultCodes = new String[] { "99" };
}
