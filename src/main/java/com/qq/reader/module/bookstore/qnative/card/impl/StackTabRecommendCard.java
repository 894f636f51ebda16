/*
 * Parses the category page's recommend header: each object of the "items" array becomes a
 * StackPageItem, and the list is read by the page through getDataList.
 */
package com.qq.reader.module.bookstore.qnative.card.impl;

import com.dravovel.nyb.R;
import com.qq.reader.module.bookstore.qnative.card.BookstoreCard;
import com.qq.reader.module.bookstore.qnative.page.impl.hwstackpage.StackPageItem;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The recommend header of the category page: up to four pictures, each opening its qurl.
 */
public class StackTabRecommendCard extends BookstoreCard {
    private final List<StackPageItem> dataList = new ArrayList<StackPageItem>();

    public StackTabRecommendCard(String cardId) {
        super(cardId);
    }

    @Override
    protected boolean parseData(JSONObject json) throws Exception {
        // The card's type comes from the same JSON object as its items.
        mType = json.optString("type");
        // Cleared first so a second parse replaces the items rather than adding to them.
        dataList.clear();
        JSONArray items = json.optJSONArray("items");
        if (items != null) {
            for (int i = 0; i < items.length(); i++) {
                JSONObject obj = items.optJSONObject(i);
                // Entries that are not objects are skipped.
                if (obj != null) {
                    StackPageItem item = new StackPageItem();
                    item.parseData(obj);
                    dataList.add(item);
                }
            }
        }
        // False when no item was parsed, including when "items" is missing.
        return dataList.size() > 0;
    }

    /**
     * The list itself, which a later parse clears and refills.
     */
    public List<StackPageItem> getDataList() {
        return dataList;
    }

    @Override
    public int getResLayoutId() {
        return R.layout.localbookstore_recommend_layout;
    }
}
