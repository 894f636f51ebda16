/*
 * Keeps one process-wide plugin configuration list and fills it from up to three sources: a
 * downloaded update file, a Base64 copy saved in preferences, and a bundled asset. Whenever a list
 * with a newer or equal version is accepted, it is written back to preferences, so a later start
 * can read it from there. Once the list is set, it serves lookups from a plugin's package name to
 * its apk name.
 */
package com.valnevo;

import android.content.Context;

import com.valnevo.Lib.DLConstants;
import com.valnevo.Lib.DLPluginManager;
import com.valnevo.internal.PackageConfig;
import com.valnevo.internal.PackageConfigList;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.qq.reader.core.BaseApplication;
import com.qq.reader.core.utils.FileUtils;
import com.qq.reader.core.utils.PrefsHelper;

import java.io.File;
import java.lang.reflect.Type;
import java.util.Iterator;

public class DynamicLoadConfig extends PrefsHelper {
    public static boolean dynamicLoadEnabled = true;
    private static PackageConfigList configList = null;

    /**
     * The update file is tried first. Preferences and assets are read only when that attempt left
     * the list null, and the plugin manager is created last, after the list is settled.
     */
    public static void init(Context context) {
        loadConfigFromNet(context);
        if (configList == null) {
            loadConfigFromLocal(context);
            loadConfigFromAssets(context);
        }
        DLPluginManager.getInstance(context);
    }

    /**
     * Loads from preferences and assets only when nothing is set yet, and still returns null if
     * both of those fail.
     */
    public static PackageConfigList getConfigList() {
        if (configList == null) {
            loadConfigFromLocal(BaseApplication.getAppContext());
            loadConfigFromAssets(BaseApplication.getAppContext());
        }
        return configList;
    }

    private static void loadConfigFromLocal(Context context) {
        //本地的插件配置，在上次加载
        String json = getPref("dynamic_load_configs", DLConstants.PROPERTIES, null);
        if (json != null) {
            try {
                configList = (PackageConfigList) FileUtils.deserializeBase64(json);
            } catch (Exception e) {
                PluginLog.error("loadDLConfigFromLocal Exception e= " + e);
            }
        }
    }

    private static void loadConfigFromAssets(Context context) {
        try {
            String json = FileUtils.readAssetText(DLConstants.PROPERTIES);
            Type type = new TypeToken<PackageConfigList>() {
            }.getType();
          //用Gson将json串转换为java对象
            PackageConfigList config = new Gson().fromJson(json, type);
            // An equal version still wins; for example, an asset list at version 3 replaces a
            // saved list at version 3.
            if (null == configList || config.version >= configList.version) {
                configList = config;
                saveConfigLocal(context);
            }

        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    private static void loadConfigFromNet(Context context) {
        try {
            File updateDir = context.getDir("update", 0);
            updateDir.mkdirs();
            File updateFile = new File(updateDir, "plugin.dat");

            String json = FileUtils.readFileUtf8(updateFile.getAbsolutePath());
            Type type = new TypeToken<PackageConfigList>() {
            }.getType();
            PackageConfigList config = new Gson().fromJson(json, type);
            if (null == configList || config.version >= configList.version) {
                configList = config;
                saveConfigLocal(context);
            }
            // This line is reached only when reading and parsing succeed, so a file that fails to
            // parse stays on disk.
            updateFile.delete();
        } catch (Exception e) {
            PluginLog.error("loadDLConfigFromNet Exception e= " + e);
        }
    }

    private static void saveConfigLocal(Context context) {
        if (configList != null) {
            String data = FileUtils.serializeToBase64(configList);
            putPref("dynamic_load_configs",
                    DLConstants.PROPERTIES, data);
        }
    }

    /**
     * Scans every entry in turn and returns the apk name of the first one whose package name
     * matches, or null when none does. Unlike getConfigList, it loads nothing itself, so it
     * returns null until the list has been set.
     */
    public static String findApkName(String packageName) {
        if (configList != null) {
            Iterator<PackageConfig> configs = configList.configPlugins.values().iterator();
            PackageConfig config;
            do {
                if (!configs.hasNext()) {
                    return null;
                }
                config = configs.next();
            } while (!config.packageName.equals(packageName));
            return config.apkName;
        }
        return null;
    }
}
