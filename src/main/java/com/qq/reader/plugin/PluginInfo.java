/*
 * Immutable value for one plugin-list entry. fromJson builds it with optString, so a missing key
 * gives an empty string rather than an error. toJson writes the same ten keys back, so an entry
 * survives a round trip. The id keys the install state, the install directory and the icon file,
 * and PluginHelper.getPluginInfos picks entries by exact match on type.
 */
package com.qq.reader.plugin;

import com.qq.reader.common.utils.PathConstants;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One plugin as the plugin list describes it. Name, version and channel identify a build of it.
 */
public class PluginInfo {
    private final String id;
    private final String type;
    private final String name;
    private final String version;
    private final String channel;
    private final String title;
    private final String info;
    private final String downloadUrl;
    private final String iconUrl;
    private final String sizeText;

    public PluginInfo(String id, String type, String name, String version, String channel, String title,
            String info, String downloadUrl, String iconUrl, String sizeText) {
        this.id = id;
        this.type = type;
        this.name = name;
        this.version = version;
        this.channel = channel;
        this.title = title;
        this.info = info;
        this.downloadUrl = downloadUrl;
        this.iconUrl = iconUrl;
        this.sizeText = sizeText;
    }

    /**
     * Package-private: entries are built only while PluginHelper reads the list file, and a
     * malformed object ends that read through its catch.
     */
    static PluginInfo fromJson(JSONObject json) {
        return new PluginInfo(json.optString("id"), json.optString("type"), json.optString("name"),
                json.optString("version"), json.optString("channel"), json.optString("title"),
                json.optString("info"), json.optString("downloadUrl"), json.optString("iconUrl"),
                json.optString("sizeText"));
    }

    /**
     * Uses the same key names fromJson reads, so a written entry can be read back unchanged.
     */
    JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("id", id);
        json.put("type", type);
        json.put("name", name);
        json.put("version", version);
        json.put("channel", channel);
        json.put("title", title);
        json.put("info", info);
        json.put("downloadUrl", downloadUrl);
        json.put("iconUrl", iconUrl);
        json.put("sizeText", sizeText);
        return json;
    }

    public String getId() {
        return id;
    }

    public String getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    /**
     * Plugin.prepare compares this with the installed version by exact string equality, so any
     * different string, whether older or newer, gives state 7 rather than 4.
     */
    public String getVersion() {
        return version;
    }

    public String getChannel() {
        return channel;
    }

    public String getTitle() {
        return title;
    }

    public String getInfo() {
        return info;
    }

    /**
     * Plugin.download treats an empty url, which fromJson gives for a missing key, as a failure
     * and sets state 8 without any request.
     */
    public String getDownloadUrl() {
        return downloadUrl;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getSizeText() {
        return sizeText;
    }

    /**
     * Where the plugin's icon is kept once downloaded.
     */
    public String getIconPath() {
        // Depends only on the id, so every version of a plugin shares one icon file, for example
        // pluginPath + "icon/abc.png" for id abc.
        return PathConstants.pluginPath + "icon/" + id + ".png";
    }
}
