package com.qq.reader.module.feed.mypreference;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The user's reading gene as the server sends it: the reading sex (1 male, 2 female) and the
 * preference tags the user picked. toString gives the JSON it was read from, with the current tags.
 */
public class ReadingGene {
    private final JSONObject json;
    public int sex;
    public ArrayList<Tag> tags = new ArrayList<Tag>();

    public static class Tag {
        public String tag;
        public String tagName;

        public Tag(JSONObject json) {
            this.tag = json.optString("tag");
            this.tagName = json.optString("tagName");
        }
    }

    public ReadingGene(JSONObject json) {
        this.json = json;
        this.sex = json.optInt("sex");
        JSONArray list = json.optJSONArray("tags");
        for (int i = 0; list != null && i < list.length(); i++) {
            JSONObject item = list.optJSONObject(i);
            if (item != null) {
                tags.add(new Tag(item));
            }
        }
    }

    @Override
    public String toString() {
        try {
            JSONArray list = new JSONArray();
            for (Tag t : tags) {
                list.put(new JSONObject().put("tag", t.tag).put("tagName", t.tagName));
            }
            json.put("tags", list);
        } catch (JSONException e) {
            // names and values are plain strings
        }
        return json.toString();
    }
}
