/*
 * Parses one bookstore entry card from JSON into plain fields read through getters: a command with
 * its params, an optional ext info block, a list of categories and an ad value. parseData is the
 * only writer of the parsed fields, while index and position are set separately by the caller.
 */
package com.qq.reader.module.bookstore.qnative.item;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class BookstoreEntryItem extends BaseCardItem {
    private int index;
    private String icon;
    private String title;
    private String cmd;
    private String cmdParams;

    private JSONObject extInfo;
    private String extDesc;
    private String extIcon;
    private int extType;

    private JSONArray catInfos;
    /**
     * parseData appends to this list without clearing it first.
     */
    private ArrayList<CategoryInfo> categoryInfos = new ArrayList<>();
    private String adValue;
    private int position;

    /**
     * Inner (non-static) class, so each instance is tied to its enclosing item.
     */
    public class CategoryInfo {
        public int catId;
        public String catName;
        public String picUrl;
    }

    @Override
    public void parseData(JSONObject item_obj) {
        this.icon = item_obj.optString("icon");
        this.title = item_obj.optString("title");
        this.cmd = item_obj.optString("cmd");
        this.cmdParams = item_obj.optString("cmdparams");

        this.extInfo = item_obj.optJSONObject("extinfo");
        // Without "extinfo" the type stays 0 and the description and icon stay null.
        if (this.extInfo != null) {
            this.extType = this.extInfo.optInt("type");
            this.extDesc = this.extInfo.optString("desc");
            this.extIcon = this.extInfo.optString("icon");
        }

        this.catInfos = item_obj.optJSONArray("catinfos");
        if (this.catInfos != null) {
            int total = this.catInfos.length();
            for (int i = 0; i < total; i++) {
                CategoryInfo catInfo = new CategoryInfo();
                JSONObject tmp = this.catInfos.optJSONObject(i);
                // Elements that are not JSON objects are skipped, so the list can be shorter than
                // the array: three elements with one string give two entries.
                if (tmp != null) {
                    catInfo.catId = tmp.optInt("catid");
                    catInfo.catName = tmp.optString("catname");
                    catInfo.picUrl = tmp.optString("picurl");
                    categoryInfos.add(catInfo);
                }
            }
        }
        JSONObject ad = item_obj.optJSONObject("ad");
        // adValue stays null when there is no "ad" object.
        if (ad != null) {
            adValue = ad.optString("value");
        }
    }

    public String getIcon() {
        return this.icon;
    }

    public String getTitle() {
        return this.title;
    }

    public String getCmd() {
        return this.cmd;
    }

    public String getCmdParams() {
        return this.cmdParams;
    }

    public String getExtDesc() {
        return this.extDesc;
    }

    public String getExtIcon() {
        return this.extIcon;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public String getAdValue() {
        return adValue;
    }
}
