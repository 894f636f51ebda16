/*
 * Holds one ranking column entry parsed from JSON, plus a selected flag that parseData does not
 * touch and callers change through setSelected.
 */
package com.qq.reader.module.bookstore.qnative.item;

import org.json.JSONObject;

public class RankColumnItem extends BaseCardItem {
    // 榜单id
    private String id;
    // 榜单标题
    private String rankTitle;
    // 栏目Id
    private String columnId;
    // 榜单的title
    private String title;
    // 简介
    private String intro;
    // 是否是十年 true 是
    private boolean tenYears;
    // 是否是选中的条目
    private boolean selected = false;

    public RankColumnItem() {

    }

    @Override
    public void parseData(JSONObject data) {

        id = data.optString("id");
        rankTitle = data.optString("rank_title");
        columnId = data.optString("columnId");
        title = data.optString("title");
        // intro is assigned only when the key exists, so parsing data without it keeps the earlier
        // value, which is null on a fresh item. A JSON null that is present becomes the text
        // "null".
        if (data.has("intro")) {
            intro = data.optString("intro");
        }
        // Unlike intro, tenYears is reset to false when the key is absent.
        if (data.has("tenYears")) {
            tenYears = data.optBoolean("tenYears");
        } else {
            tenYears = false;
        }
    }

    public String getId() {
        return id;
    }

    public String getRankTitle() {
        return rankTitle;
    }

    public String getColumnId() {
        return columnId;
    }

    public String getTitle() {
        return title;
    }

    public String getIntro() {
        return intro;
    }

    public boolean isTenYears() {
        return tenYears;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

}
