package com.qq.reader.plugin;

import android.os.Bundle;

/**
 * Receives a plugin's events on the main thread.
 */
public interface PluginListener {
    void onPluginStateChanged(String type, boolean buttonShow);

    void onPluginMessage(PluginInfo info, String message);

    void onPluginClick(PluginInfo info);

    void onPluginResult(PluginInfo info, Bundle bundle);

    void onPluginText(String msg, String text);
}
