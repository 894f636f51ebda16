/*
 * Times each page load by storing its start time under its URL, so a finish can log the elapsed
 * milliseconds. An error drops that entry, so no duration is logged for a failed page. Every
 * method is synchronized on the single instance.
 */
package com.qq.reader.common.monitor;

import android.content.Context;

import com.tencent.mars.xlog.Log;

import java.util.HashMap;
import java.util.Map;

/**
 * Watches web page loads: when each page started, how long it took and which failed.
 */
public class WebMonitor {
    private static final String TAG = "WebMonitor";
    private static WebMonitor instance;

    private final Map<String, Long> startTimes = new HashMap<>();
    /**
     * Only the most recent start's type is kept, so with two pages loading at once a finish logs
     * the type of whichever page started last.
     */
    private int lastType;

    public static synchronized WebMonitor getInstance() {
        if (instance == null) {
            instance = new WebMonitor();
        }
        return instance;
    }

    /** type tells which kind of web screen loads the page. */
    public synchronized void onPageStarted(int type, String url, Context context) {
        lastType = type;
        // A second start for the same URL overwrites the first time, so the duration counts from
        // the later start.
        startTimes.put(url, System.currentTimeMillis());
        Log.d(TAG, "start type=" + type + " " + url);
    }

    public synchronized void onPageFinished(String url) {
        Long start = startTimes.remove(url);
        // A null here means no start was recorded, or an error or an earlier finish already
        // removed it; nothing is logged then.
        if (start != null) {
            Log.d(TAG, "finish type=" + lastType + " " + (System.currentTimeMillis() - start) + "ms " + url);
        }
    }

    public synchronized void onProgressChanged(int progress, Context context) {
        Log.d(TAG, "progress " + progress);
    }

    public synchronized void onReceivedError(String url, int errorCode, String description) {
        startTimes.remove(url);
        Log.e(TAG, "error " + errorCode + " " + description + " " + url);
    }
}
