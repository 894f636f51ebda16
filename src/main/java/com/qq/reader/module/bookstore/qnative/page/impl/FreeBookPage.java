/*
 * Asks the list dispatcher for a column's free books and shows them in BookstoreListFragment,
 * building each card as a ListCardFreeBook that carries the page name passed in KEY_JUMP_PAGENAME.
 */
package com.qq.reader.module.bookstore.qnative.page.impl;

import com.qq.reader.module.bookstore.fragment.BookstoreListFragment;
import com.qq.reader.module.bookstore.qnative.BaseAction;
import android.os.Bundle;

import com.qq.reader.module.bookstore.qnative.card.impl.ListCardCommon;
import com.qq.reader.module.bookstore.qnative.card.impl.ListCardFreeBook;

public class FreeBookPage extends NativeBasePage
{
	private String pageName = "";

	public FreeBookPage(Bundle bundle)
	{
		super(bundle);
		// The constructor needs a non-null bundle; pageName becomes null if the key is absent.
		pageName = bundle.getString("KEY_JUMP_PAGENAME");

	}

	@Override
	public ListCardCommon createCard()
	{
		return new ListCardFreeBook("bookList", pageName);
	}

	/**
	 * The free books of the page's column (its action id and tag) from the list dispatcher.
	 */
	@Override
	public String buildUrl(Bundle bundle)
	{
		return new BaseAction(bundle).buildUrl("listDispatch?");
	}

	@Override
	public Class getFragmentClass()
	{
		return BookstoreListFragment.class;
	}
}
