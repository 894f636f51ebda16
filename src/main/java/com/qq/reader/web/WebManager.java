package com.qq.reader.web;

import android.content.Context;

import com.qq.reader.common.web.js.JsBridgeProvider;
import com.qq.reader.web.offline.resouces.OfflineResourceManager;
import com.tencent.mars.xlog.Log;

/**
 * Web set-up done once the network may start: keeps the app context and the JS bridge provider,
 * and starts the offline page package check.
 */
public class WebManager {
    private static Context appContext;
    private static JsBridgeProvider jsBridgeProvider;

    public static void init(Context context, JsBridgeProvider provider) {
        appContext = context.getApplicationContext();
        jsBridgeProvider = provider;
        Log.i("WebManager", "init");
        // Checks the offline page package now; the manager also schedules the periodic check.
        OfflineResourceManager.getInstance().checkResourceUpdate();
    }
}
