/*
 * Keeps one process-wide registry of Plugin objects keyed by plugin id, created together with the
 * lazily built singleton. getOrCreatePlugin reuses a cached plugin only when its name, version and
 * channel all match the request; otherwise it unloads the old one if its state is 2 or 3, builds a
 * new one from the type string and replaces the map entry. createPlugin uses the same type mapping
 * but leaves the registry alone. release unloads and clears everything and drops the singleton, so
 * the next getInstance starts with a new map; the static accessors see a null map until
 * getInstance has run once.
 */
package com.qq.reader.plugin;

import android.content.Context;

import com.qq.reader.common.paths.BaseDataLoader;
import com.qq.reader.plugin.skin.SkinManager;
import com.qq.reader.plugin.skin.SkinPlugin;

import java.util.HashMap;
import java.util.Map;

public class PluginManager extends BaseDataLoader {
    /**
     * Volatile so the double-checked locking in getInstance publishes a fully built instance;
     * release sets it back to null under the same class lock.
     */
    private static volatile PluginManager instance = null;
    /**
     * Static and assigned only inside getInstance's locked block, so it stays null until the first
     * getInstance call and is replaced by a fresh map after each release.
     */
    private static HashMap<String, Plugin> plugins;

    private PluginManager() {

    }

    /**
     * Hands out the live registry map itself, so callers see later additions and any change they
     * make alters the registry.
     */
    public static HashMap<String, Plugin> getPlugins() {
        return plugins;
    }

    /**
     * The map is assigned before the volatile write of instance, so a thread that reads a non-null
     * instance without taking the lock also sees the new map.
     */
    public static PluginManager getInstance() {
        if (instance == null) {
            synchronized (PluginManager.class) {
                if (instance == null) {
                    plugins = new HashMap<String, Plugin>();
                    instance = new PluginManager();
                }
            }
        }
        return instance;
    }

    /**
     * Returns the cached plugin only when name, version and channel all match; any mismatch, a
     * null cached info or a missing id leads to a new plugin that replaces the entry.
     */
    public Plugin getOrCreatePlugin(Context context, PluginInfo pluginInfo) {
        String type = pluginInfo.getType();
        String pluginId = pluginInfo.getId();
        Plugin plugin = null;
        // A stored null value also gets here, leaving plugin null so nothing is unloaded and a new
        // plugin is built.
        if (plugins.containsKey(pluginId)) {
            plugin = plugins.get(pluginId);
            if (plugin != null) {
                // equals is called on the cached info's name, version and channel, so those must
                // be non-null, while the requested values may be null and simply count as a
                // mismatch.
                PluginInfo curPluginInfo = plugin.getInfo();
                if (curPluginInfo != null) {
                    String str1 = curPluginInfo.getName();
                    String str2 = curPluginInfo.getVersion();
                    String str3 = curPluginInfo.getChannel();
                    String str4 = pluginInfo.getName();
                    String str5 = pluginInfo.getVersion();
                    String str6 = pluginInfo.getChannel();
                    if (str1.equals(str4) && str2.equals(str5) && str3.equals(str6)) {
                        return plugins.get(pluginId);
                    }
                }
            }
        }
        // Reached with a non-null plugin only when the cached entry's info differs or is null;
        // states 2 and 3 are the ones unloaded before the entry is overwritten, matching
        // releaseAll.
        if (plugin != null && (plugin.getState() == 2 || plugin.getState() == 3)) {
            plugin.unload();
        }
        PluginHelper ph = PluginHelper.getInstance();
        // The type string picks the class: "2" gives ServicePlugin, "4" and "5" ProcessPlugin,
        // "6", "7" and "8" DefaultPlugin, "2017" SkinPlugin, and anything else, including a null
        // type, BasePlugin.
        if ("2".equals(type)) {
            plugin = new ServicePlugin(context, pluginInfo, ph);
        } else if ("4".equals(type) || "5".equals(type)) {
            plugin = new ProcessPlugin(context, pluginInfo, ph);
        } else if ("6".equals(type)) {
            plugin = new DefaultPlugin(context, pluginInfo, ph);
        } else if ("7".equals(type)) {
            plugin = new DefaultPlugin(context, pluginInfo, ph);
        } else if ("8".equals(type)) {
            plugin = new DefaultPlugin(context, pluginInfo, ph);
        } else if ("2017".equals(type)) {
            // Only the "2017" branch is built with the SkinManager singleton instead of
            // PluginHelper.
            SkinManager skinManager = SkinManager.getInstance();
            plugin = new SkinPlugin(context, pluginInfo, skinManager);
        } else {
            plugin = new BasePlugin(context, pluginInfo, ph);
        }
        // put replaces any stale entry under the same id, so the map holds at most one plugin per
        // id.
        plugins.put(pluginId, plugin);
        return plugin;
    }

    /**
     * Same type-to-class mapping as getOrCreatePlugin, but the result is neither registered nor
     * compared with an existing plugin, and nothing is unloaded.
     */
    public Plugin createPlugin(Context context, PluginInfo pluginInfo) {
        String type = pluginInfo.getType();
        PluginHelper ph = PluginHelper.getInstance();
        Plugin plugin = null;
        if ("2".equals(type)) {
            plugin = new ServicePlugin(context, pluginInfo, ph);
        } else if ("5".equals(type) || "4".equals(type)) {
            plugin = new ProcessPlugin(context, pluginInfo, ph);
        } else if ("6".equals(type)) {
            plugin = new DefaultPlugin(context, pluginInfo, ph);
        } else if ("7".equals(type)) {
            plugin = new DefaultPlugin(context, pluginInfo, ph);
        } else if ("8".equals(type)) {
            plugin = new DefaultPlugin(context, pluginInfo, ph);
        } else if ("2017".equals(type)) {
            SkinManager skinManager = SkinManager.getInstance();
            plugin = new SkinPlugin(context, pluginInfo, skinManager);
        } else {
            plugin = new BasePlugin(context, pluginInfo, ph);
        }
        return plugin;
    }

    /**
     * Returns null both for a null id and for an id with no entry.
     */
    public Plugin getPlugin(String pluginId) {
        Plugin plugin = null;
        if (pluginId == null) {
            return plugin;
        }
        if (plugins.containsKey(pluginId)) {
            plugin = plugins.get(pluginId);
        }
        return plugin;
    }

    /**
     * Unloads only plugins in state 2 or 3, then empties the map whatever each plugin's state.
     */
    public void releaseAll() {
        for (Map.Entry<String, Plugin> entry : plugins.entrySet()) {
            Plugin plugin = entry.getValue();
            int state = plugin.getState();
            if (state == 2 || state == 3) {
                plugin.unload();
            }
        }
        plugins.clear();
    }

    @Override
    public void release() {
        // Takes the same class lock as getInstance's creation block, so a release and a first
        // creation cannot interleave.
        synchronized (PluginManager.class) {
            releaseAll();
            // With instance null, the next getInstance creates both a new manager and a new empty
            // map.
            instance = null;
        }
    }
}
