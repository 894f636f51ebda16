/*
 * Builds the column request to the list dispatcher and turns the response's "bookList" array into
 * one ListCardClassicBook card, shown by LocalBookListDetailFragment. fillCards reads pagestamp
 * and expiry first, then adds the card to both cards and cardMap, or passes the data to
 * fillEmptyData when the list is missing or empty.
 */
package com.qq.reader.module.bookstore.qnative.page.impl;

import android.os.Bundle;
import android.text.TextUtils;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.qq.reader.common.utils.UrlConstants;
import com.qq.reader.module.bookstore.qnative.BaseAction;
import com.qq.reader.module.bookstore.qnative.card.impl.ListCardClassicBook;
import com.qq.reader.module.bookstore.qnative.fragment.LocalBookListDetailFragment;
import com.qq.reader.module.bookstore.qnative.item.BaseCardItem;
import com.qq.reader.module.bookstore.qnative.page.NativePage2;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ClassicBookListPage extends NativeBasePage
{

	private ArrayList<BaseCardItem> items = new ArrayList<BaseCardItem>();

	public ClassicBookListPage(Bundle arguments)
	{
		super(arguments);
	}

	@Override
	public String buildUrl(Bundle bundle)
	{
		BaseAction ba = new BaseAction(pageBundle);
		// The query is fixed to action=column; the bundle argument is not used, and BaseAction is
		// built from pageBundle instead.
		StringBuffer urlBuilder = new StringBuffer("listDispatch?");
		urlBuilder.append("action=column");
		String url = ba.buildUrl(UrlConstants.LIST_DISPATCH_SERVER_URL, urlBuilder.toString());
		return url;
	}

	@Override
	public Class getFragmentClass()
	{
		return LocalBookListDetailFragment.class;
	}

	@Override
	public void copyFrom(NativePage2 from)
	{
		super.copyFrom(from);

	}

	@Override
	public void fillCards(JSONObject data)
	{
		if (data == null)
		{
			return;
		}
		JSONArray bookList = data.optJSONArray("bookList");
		items.clear();
		pagestamp = data.optLong("pagestamp");
		// expireTime arrives in seconds and is stored in milliseconds, e.g. 60 becomes 60000; a
		// missing key gives 0.
		setExpireTime(data.optLong("expireTime",0) * 1000);

		if (bookList != null && bookList.length() > 0)
		{
			ListCardClassicBook card = new ListCardClassicBook("bookList");
			// The loop only looks for the first non-null entry: the card is filled with the whole
			// bookList, not entry i, and break stops after one card. An index whose getJSONObject
			// throws is logged and the next index is tried.
			for (int i = 0; i < bookList.length(); i++)
			{
				try
				{
					if (bookList.getJSONObject(i) != null)
					{
						card.setPageStr(pageBundle.getString("pageType"));
						card.setEventListener(getEventListener());
						card.fillData(bookList);
						if (getPageBundle() != null)
						{
							// A non-empty KEY_ACTIONID becomes the card's column id.
							String mActionId = getPageBundle().getString("KEY_ACTIONID");
							if (!TextUtils.isEmpty(mActionId))
							{
								card.setColumnId(mActionId);
							}
						}
						cards.add(card);
						cardMap.put(card.getCardId(), card);
						break;
					}

				} catch (JSONException e)
				{
					ThrowableExtension.printStackTrace(e);
				}
			}
		} else
		{
			fillEmptyData(data);
		}

	}
}
