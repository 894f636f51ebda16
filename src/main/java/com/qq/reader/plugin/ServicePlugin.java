package com.qq.reader.plugin;

import android.content.Context;

/**
 * A plugin that provides a service (type 2): its package is an APK kept under its name.
 */
public class ServicePlugin extends BasePlugin {

    public ServicePlugin(Context context, PluginInfo info, PluginHelper helper) {
        super(context, info, helper);
    }

    @Override
    protected String getInstalledFileName() {
        return info.getName() + ".apk";
    }
}
