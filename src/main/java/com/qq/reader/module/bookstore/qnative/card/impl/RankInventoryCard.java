/*
 * Builds the rows of an inventory rank. The page sets the rank and column values first, then
 * fillData copies them into every book object of the array before ListCardCommon turns each object
 * into a RankInventoryItem. Each row therefore reads its book and the shared rank data from one
 * object, and an isFirst flag tells the first row to show the column's title and intro.
 */
package com.qq.reader.module.bookstore.qnative.card.impl;

import com.dravovel.nyb.R;
import com.qq.reader.module.bookstore.qnative.item.BaseCardItem;
import com.qq.reader.module.bookstore.qnative.item.RankInventoryItem;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The books of an inventory (day/week/month/year) rank, one RankInventoryItem row each; the first
 * row shows the column's title and intro above its book.
 */
public class RankInventoryCard extends ListCardCommon {

    /**
     * Values copied into each row object by fillData; they must be set before the data is filled,
     * since later changes reach no row already built.
     */
    private String rankTitle;
    private String slogon;
    private String frequency;
    private String columnId;
    private String columnTitle;
    private String columnIntro;
    private String pageName;

    public RankInventoryCard(String cardId) {
        super(cardId);
    }

    public void setRank_title(String rankTitle) {
        this.rankTitle = rankTitle;
    }

    public void setSlogon(String slogon) {
        this.slogon = slogon;
    }

    public void setFrequency(String frequency) {
        this.frequency = frequency;
    }

    public void setColumnId(String columnId) {
        this.columnId = columnId;
    }

    public void setColumnTitle(String columnTitle) {
        this.columnTitle = columnTitle;
    }

    public void setColumnIntro(String columnIntro) {
        this.columnIntro = columnIntro;
    }

    public void setPageName(String pageName) {
        this.pageName = pageName;
    }

    /**
     * Changes the array's objects in place before the parent parses them, so the items see the
     * added keys.
     */
    @Override
    public boolean fillData(JSONArray array) {
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                JSONObject obj = array.optJSONObject(i);
                if (obj == null) {
                    continue;
                }
                try {
                    // putOpt adds nothing for a null value, so an unset field leaves the object's
                    // own key, if any, as it was.
                    obj.putOpt("rank_title", rankTitle);
                    obj.putOpt("slogon", slogon);
                    obj.putOpt("frequency", frequency);
                    obj.putOpt("columnId", columnId);
                    obj.putOpt("columnTitle", columnTitle);
                    obj.putOpt("columnIntro", columnIntro);
                    obj.putOpt("pageName", pageName);
                    // Goes by array index: for three books the flags are true, false, false, which
                    // also resets a flag on a reused object.
                    obj.put("isFirst", i == 0);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        // The parent clears the old rows and builds one item per object; true only when at least
        // one row was made.
        return super.fillData(array);
    }

    @Override
    public BaseCardItem createListItem() {
        return new RankInventoryItem();
    }

    @Override
    public int getCardItemLayoutId() {
        return R.layout.rank_inventory_book_item;
    }
}
