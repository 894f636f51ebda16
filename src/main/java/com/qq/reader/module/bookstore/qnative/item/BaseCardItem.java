package com.qq.reader.module.bookstore.qnative.item;

import android.os.Bundle;

import org.json.JSONObject;

/**
 * One item of a bookstore card, read from its JSON object, with the statistics it reports under.
 */
public abstract class BaseCardItem {

    /** The item's statistics: its JSON "stat_params" plus the page name and id of the caller. */
    protected Bundle statistic = new Bundle();

    public abstract void parseData(JSONObject json);

    /**
     * Keeps the statistics: the page fields of bundle and the "stat_params" string of json.
     */
    public void setStatisic(JSONObject json, Bundle bundle) {
        if (bundle != null) {
            statistic.putAll(bundle);
        }
        if (json != null && json.has("stat_params")) {
            statistic.putString("stat_params", json.optString("stat_params"));
        }
    }

    /** A count as shown: as is below ten thousand, else in ten-thousands ("1.2万"). */
    public static String countTransform(long count) {
        if (count < 10000) {
            return String.valueOf(count);
        }
        long tenths = count / 1000;
        if (tenths % 10 == 0) {
            return (tenths / 10) + "万";
        }
        return (tenths / 10) + "." + (tenths % 10) + "万";
    }
}
