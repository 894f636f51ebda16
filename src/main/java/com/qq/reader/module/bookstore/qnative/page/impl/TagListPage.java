/*
 * Reuses the category page's card parsing and bar info for a tag listing, changing only the
 * request and the fragment. The URL asks listDispatch for action tagV2 through the one-argument
 * BaseAction.buildUrl, so no CLASSIFY_BASE_URL is passed.
 */
package com.qq.reader.module.bookstore.qnative.page.impl;

import android.os.Bundle;

import com.qq.reader.common.utils.BrandChecker;
import com.qq.reader.module.bookstore.fragment.BookstoreListFragment;
import com.qq.reader.module.bookstore.qnative.BaseAction;
import com.qq.reader.module.bookstore.qnative.fragment.TagListFragment;

public class TagListPage extends ClassifyServerPage
{

    public TagListPage(Bundle bd)
    {
        super(bd);
    }

    @Override
    public String buildUrl(Bundle bd) {
        BaseAction action = new BaseAction(bd);
        StringBuffer sb = new StringBuffer("listDispatch?");
        sb.append("action=").append("tagV2");
        return  action.buildUrl(sb.toString());
    }

    @Override
    public Class getFragmentClass() {
        return BrandChecker.isSpecialChannel() ? BookstoreListFragment.class : TagListFragment.class;
    }
}
