/*
 * Turns page creates, resumes, list scroll changes and exposure durations into EventMonitor
 * events, each carrying the page as its "page" parameter. No method sends an event when report is
 * false. The two exposure methods share the start-time map and are synchronized on the class.
 */
package com.qq.reader.monitor;

import com.qq.reader.common.monitor.EventMonitor;

import java.util.HashMap;
import java.util.Map;

/**
 * Page exposure statistics: page creates and resumes become events when the page reports.
 */
public class ExposureMonitor {

    public static void onPageCreate(boolean report, String page) {
        record(report, "event_page_create", page);
    }

    public static void onPageResume(boolean report, String page) {
        record(report, "event_page_resume", page);
    }

    /**
     * A list of the page changed its scroll state (RecyclerView.SCROLL_STATE_*).
     */
    public static void reportScrollState(boolean report, String page, int newState) {
        if (!report) {
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("page", page);
        params.put("state", String.valueOf(newState));
        EventMonitor.onEvent("event_page_scroll", params);
    }

    private static void record(boolean report, String event, String page) {
        if (!report) {
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("page", page);
        EventMonitor.onEvent(event, params);
    }

    /**
     * Start times keyed by page name, in elapsedRealtime milliseconds. A second start for the same
     * page overwrites the first.
     */
    private static final Map<String, Long> exposureStart = new HashMap<>();

    /**
     * Marks the start of a page's exposure; stopExposure reports how long it took.
     */
    public static synchronized void startExposure(boolean report, String page) {
        if (report) {
            exposureStart.put(page, android.os.SystemClock.elapsedRealtime());
        }
    }

    public static synchronized void stopExposure(boolean report, String page) {
        // The entry is removed before report is checked, so a stop with report false still
        // discards a pending start. A stop without a start sends nothing.
        Long start = exposureStart.remove(page);
        if (!report || start == null) {
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("page", page);
        // Milliseconds between start and stop: a start at 10000 and a stop at 12500 give a time of
        // 2500.
        params.put("time", String.valueOf(android.os.SystemClock.elapsedRealtime() - start));
        EventMonitor.onEvent("event_page_exposure", params);
    }
}
