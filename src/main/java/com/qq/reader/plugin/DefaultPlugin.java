/*
 * Replaces BasePlugin's file copy with unpacking. The old install directory is deleted, the zip is
 * unpacked into it, and the new version is recorded only when unpacking succeeds.
 */
package com.qq.reader.plugin;

import android.content.Context;

import com.qq.reader.core.utils.FileUtils;

import java.io.File;

/**
 * A resource plugin (types 6, 7, 8): its zip package is unpacked into the install directory.
 */
public class DefaultPlugin extends BasePlugin {

    public DefaultPlugin(Context context, PluginInfo info, PluginHelper helper) {
        super(context, info, helper);
    }

    @Override
    protected boolean install(File packageFile) {
        File dir = getInstallDir();
        FileUtils.deleteRecursively(dir);
        if (!unzip(packageFile, dir)) {
            // A failed unzip can leave a partly filled directory, so it is deleted again and the
            // plugin is marked uninstalled.
            FileUtils.deleteRecursively(dir);
            helper.setUninstalled(info.getId());
            return false;
        }
        helper.setInstalled(info.getId(), info.getVersion());
        return true;
    }
}
