package com.qq.reader.module.qmessage.data.impl;

import android.app.Activity;
import android.text.TextUtils;

import com.qq.reader.common.utils.DateTimeUtils;
import com.qq.reader.common.utils.JumpUtils;

import org.json.JSONObject;

/**
 * One message of the message centre as its card shows it: the common part of a notification and
 * an interaction (id, time, the book it is about). A tap opens that book.
 */
public abstract class MessageCard {
    public long mMsgId;
    public long mTimeMillis;
    public String mTime;
    public String mBookId;
    public String mIconUrl;
    private final Activity activity;

    protected MessageCard(Activity activity, JSONObject json) {
        this.activity = activity;
        mMsgId = json.optLong("msgid");
        mTimeMillis = json.optLong("time");
        mTime = DateTimeUtils.formatDayOrTime(mTimeMillis);
        mBookId = json.optString("bookId");
        mIconUrl = json.optString("iconUrl");
    }

    /**
     * The card for a stored message: type 1 is a notification, type 2 an interaction; null for
     * other types.
     */
    public static MessageCard create(Activity activity, JSONObject json) {
        switch (json.optInt("type")) {
            case 1:
                return new MessageNotificationCard(activity, json);
            case 2:
                return new MessageInteractionCard(activity, json);
            default:
                return null;
        }
    }

    public void doOnClick() {
        if (!TextUtils.isEmpty(mBookId)) {
            JumpUtils.goToBookDetail(activity, mBookId, "message", null, null);
        }
    }
}
