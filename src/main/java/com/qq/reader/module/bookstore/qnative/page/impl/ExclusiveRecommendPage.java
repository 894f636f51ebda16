/*
 * Fetches a personal recommendation book list, keeps its description, tips and a month/day label
 * from updateTime, and builds one ListCardBookExclusiveRecommend card for
 * ExclusiveRecommendFragment. On the first parse of a response that has not yet expired,
 * parseJsonData rewrites expireTime in the JSON to 9:00 local time the next day, marks it with
 * hasSetExpiredTime and saves it to the cache, so a later parse of that cached JSON keeps the same
 * deadline. copyFrom takes the parsed fields from another page, which must be an
 * ExclusiveRecommendPage or the cast throws.
 */
package com.qq.reader.module.bookstore.qnative.page.impl;

import android.graphics.drawable.Drawable;
import android.os.Bundle;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.dravovel.nyb.R;
import com.qq.reader.ReaderApplication;
import com.qq.reader.common.utils.AutoPayUtil;
import com.qq.reader.common.utils.UrlConstants;
import com.qq.reader.module.bookstore.qnative.BaseAction;
import com.qq.reader.module.bookstore.qnative.card.impl.ListCardBookExclusiveRecommend;
import com.qq.reader.module.bookstore.qnative.fragment.ExclusiveRecommendFragment;
import com.qq.reader.module.bookstore.qnative.page.NativePage2;
import com.tencent.mars.xlog.Log;

import java.util.Calendar;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ExclusiveRecommendPage extends NativeBasePage
{

	private boolean needGene = false;

	private String desc;// 专属推荐的描述语

	private String tips;

	private String updateMonth;// 更新月份

	private String updateDay;// 更新日期

	private Drawable gradientDrawable = null;

	public ExclusiveRecommendPage(Bundle bundle)
	{
		super(bundle);
		this.pageBundle = bundle;
		// Loaded once per page; setGradientDrawable can replace it, but only parses that happen
		// afterwards use the new value.
		this.gradientDrawable = ReaderApplication.getInstance()
				.getResources().getDrawable(R.drawable.exclusive_gradient_view);
	}

	@Override
	public void copyFrom(NativePage2 page)
	{
		super.copyFrom(page);
		needGene = ((ExclusiveRecommendPage) page).needGene;
		desc = ((ExclusiveRecommendPage) page).desc;
		tips = ((ExclusiveRecommendPage) page).tips;
		updateMonth = ((ExclusiveRecommendPage) page).updateMonth;
		updateDay = ((ExclusiveRecommendPage) page).updateDay;
	}

	@Override
	public void parseJsonData(JSONObject obj)
	{
		// Both collections are cleared, so each parse replaces the previous cards instead of
		// adding to them.
		cards.clear();
		cardMap.clear();
		jsonString = obj.toString();
		setExpireTime(obj.optLong("expireTime") * 1000L);
		pagestamp = obj.optLong("pagestamp");
		JSONArray bookList = obj.optJSONArray("bookList");
		needGene = obj.optInt("needGene") == 1 ? true : false;
		desc = obj.optString("desc");
		tips=obj.optString("tips");

		Calendar calendar = Calendar.getInstance();
		// updateTime is read as epoch milliseconds in the local time zone. Calendar.MONTH is
		// 0-based and indexes MONTH_NAMES directly, e.g. 2 gives "Mar".
		calendar.setTimeInMillis(obj.optLong("updateTime"));
		updateMonth = MONTH_NAMES[calendar.get(Calendar.MONTH)];
		updateDay = String.valueOf(calendar.get(Calendar.DAY_OF_MONTH));

		ListCardBookExclusiveRecommend card = new ListCardBookExclusiveRecommend(
				"bookList");
		if (gradientDrawable != null)
		{
			card.setOldGradientDrawable(gradientDrawable);
		}
		card.setEventListener(getEventListener());
		// The card is added even when bookList is null.
		card.fillData(bookList);
		cards.add(card);
		cardMap.put(card.getCardId(), card);

		// 添加统一的过期时间
		if (!obj.optBoolean("hasSetExpiredTime") && !isExpired())
		{
			// Skipped when the JSON already carries the flag, so the rewrite happens once per
			// cached copy, and skipped when the server's expiry has already passed.
			try
			{
				obj.put("hasSetExpiredTime", true);
				// The result is in seconds, like the server value, so it is stored as is in the
				// JSON and times 1000 on the page.
				long endTime = computeExpireTime();
				obj.put("expireTime", endTime);
				setExpireTime(endTime * 1000L);
				cachedJson = obj;
				saveToCache();
			} catch (JSONException e)
			{
				ThrowableExtension.printStackTrace(e);
			}
		}

		if (bookList == null)
		{
			// A null list sets the expiry to 0, overriding the rewrite above, so isExpired reports
			// true.
			setExpireTime(0);
			Log.e("NativeServerExclusiveRecommendPage", "booklist数据为null。。");
		}
	}

	@Override
	public boolean isExpired()
	{
		// Uses <=, so a page whose expiry equals the current millisecond counts as expired.
		return getExpireTime() <= System.currentTimeMillis();
	}

	private long computeExpireTime()
	{
		// 统一在次日 9:00 过期
		Date dateNow = new Date();
		// pastTime is the number of seconds since local midnight, so dayEndSec is today's
		// midnight, and adding 33 hours gives 9:00 tomorrow. At 14:30:00, pastTime is 52200, and
		// midnight plus 118800 s is the next day at 09:00.
		long nowSec = dateNow.getTime() / 1000;
		int pastTime = dateNow.getHours() * 60 * 60 + dateNow.getMinutes() * 60
				+ dateNow.getSeconds();
		long dayEndSec = nowSec - pastTime;
		return dayEndSec + 3600 * 33;
	}

	@Override
	public String buildUrl(Bundle arguments)
	{
		BaseAction baseAction = new BaseAction(arguments);
		String url = UrlConstants.COMMON_SERVER_URL;
		String needGene = arguments.getString("needGeneInfo");
		String ext = "";
		ext += "common/recmybooklist?";
		ext += "sex=" + AutoPayUtil.getSex();
		// sex is always sent; needGeneInfo is added only when the argument is exactly "1".
		if ("1".equals(needGene))
		{
			ext += "&needGeneInfo=" + needGene;
		}
		url = baseAction.buildUrl(url, ext);
		return url;
	}

	static private final String[] MONTH_NAMES = { "Jan", "Feb", "Mar", "Apr",
			"May", "Jun", "Jul", "Aug", "Sep", "Oct", "Nov", "Dec" };

	public String getDesc()
	{
		return desc;
	}

	public String getTips()
	{
		return tips;
	}

	public String getUpdateMonth()
	{
		return updateMonth;
	}

	public String getUpdateDay()
	{
		return updateDay;
	}

	@Override
	public Class getFragmentClass()
	{
		return ExclusiveRecommendFragment.class;
	}

	public void setGradientDrawable(Drawable gradientDrawable)
	{
		this.gradientDrawable = gradientDrawable;
	}
}
