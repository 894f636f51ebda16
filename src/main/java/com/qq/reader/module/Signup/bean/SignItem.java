package com.qq.reader.module.Signup.bean;

import org.json.JSONObject;

/**
 * One day of the sign week, or one prize given by a sign.
 */
public class SignItem {
	/**
	 * Day of the week, 1 (Monday) to 7.
	 */
	public int mDay;
	/**
	 * Prize name, compared with the SignRewardTypes texts.
	 */
	public String mPrize = "";
	public int mCount;
	public String mBookid = "";
	/**
	 * Extra data of a book prize, handed to the add-to-shelf call.
	 */
	public String mExtInfo = "";
	public boolean mNeedAddress;
	/**
	 * 0 not signed, 1 signed on its day, 2 made up later.
	 */
	public int mSignedType;
	/**
	 * Day state: 1 can sign today, 2 signed today, 5 whole week signed, 6 signed on the last day,
	 * 7 day 7 missed.
	 */
	public int mState;
	/**
	 * 0 prize of a plain sign, 1 make-up result.
	 */
	public int mItemType;
	public int mAwardType;
	public String mAwardBid = "";
	public String mAwardBookName = "";
	public String mAwardBookCover = "";

	public static SignItem parse(JSONObject json) {
		SignItem item = new SignItem();
		item.mDay = json.optInt("day");
		item.mPrize = json.optString("prize");
		item.mCount = json.optInt("count");
		item.mBookid = json.optString("bookId");
		item.mExtInfo = json.optString("extInfo");
		item.mNeedAddress = json.optBoolean("needAddress");
		item.mSignedType = json.optInt("signedType");
		item.mState = json.optInt("state");
		item.mItemType = json.optInt("itemType");
		item.mAwardType = json.optInt("awardType");
		item.mAwardBid = json.optString("awardBid");
		item.mAwardBookName = json.optString("awardBookName");
		item.mAwardBookCover = json.optString("awardBookCover");
		return item;
	}
}
