/*
 * Keeps each search page's history as one JSON array string in the "search_history" preferences
 * file, under a key per zone. getAll parses that string into SearchHistory objects. add reads the
 * list through getAll, removes entries with the same keyword, puts the new one first, trims to
 * MAX_COUNT and writes the whole array back. The methods are synchronized, so add's
 * read-modify-write does not interleave with other calls on the same instance.
 */
package com.qq.reader.module.bookstore.search;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The search history of one search page, newest first, kept in preferences. A keyword is kept
 * once (searching it again moves it to the front) and at most MAX_COUNT entries are kept.
 */
public class SearchHistoryStore {
    public static final int MAX_COUNT = 10;
    private static final String PREFS = "search_history";

    private final SharedPreferences prefs;
    private final String key;

    public SearchHistoryStore(Context context, String zone) {
        this.prefs = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        // Zones share one preferences file but not entries: zone "book" reads and writes
        // "history_book".
        this.key = "history_" + zone;
    }

    public synchronized List<SearchHistory> getAll() {
        List<SearchHistory> list = new ArrayList<SearchHistory>();
        try {
            // A missing key parses as "[]", which gives an empty list.
            JSONArray array = new JSONArray(prefs.getString(key, "[]"));
            for (int i = 0; i < array.length(); i++) {
                JSONObject o = array.getJSONObject(i);
                SearchHistory history = new SearchHistory(o.optLong("time"), o.optString("key"), o.optInt("type"));
                // The null fallback leaves qurl null for entries saved without one, since add
                // writes "qurl" only when it is set.
                history.setQurl(o.optString("qurl", null));
                list.add(history);
            }
        } catch (JSONException e) {
            // Stored text that does not parse is removed, so the next read starts empty; this call
            // still returns the entries parsed before the error.
            prefs.edit().remove(key).apply();
        }
        return list;
    }

    public synchronized void add(SearchHistory history) {
        if (history == null || TextUtils.isEmpty(history.getKeyWord())) {
            return;
        }
        List<SearchHistory> list = getAll();
        // Walks backwards so that removing index i does not skip the element after it. Keywords
        // must match exactly, case included.
        for (int i = list.size() - 1; i >= 0; i--) {
            if (TextUtils.equals(list.get(i).getKeyWord(), history.getKeyWord())) {
                list.remove(i);
            }
        }
        list.add(0, history);
        // With 10 stored entries and a new keyword, the list reaches 11 and the oldest entry is
        // dropped.
        while (list.size() > MAX_COUNT) {
            list.remove(list.size() - 1);
        }
        JSONArray array = new JSONArray();
        try {
            for (SearchHistory h : list) {
                JSONObject o = new JSONObject();
                o.put("time", h.getId());
                o.put("key", h.getKeyWord());
                o.put("type", h.getType());
                if (h.getQurl() != null) {
                    o.put("qurl", h.getQurl());
                }
                array.put(o);
            }
        } catch (JSONException e) {
            // On a JSON error nothing is written, and the stored list stays as it was.
            return;
        }
        prefs.edit().putString(key, array.toString()).apply();
    }

    public synchronized void clear() {
        prefs.edit().remove(key).apply();
    }
}
