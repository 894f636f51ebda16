package com.qq.reader.module.qmessage.data.impl;

import android.app.Activity;

import org.json.JSONObject;

/**
 * A notification (type 1): a title, its text and, for an activity, its picture.
 */
public class MessageNotificationCard extends MessageCard {
    public String mTitle;
    public String mContent;
    public String mActivityImgUrl;

    public MessageNotificationCard(Activity activity, JSONObject json) {
        super(activity, json);
        mTitle = json.optString("title");
        mContent = json.optString("content");
        mActivityImgUrl = json.optString("activityImgUrl");
    }
}
