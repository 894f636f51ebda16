/*
 * Holds a title, URL and count behind getters only; with no setters here, unset fields read as
 * null, null and 0.
 */
package com.qq.reader.common.model;

public class ItemInfo {
    private String title;
    private String url;
    private int count;

    public int getCount() {
        return this.count;
    }

    public String getTitle() {
        return this.title;
    }

    public String getUrl() {
        return this.url;
    }
}
