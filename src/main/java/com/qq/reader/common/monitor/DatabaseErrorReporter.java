/*
 * Logs a database exception and records it as an "event_db_error" statistics event through
 * EventMonitor, using one lazily made shared instance.
 */
package com.qq.reader.common.monitor;

import com.tencent.mars.xlog.Log;

import java.util.HashMap;
import java.util.Map;

/**
 * Records database errors as statistics events.
 */
public class DatabaseErrorReporter {
    private static final String TAG = "DatabaseErrorReporter";
    private static DatabaseErrorReporter instance;

    public static synchronized DatabaseErrorReporter getInstance() {
        if (instance == null) {
            instance = new DatabaseErrorReporter();
        }
        return instance;
    }

    public void report(Exception exception) {
        Log.e(TAG, "database error: " + exception);
        Map<String, String> params = new HashMap<>();
        // String.valueOf turns a null exception into "null" instead of throwing, so the event is
        // still recorded.
        params.put("error", String.valueOf(exception));
        EventMonitor.onEvent("event_db_error", params);
    }
}
