/*
 * Collects feed pages together with a flat list of all their cards, and tracks the earliest and
 * latest display times across the added pages. addGroup appends to both lists and widens the time
 * range. clear empties each page's cards, both lists and the range.
 */
package com.qq.reader.module.feed.data.impl;

import android.text.TextUtils;

import com.qq.reader.module.feed.loader.FeedTimeUtil;

import java.util.ArrayList;
import java.util.List;

public class FeedCardSet {

    private ArrayList<FeedPage> groups = new ArrayList<>();
    private ArrayList<FeedBaseCard> cards = new ArrayList<>();
    /**
     * range[0] is replaced whenever FeedTimeUtil.isNewerThan(range[0], newTime) holds, so it keeps
     * the oldest time. range[1] is replaced when the new time is newer, so it keeps the latest.
     */
    private String[] range = new String[2];
    private String name;
    private String summary;
    private boolean finished;

    private String tag;
    private List<String> tagList = new ArrayList<>();

    public void addGroup(FeedPage group) {
        groups.add(group);
        cards.addAll(group.getCards());
        updateRange(group);
    }

    private void updateRange(FeedPage group) {
        String newTime = group.getDisplayTime();
        // A page with a null or empty display time leaves the range unchanged. The first non-empty
        // time fills both ends.
        if (!TextUtils.isEmpty(newTime)) {
            if (range[0] == null || FeedTimeUtil.isNewerThan(range[0], newTime)) {
                range[0] = newTime;
            }
            if (range[1] == null || FeedTimeUtil.isNewerThan(newTime, range[1])) {
                range[1] = newTime;
            }
        }
    }

    public boolean isFinished() {
        return finished;
    }

    /**
     * Joins the tags with ";" and then drops the trailing separator. For example, ["a","b"] builds
     * "a;b;" and returns "a;b". An empty list returns "".
     */
    public String joinTags() {
        StringBuilder sb = new StringBuilder();
        for (String t : tagList) {
            sb.append(t).append(";");
        }
        if (sb.length() > 0) {
            sb.deleteCharAt(sb.length() - 1);
        }
        return sb.toString();
    }

    public String getName() {
        return name;
    }

    public String getSummary() {
        return summary;
    }

    public void clear() {
        for (FeedPage g : groups) {
            // Each page's own cards are cleared before the page list itself is dropped.
            g.clearCards();
        }
        groups.clear();
        cards.clear();
        range[0] = null;
        range[1] = null;
    }

    public String getTag() {
        return tag;
    }
}
