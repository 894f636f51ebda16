package com.qq.reader.common.monitor;

import com.tencent.mars.xlog.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds statistics events until they are reported; a report writes them to the log.
 */
public class StatisticsManager {
    private static final String TAG = "StatisticsManager";
    private static StatisticsManager instance;

    private final List<String> names = new ArrayList<>();
    private final List<Map<String, String>> params = new ArrayList<>();

    public static synchronized StatisticsManager getInstance() {
        if (instance == null) {
            instance = new StatisticsManager();
        }
        return instance;
    }

    public synchronized void addEvent(String event, Map<String, String> eventParams) {
        names.add(event);
        params.add(eventParams == null ? new HashMap<String, String>() : new HashMap<>(eventParams));
    }

    /**
     * Reports the pending events, if any, and empties the queue.
     */
    public synchronized void tryReport() {
        if (names.isEmpty()) {
            return;
        }
        for (int i = 0; i < names.size(); i++) {
            Log.i(TAG, "report " + names.get(i) + " " + params.get(i));
        }
        names.clear();
        params.clear();
    }
}
