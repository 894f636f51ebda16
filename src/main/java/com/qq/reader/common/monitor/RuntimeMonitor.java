/*
 * Records when init ran and logs the device's per-app memory class beside the VM's heap ceiling,
 * both in megabytes; one lazily created instance holds the start time.
 */
package com.qq.reader.common.monitor;

import android.app.ActivityManager;
import android.content.Context;

import com.tencent.mars.xlog.Log;

/**
 * Notes the process start and the memory available to it.
 */
public class RuntimeMonitor {
    private static final String TAG = "RuntimeMonitor";
    private static RuntimeMonitor instance;
    private long initTime;

    public static synchronized RuntimeMonitor getInstance() {
        if (instance == null) {
            instance = new RuntimeMonitor();
        }
        return instance;
    }

    public void init(Context context) {
        initTime = System.currentTimeMillis();
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // maxMemory is in bytes, and shifting right by 20 divides by 1,048,576, so 268,435,456
        // bytes logs as 256MB.
        Log.i(TAG, "init at " + initTime + " memoryClass=" + am.getMemoryClass()
                + "MB maxMemory=" + (Runtime.getRuntime().maxMemory() >> 20) + "MB");
    }
}
