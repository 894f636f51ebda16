package com.qq.reader.module.bookstore.qnative.model;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The options of the search option picker, read from JSON:
 * {"groups":[{"key","title","max","options":[{"name","values":[...]}]}]}. Each group gives a key
 * with its maximum count, a header (title, and columns: the number of its options) and its
 * options in order, each knowing its group's index.
 */
public class OptionModel {
    public List<OptionItem> options = new ArrayList<OptionItem>();
    public Groups groups = new Groups();
    public Headers headers = new Headers();

    /**
     * Reads the JSON text; text that is not valid leaves the model as far as it got.
     */
    public void parse(String json) {
        if (json == null) {
            return;
        }
        try {
            JSONArray array = new JSONObject(json).optJSONArray("groups");
            for (int i = 0; array != null && i < array.length(); i++) {
                JSONObject group = array.getJSONObject(i);
                JSONArray items = group.optJSONArray("options");
                int count = items == null ? 0 : items.length();
                groups.keys.add(group.optString("key"));
                groups.maxCounts.add(group.optInt("max", 1));
                HeaderItem header = new HeaderItem();
                header.title = group.optString("title");
                header.columns = count;
                headers.items.add(header);
                headers.headerCount++;
                for (int j = 0; j < count; j++) {
                    JSONObject o = items.getJSONObject(j);
                    OptionItem item = new OptionItem();
                    item.name = o.optString("name");
                    item.groupIndex = i;
                    JSONArray values = o.optJSONArray("values");
                    for (int k = 0; values != null && k < values.length(); k++) {
                        item.values.add(values.getString(k));
                    }
                    options.add(item);
                }
            }
        } catch (JSONException e) {
            com.tencent.mars.xlog.Log.e("OptionModel", "parse: " + e);
        }
    }

    public static class OptionItem {
        public String name;
        public int groupIndex;
        public List<String> values = new ArrayList<String>();
    }

    /** keys and maxCounts: parallel, one entry per group. */
    public static class Groups {
        public List<String> keys = new ArrayList<String>();
        public List<Integer> maxCounts = new ArrayList<Integer>();
    }

    public static class Headers {
        public int headerCount;
        public List<HeaderItem> items = new ArrayList<HeaderItem>();
    }

    public static class HeaderItem {
        public String title;
        public int columns;
    }
}
