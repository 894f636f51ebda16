package com.qq.reader.common.monitor;

import android.app.Application;

import com.tencent.mars.xlog.Log;

/**
 * Base of the app monitors: keeps the application and the optional listener.
 */
public abstract class BaseMonitor {
    protected Application application;
    protected MonitorListener listener;

    public void init(Application application) {
        init(application, null);
    }

    public void init(Application application, MonitorListener listener) {
        this.application = application;
        this.listener = listener;
        Log.i(getClass().getSimpleName(), "init");
    }
}
