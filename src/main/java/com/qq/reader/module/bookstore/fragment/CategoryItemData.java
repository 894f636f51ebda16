/*
 * Holds the id and title of one category card read from JSON; optString returns "" for a missing
 * key.
 */
package com.qq.reader.module.bookstore.fragment;

import com.qq.reader.module.bookstore.qnative.item.BaseCardItem;

import org.json.JSONObject;

public class CategoryItemData extends BaseCardItem {
    private String categoryId;
    private String title;

    @Override
    public void parseData(JSONObject js) {
        this.categoryId = js.optString(("id"));
        this.title = js.optString(("title"));
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
