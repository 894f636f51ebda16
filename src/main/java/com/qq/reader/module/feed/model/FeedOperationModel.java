/*
 * Abstract base for feed operation entries. Each subclass parses one JSON object, takes over or
 * refreshes from another model through mergeFrom, and handles a click on its bookstore card.
 */
package com.qq.reader.module.feed.model;

import org.json.JSONObject;

import com.qq.reader.module.bookstore.qnative.card.BookstoreCard;

public abstract class FeedOperationModel{

    public int uiStyle;

    /**
     * 位置标识
     */
    public String positionId;

    public String dtype;

    public String adId;

    public abstract FeedOperationModel parseData(JSONObject jsonObject);

    public abstract FeedOperationModel mergeFrom(FeedOperationModel data);

    public abstract void onClick(BookstoreCard card, int index);
}
