package com.qq.reader.module.Signup.bean;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The sign week of the logged-in user: seven day items, indexed by day minus one.
 */
public class SignInfo {
	public ArrayList<SignItem> mItems = new ArrayList<SignItem>();
	/**
	 * Today as a day of the sign week, 1 to 7.
	 */
	public int mCurrentSignDay;
	public boolean mAlreadySigned;
	/**
	 * The price in book coins of making up all missed days of the week, as the server counts it
	 * (0 when nothing is to pay).
	 */
	public int mTotalSupplyCount;
	public MonthSignItem monthSignItem = new MonthSignItem();

	public static class MonthSignItem {
		/**
		 * 1 when the month's sign reward is ready.
		 */
		public int state;
	}

	public int getCurrentSignDay() {
		return mCurrentSignDay;
	}

	public boolean isCheckInToday() {
		return mAlreadySigned;
	}

	/**
	 * The days before the given one that are neither signed nor made up.
	 */
	public List<SignItem> getMissDaysTillNow(int day) {
		List<SignItem> miss = new ArrayList<SignItem>();
		for (int i = 0; i < mItems.size() && i < day - 1; i++) {
			SignItem item = mItems.get(i);
			if (item.mSignedType != 1 && item.mSignedType != 2) {
				miss.add(item);
			}
		}
		return miss;
	}

	public static SignInfo parse(JSONObject json) {
		SignInfo info = new SignInfo();
		info.mCurrentSignDay = json.optInt("currentDay");
		info.mAlreadySigned = json.optBoolean("signedToday");
		info.mTotalSupplyCount = json.optInt("supplyCount");
		info.monthSignItem.state = json.optInt("monthState");
		JSONArray items = json.optJSONArray("items");
		if (items != null) {
			for (int i = 0; i < items.length(); i++) {
				info.mItems.add(SignItem.parse(items.optJSONObject(i)));
			}
		}
		return info;
	}
}
