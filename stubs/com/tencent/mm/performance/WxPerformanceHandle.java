// Stand-in for the WeChat performance monitor (com.tencent.mm.performance.WxPerformanceHandle): one instance per process.
package com.tencent.mm.performance;

import android.content.Context;

public class WxPerformanceHandle {

    private static WxPerformanceHandle instance;

    private final Context context;

    private WxPerformanceHandle(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized WxPerformanceHandle getInstance(Context context) {
        if (instance == null) {
            instance = new WxPerformanceHandle(context);
        }
        return instance;
    }
}
