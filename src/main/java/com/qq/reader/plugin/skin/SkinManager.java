package com.qq.reader.plugin.skin;

import android.content.Context;

import com.qq.reader.common.paths.StoragePaths;
import com.qq.reader.config.SkinSettings;
import com.qq.reader.core.utils.FileUtils;
import com.qq.reader.core.utils.PrefsHelper;

import java.io.File;

/**
 * Installed skins (each unpacked under StoragePaths.skinDir/<id>/, its version kept in preferences)
 * and the skin in use (SkinSettings). "2017" is the built-in skin.
 */
public class SkinManager {
    public static final String DEFAULT_SKIN_ID = "2017";
    private static final String STORE = "SKIN_INSTALL_STATE";
    private static volatile SkinManager instance;

    public static SkinManager getInstance() {
        if (instance == null) {
            synchronized (SkinManager.class) {
                if (instance == null) {
                    instance = new SkinManager();
                }
            }
        }
        return instance;
    }

    public String getSkinDir(String skinId) {
        return StoragePaths.skinDir + skinId + "/";
    }

    /**
     * The installed version of the skin, or null when it is not installed.
     */
    public String getInstalledVersion(String skinId) {
        return PrefsHelper.getString(STORE, skinId, null);
    }

    public void setInstalled(String skinId, String version) {
        PrefsHelper.putString(STORE, skinId, version);
    }

    /**
     * Removes the skin; a removed skin in use gives way to the built-in one.
     */
    public void uninstall(Context context, String skinId) {
        FileUtils.deleteRecursively(new File(getSkinDir(skinId)));
        PrefsHelper.putString(STORE, skinId, null);
        if (skinId.equals(getCurrentSkinId(context))) {
            SkinSettings.saveSkinId(context, DEFAULT_SKIN_ID);
        }
    }

    public String getCurrentSkinId(Context context) {
        return SkinSettings.loadSkinId(context);
    }

    public void useSkin(Context context, String skinId) {
        SkinSettings.saveSkinId(context, skinId);
    }
}
