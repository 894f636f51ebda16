package com.qq.reader.plugin;

import android.content.Context;

/**
 * A plugin that runs in its own process (types 4 and 5): its package is an APK kept under its name.
 */
public class ProcessPlugin extends BasePlugin {

    public ProcessPlugin(Context context, PluginInfo info, PluginHelper helper) {
        super(context, info, helper);
    }

    @Override
    protected String getInstalledFileName() {
        return info.getName() + ".apk";
    }
}
