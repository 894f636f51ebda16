package com.qq.reader.plugin;

import android.content.Context;

import com.qq.reader.core.utils.FileUtils;

import java.io.File;

/**
 * A plugin whose package is kept as one file in its install directory. PluginHelper records the
 * installed version.
 */
public class BasePlugin extends Plugin {
    protected final PluginHelper helper;

    public BasePlugin(Context context, PluginInfo info, PluginHelper helper) {
        super(context, info);
        this.helper = helper;
        prepare();
    }

    /**
     * Name of the installed package file inside the install directory.
     */
    protected String getInstalledFileName() {
        return info.getId() + ".pkg";
    }

    protected File getInstallDir() {
        return new File(helper.getInstallDir(info.getId()));
    }

    @Override
    protected String getInstalledVersion() {
        return helper.getInstalledVersion(info.getId());
    }

    @Override
    protected boolean install(File packageFile) {
        File dir = getInstallDir();
        FileUtils.deleteRecursively(dir);
        dir.mkdirs();
        if (!FileUtils.copyFile(packageFile, new File(dir, getInstalledFileName()))) {
            helper.setUninstalled(info.getId());
            return false;
        }
        helper.setInstalled(info.getId(), info.getVersion());
        return true;
    }

    @Override
    protected void uninstall() {
        FileUtils.deleteRecursively(getInstallDir());
        helper.setUninstalled(info.getId());
    }
}
