package com.qq.reader.module.bookstore.qnative.card.impl;

import com.dravovel.nyb.R;
import com.qq.reader.module.bookstore.qnative.item.BaseCardItem;
import com.qq.reader.module.bookstore.qnative.item.RankBookItem;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The books of one rank (or the years of the ten-year rank), one RankBookItem row each. The rank's
 * title, slogan, frequency and unit, the column id and the stat page name are the card's; each row
 * gets them with its book, and the first row shows the rank's title above its book.
 */
public class RankBookListCard extends ListCardCommon {

    private String rankTitle;
    private String slogon;
    private String frequency;
    private String unit;
    private String cid;
    private String pageName;

    public RankBookListCard(String cardId) {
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

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public void setPageName(String pageName) {
        this.pageName = pageName;
    }

    @Override
    public boolean fillData(JSONArray array) {
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                JSONObject obj = array.optJSONObject(i);
                if (obj == null) {
                    continue;
                }
                try {
                    obj.putOpt("rank_title", rankTitle);
                    obj.putOpt("slogon", slogon);
                    obj.putOpt("frequency", frequency);
                    obj.putOpt("unit", unit);
                    obj.putOpt("columnId", cid);
                    obj.putOpt("pageName", pageName);
                    obj.put("isFirst", i == 0);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return super.fillData(array);
    }

    @Override
    public BaseCardItem createListItem() {
        return new RankBookItem();
    }

    @Override
    public int getCardItemLayoutId() {
        return R.layout.rank_list_book_item;
    }
}
