package com.qq.reader.plugin;

import com.qq.reader.common.utils.PathConstants;
import com.qq.reader.core.utils.FileUtils;
import com.qq.reader.core.utils.PrefsHelper;
import com.tencent.mars.xlog.Log;

import org.json.JSONArray;

import java.io.File;
import java.util.ArrayList;

/**
 * Keeps the plugin list (read from the list file under PathConstants.pluginPath) and the install
 * state of each plugin (installed version by plugin id, in SharedPreferences).
 */
public class PluginHelper {
    private static final String TAG = "PluginHelper";
    private static final String LIST_FILE = "plugin_list.json";
    private static final String STATE_STORE = "PLUGIN_INSTALL_STATE";
    private static volatile PluginHelper instance;

    private final ArrayList<PluginInfo> pluginInfos = new ArrayList<PluginInfo>();

    private PluginHelper() {
        loadList();
    }

    public static PluginHelper getInstance() {
        if (instance == null) {
            synchronized (PluginHelper.class) {
                if (instance == null) {
                    instance = new PluginHelper();
                }
            }
        }
        return instance;
    }

    private void loadList() {
        File file = new File(PathConstants.pluginPath + LIST_FILE);
        if (!file.exists()) {
            return;
        }
        try {
            JSONArray array = new JSONArray(FileUtils.readFileText(file));
            for (int i = 0; i < array.length(); i++) {
                pluginInfos.add(PluginInfo.fromJson(array.getJSONObject(i)));
            }
        } catch (Exception e) {
            Log.e(TAG, "loadList " + e);
        }
    }

    /**
     * Every listed plugin of the given type, in list order; empty when there is none.
     */
    public synchronized ArrayList<PluginInfo> getPluginInfos(String type) {
        ArrayList<PluginInfo> result = new ArrayList<PluginInfo>();
        for (PluginInfo info : pluginInfos) {
            if (info.getType().equals(type)) {
                result.add(info);
            }
        }
        return result;
    }

    /**
     * The version of the plugin installed under this id, or null when none is.
     */
    public String getInstalledVersion(String pluginId) {
        return PrefsHelper.getString(STATE_STORE, pluginId, null);
    }

    public void setInstalled(String pluginId, String version) {
        PrefsHelper.putString(STATE_STORE, pluginId, version);
    }

    public void setUninstalled(String pluginId) {
        PrefsHelper.putString(STATE_STORE, pluginId, null);
    }

    /**
     * Directory the plugin's files are installed into.
     */
    public String getInstallDir(String pluginId) {
        return PathConstants.pluginPath + pluginId + "/";
    }
}
