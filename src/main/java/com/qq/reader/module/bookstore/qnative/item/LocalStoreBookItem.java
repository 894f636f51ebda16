package com.qq.reader.module.bookstore.qnative.item;

import org.json.JSONObject;

/**
 * A book row of a local-store list (LocalStoreBookAdapter): besides the book's fields, the row
 * "style" ("webpage" for the wide row, else the row with a vertical cover), a coloured "label", the
 * readers count "popularity", the "verticalCover", an "authorExtra" after the author and a second
 * description "desc2" that the vertical row shows.
 */
public class LocalStoreBookItem extends BaseBookItem {
    private String style;
    private String label;
    private String labelColor;
    private long popularity;
    private String verticalCoverUrl;
    private String authorExtra;
    private String desc2;

    @Override
    public void parseData(JSONObject json) {
        super.parseData(json);
        style = json.optString("style");
        label = json.optString("label");
        labelColor = json.optString("labelColor");
        popularity = json.optLong("popularity");
        verticalCoverUrl = json.optString("verticalCover", getCoverUrl());
        authorExtra = json.optString("authorExtra");
        desc2 = json.optString("desc2");
    }

    public String getStyle() {
        return style;
    }

    public String getName() {
        return getTitle();
    }

    public String getLabel() {
        return label;
    }

    public String getLabelColor() {
        return labelColor;
    }

    public long getPopularity() {
        return popularity;
    }

    public String getVerticalCoverUrl() {
        return verticalCoverUrl;
    }

    public String getAuthorName() {
        return getAuthor();
    }

    public String getAuthorExtra() {
        return authorExtra;
    }

    public String getDesc2() {
        return desc2;
    }
}
