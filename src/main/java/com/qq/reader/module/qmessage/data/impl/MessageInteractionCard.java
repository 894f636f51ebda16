package com.qq.reader.module.qmessage.data.impl;

import android.app.Activity;

import org.json.JSONObject;

/**
 * An interaction (type 2): someone's reply to the user's comment, with the quoted comment and the
 * chapter; the author's replies carry the author label.
 */
public class MessageInteractionCard extends MessageCard {
    public String mNickName;
    public String mReply;
    public String mQuoteContent;
    public String mChapter;
    public boolean mIsAuthor;

    public MessageInteractionCard(Activity activity, JSONObject json) {
        super(activity, json);
        mNickName = json.optString("nickName");
        mReply = json.optString("reply");
        mQuoteContent = json.optString("quoteContent");
        mChapter = json.optString("chapter");
        mIsAuthor = json.optBoolean("isAuthor");
    }
}
