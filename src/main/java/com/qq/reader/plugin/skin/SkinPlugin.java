/*
 * Installs a skin package by unpacking it into SkinManager's directory for its id and recording
 * its version there, and undoes both on uninstall. The installed version comes from SkinManager's
 * preferences, so it is null until an unzip has succeeded.
 */
package com.qq.reader.plugin.skin;

import android.content.Context;

import com.qq.reader.core.utils.FileUtils;
import com.qq.reader.plugin.Plugin;
import com.qq.reader.plugin.PluginInfo;

import java.io.File;

/**
 * A skin package (type 2017): unpacked into the skin directory and registered with SkinManager.
 * Starting an installed skin puts it in use.
 */
public class SkinPlugin extends Plugin {
    private final SkinManager skinManager;

    public SkinPlugin(Context context, PluginInfo info, SkinManager skinManager) {
        super(context, info);
        this.skinManager = skinManager;
        // skinManager is set first because the overrides below read it.
        prepare();
    }

    @Override
    public synchronized void start() {
        if (getState() == 4) {
            skinManager.useSkin(context, info.getId());
            return;
        }
        super.start();
    }

    @Override
    protected String getInstalledVersion() {
        return skinManager.getInstalledVersion(info.getId());
    }

    @Override
    protected boolean install(File packageFile) {
        File dir = new File(skinManager.getSkinDir(info.getId()));
        FileUtils.deleteRecursively(dir);
        if (!unzip(packageFile, dir)) {
            // Clears the partial files and the stored version. If this skin was in use, the
            // built-in skin takes its place.
            skinManager.uninstall(context, info.getId());
            return false;
        }
        skinManager.setInstalled(info.getId(), info.getVersion());
        return true;
    }

    @Override
    protected void uninstall() {
        skinManager.uninstall(context, info.getId());
    }
}
