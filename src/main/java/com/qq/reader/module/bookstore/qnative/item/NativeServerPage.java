package com.qq.reader.module.bookstore.qnative.item;

import org.json.JSONObject;

/**
 * An author row of a list: the author's id and a line about the author.
 */
public abstract class NativeServerPage extends BaseStoreItemHolder {

    protected long authorId;
    protected String authorInfo;

    @Override
    public void parseData(JSONObject json) {
        authorId = json.optLong("authorId");
        authorInfo = json.optString("authorInfo");
    }

    public long getAuthorId() {
        return authorId;
    }

    public String getAuthorInfo() {
        return authorInfo;
    }
}
