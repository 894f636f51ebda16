package com.qq.reader.common.monitor;

import com.tencent.mars.xlog.Log;

import org.json.JSONException;
import org.json.JSONObject;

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
    /** The typed records kept by report, and the one addParam/setStatParams/setEventType build. */
    private final List<Node> nodes = new ArrayList<>();
    private Node building;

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

    private Node building() {
        if (building == null) {
            building = new Node();
        }
        return building;
    }

    /**
     * Adds a value to the record being built: addParam(...).setStatParams(...).setEventType(...)
     * .report(...).
     */
    public synchronized StatisticsManager addParam(String key, Object value) {
        try {
            building().other.put(key, value);
        } catch (JSONException e) {
            Log.e(TAG, "addParam " + key + " " + e);
        }
        return this;
    }

    public synchronized StatisticsManager setStatParams(String stat) {
        building().stat = stat;
        return this;
    }

    public synchronized StatisticsManager setEventType(int type) {
        building().type = type;
        return this;
    }

    /**
     * Keeps the record built so far (getNodes returns it by its type) and starts a new one;
     * immediately: the pending events are reported now too.
     */
    public synchronized void report(boolean immediately) {
        Node node = building();
        building = null;
        nodes.add(node);
        Log.i(TAG, "record " + node.type + " " + node.other + " " + node.stat);
        if (immediately) {
            tryReport();
        }
    }

    /**
     * The kept records of the given event type, oldest first.
     */
    public synchronized List<Node> getNodes(int type) {
        List<Node> list = new ArrayList<>();
        for (Node node : nodes) {
            if (node.type == type) {
                list.add(node);
            }
        }
        return list;
    }

    /**
     * A typed statistics record: its event type, the encoded stat parameters and its values.
     */
    public static class Node {
        public int type;
        public String stat;
        public final JSONObject other = new JSONObject();
    }
}
