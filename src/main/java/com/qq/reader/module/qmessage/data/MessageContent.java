package com.qq.reader.module.qmessage.data;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of messages: the page time it was asked for, and the messages the server or the
 * database gave for it. Each message keeps its own JSON, so the store can save it as it came.
 */
public class MessageContent {
    private long pageTime;
    private List<Item> items = new ArrayList<>();

    public MessageContent(long pageTime) {
        this.pageTime = pageTime;
    }

    public long getPageTime() {
        return pageTime;
    }

    public List<Item> getItems() {
        return items;
    }

    public void addItem(Item item) {
        items.add(item);
    }

    public int size() {
        return items.size();
    }

    /**
     * The oldest message time of the page; a page without messages gives its page time.
     */
    public long getMinTime() {
        if (items.isEmpty()) {
            return pageTime;
        }
        long min = Long.MAX_VALUE;
        for (Item item : items) {
            if (item.time < min) {
                min = item.time;
            }
        }
        return min;
    }

    /**
     * Reads the "messages" array of a reply; each entry needs "msgid" and "time". Replies that are
     * not JSON leave the page as it was.
     */
    public void parse(String jsonStr) {
        try {
            JSONObject root = new JSONObject(jsonStr);
            JSONArray array = root.optJSONArray("messages");
            if (array == null) {
                return;
            }
            for (int i = 0; i < array.length(); i++) {
                JSONObject obj = array.optJSONObject(i);
                if (obj == null) {
                    continue;
                }
                items.add(new Item(obj.optLong("msgid"), obj.optLong("time"), obj.toString()));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static class Item {
        public final long msgid;
        public final long time;
        public final String json;

        public Item(long msgid, long time, String json) {
            this.msgid = msgid;
            this.time = time;
            this.json = json;
        }
    }
}
