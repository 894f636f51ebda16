/*
 * Parses the server read-time JSON into week minutes, rank ratio, remaining time, a period list
 * and an award list. It also combines the week minutes with the locally counted read time. Callers
 * fill a fresh instance with parseJson and use its boolean result to decide whether to keep it.
 */
package com.qq.reader.module.bookshelf.readtime;

import android.text.TextUtils;

import com.qq.reader.common.config.ReaderConfig;
import com.tencent.mars.xlog.Log;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class UserReadTimeData {
    private static int cacheMinutes = 60;
    private List<Integer> period = new ArrayList<>();
    private List<AwardItem> awards = new ArrayList<>();
    private int remainingTime;
    private int weekMinutes;
    private int rankRatio;

    /**
     * Returns true only for a non-empty string whose code field reads as "0". Missing numeric
     * fields become 0 through optInt. A malformed string or a non-object award entry throws, and
     * the exception is logged and gives false, although entries added before the failure remain.
     */
    public boolean parseJson(String jsonStr) {
        if (!TextUtils.isEmpty(jsonStr)) {
            try {
                JSONObject object = new JSONObject(jsonStr);
                if ("0".equals(object.optString("code"))) {
                    JSONArray periodArray = object.optJSONArray("period");
                    if (periodArray != null) {
                        for (int i = 0; i < periodArray.length(); i++) {
                            this.period.add(periodArray.optInt(i));
                        }
                    }
                    JSONArray awardArray = object.optJSONArray("award");
                    if (awardArray != null) {
                        for (int i = 0; i < awardArray.length(); i++) {
                            JSONObject item = awardArray.optJSONObject(i);
                            AwardItem awardItem = new AwardItem();
                            awardItem.setCount(item.optInt("count"));
                            awardItem.setId(item.optInt("id"));
                            awardItem.setStatus(item.optInt("status"));
                            awardItem.setTitle(item.optString("title"));
                            awardItem.setType(item.optInt("type"));
                            this.awards.add(awardItem);
                        }
                    }
                    this.remainingTime = object.optInt("remainingTime");
                    this.weekMinutes = object.optInt("weekMinutes");
                    this.rankRatio = object.optInt("rankRatio");
                    return true;
                }
            } catch (Exception e) {
                Log.e("UserReadTimeData", e.getMessage());
            }
        }
        return false;
    }

    /**
     * ReaderConfig.localReadTime is taken as milliseconds and cut to whole minutes: weekMinutes 30
     * and 150000 ms give 30 + 2 = 32. The int cast keeps only the low 32 bits of a larger value.
     */
    public int getTotalReadMinutes() {
        return this.weekMinutes + (((int) ReaderConfig.localReadTime) / 1000 / 60);
    }

    public int getRankRatio() {
        return this.rankRatio;
    }

    private class AwardItem {
        private int id;
        private int count;
        private int status;
        private String title;
        private int type;

        public AwardItem() {
        }

        public void setCount(int count) {
            this.count = count;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setType(int type) {
            this.type = type;
        }
    }
}
