/*
 * Holds one audio category read from JSON, namely its name, a bids string and an action id. Each
 * field becomes empty text when its key is missing, and only the name and action id have getters.
 */
package com.qq.reader.module.dicovery.item;

import com.qq.reader.module.bookstore.qnative.item.BaseCardItem;

import org.json.JSONObject;

public class AudioCategoryItem extends BaseCardItem {

    private String categoryName;
    private String bids;
    private String actionId;

    @Override
    public void parseData(JSONObject obj) {
        categoryName = obj.optString("categoryName");
        bids = obj.optString("bids");
        actionId = obj.optString("actionId");
    }

    public String getCategoryName() {
        return categoryName;
    }

    public String getActionId() {
        return actionId;
    }
}
