package com.qq.reader.module.bookstore.qnative.page.impl.hwstackpage;

import org.json.JSONObject;

/**
 * One slot of the category page's recommend header: its picture and the qurl it opens.
 */
public class StackPageItem {
    private String id;
    private String title;
    private String imageUrl;
    private String jumpUrl;

    public void parseData(JSONObject json) {
        id = json.optString("id");
        title = json.optString("title");
        imageUrl = json.optString("imageUrl");
        jumpUrl = json.optString("qurl");
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getJumpUrl() {
        return jumpUrl;
    }
}
