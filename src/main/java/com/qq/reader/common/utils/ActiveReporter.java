/*
 * A singleton that sends an "active" request for the logged-in account through the task scheduler,
 * throttled by the time of the last report. lastReport is set before the request is queued, so
 * further calls within a day do nothing. A failed request resets it to 0 so the next call sends
 * again.
 */
package com.qq.reader.common.utils;

import android.net.Uri;

import com.qq.reader.common.login.LoginManager;
import com.qq.reader.core.readertask.TaskScheduler;
import com.qq.reader.core.readertask.tasks.ConnectionListener;
import com.qq.reader.core.readertask.tasks.ReaderProtocolTask;
import com.tencent.mars.xlog.Log;

/**
 * Tells the server that the app is in use, at most once a day.
 */
public class ActiveReporter {
    private static final String TAG = "ActiveReporter";
    /**
     * 86,400,000 ms.
     */
    private static final long DAY = 24L * 60 * 60 * 1000;
    private static final ActiveReporter instance = new ActiveReporter();

    /**
     * Starts at 0, so the first call reports, since now minus 0 far exceeds a day.
     */
    private long lastReport;

    public static ActiveReporter getInstance() {
        return instance;
    }

    public synchronized void reportActive() {
        long now = System.currentTimeMillis();
        if (now - lastReport < DAY) {
            return;
        }
        // Set before the request, not on success, so overlapping calls cannot queue two reports.
        lastReport = now;
        String uid = LoginManager.getInstance().getLoginAccount();
        ReaderProtocolTask task = new ReaderProtocolTask(new ConnectionListener() {
            @Override
            public void onConnectionRecieveData(ReaderProtocolTask task, String str, long contentLength) {
                Log.d(TAG, "active reported");
            }

            @Override
            public void onConnectionError(ReaderProtocolTask task, Exception e) {
                // Reported again on the next call.
                synchronized (ActiveReporter.this) {
                    // Takes the same instance lock as reportActive, so the reset cannot interleave
                    // with its check.
                    lastReport = 0;
                }
                Log.e(TAG, "active report failed " + e);
            }
        });
        task.setUrl(UrlConstants.USER_SERVER_URL + "active?uid=" + Uri.encode(uid));
        TaskScheduler.getInstance().addTask(task);
    }
}
