package com.qq.reader.module.Signup;

import com.dravovel.nyb.R;
import com.qq.reader.common.utils.ResourceUtil;

/**
 * Localized labels read from resources once, when the class is first loaded. refreshDays compares
 * each day's prize string with these values using equals, so the prize text has to match the app's
 * current-language strings exactly.
 */
public class SignRewardTypes {
	public static final String TICKET;
	public static final String EXP;
	public static final String UNLOCK_CHAPTER;
	public static final String FREE_BOOK;
	public static final String NO_SIGN;
	public static final String MISS_TEXT;
	public static final String SIGNED;
	public static final String AWARD;
	public static final String ACCEPT_AWARD;

	static {
		TICKET = ResourceUtil.getString(R.string.sign_reward_ticket);
		EXP = ResourceUtil.getString(R.string.sign_reward_exp);
		UNLOCK_CHAPTER = ResourceUtil.getString(R.string.unlock_chapter);
		FREE_BOOK = ResourceUtil.getString(R.string.sign_limit_time_free_book);
		NO_SIGN = ResourceUtil.getString(R.string.no_sign);
		MISS_TEXT = ResourceUtil.getString(R.string.sign_miss_text);
		SIGNED = ResourceUtil.getString(R.string.signed);
		AWARD = ResourceUtil.getString(R.string.award);
		ACCEPT_AWARD = ResourceUtil.getString(R.string.accept_award);
	}
}
