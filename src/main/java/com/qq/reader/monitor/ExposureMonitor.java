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

    private static void record(boolean report, String event, String page) {
        if (!report) {
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("page", page);
        EventMonitor.onEvent(event, params);
    }
}
