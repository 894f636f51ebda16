package com.qq.reader.common.monitor;

import com.tencent.mars.xlog.Log;

import java.util.Map;

/**
 * Statistics events: each one is logged and queued in StatisticsManager for the next report.
 */
public class EventMonitor {
    private static final String TAG = "EventMonitor";

    public static void onEvent(String event, Map<String, String> params) {
        Log.d(TAG, "onEvent " + event + " " + (params == null ? "{}" : params.toString()));
        StatisticsManager.getInstance().addEvent(event, params);
    }

    /**
     * Records the event and sends the queued events at once.
     */
    public static void report(String event, Map<String, String> params) {
        onEvent(event, params);
        StatisticsManager.getInstance().tryReport();
    }

    /**
     * Same as onEvent: the event waits in the queue for the next report.
     */
    public static void recordEvent(String event, Map<String, String> params) {
        onEvent(event, params);
    }

    /**
     * Reports an event with its outcome, duration and size.
     */
    public static void reportStat(String event, boolean success, long duration, long size, Map<String, String> params) {
        Map<String, String> values = new java.util.HashMap<String, String>();
        if (params != null) {
            values.putAll(params);
        }
        values.put("success", String.valueOf(success));
        values.put("duration", String.valueOf(duration));
        values.put("size", String.valueOf(size));
        onEvent(event, values);
    }

    public static void reportEvent(String event, Map<String, String> params) {
        onEvent(event, params);
    }

    /**
     * Same as onEvent, with values of any kind (each recorded as its text).
     */
    public static void statEvent(String event, Map<String, ?> params) {
        Map<String, String> values = new java.util.HashMap<String, String>();
        if (params != null) {
            for (Map.Entry<String, ?> e : params.entrySet()) {
                values.put(e.getKey(), String.valueOf(e.getValue()));
            }
        }
        onEvent(event, values);
    }

    /**
     * Same as onEvent (the buy dialogs' name for it).
     */
    public static void stat(String event, Map<String, String> params) {
        onEvent(event, params);
    }
}
