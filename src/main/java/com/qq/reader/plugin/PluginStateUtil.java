package com.qq.reader.plugin;

import java.io.File;

/**
 * Install state questions the plugin screen asks about a plugin id.
 */
public class PluginStateUtil {

    /**
     * True when the plugin's files are still in its install directory (an earlier install), so
     * it installs again without a download.
     */
    public static boolean isInstallable(String pluginId) {
        if (pluginId == null || pluginId.length() == 0) {
            return false;
        }
        File dir = new File(PluginHelper.getInstance().getInstallDir(pluginId));
        String[] files = dir.list();
        return files != null && files.length > 0;
    }
}
