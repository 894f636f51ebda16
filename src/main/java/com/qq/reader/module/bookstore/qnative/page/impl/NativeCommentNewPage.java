/*
 * Requests a comment list sorted with sort=1 and subtype=1 for the comment type in the CTYPE
 * extra, sent as 0 when absent, and shows it in a BookstoreListFragment.
 */
package com.qq.reader.module.bookstore.qnative.page.impl;

import android.os.Bundle;

import com.qq.reader.common.utils.UrlConstants;
import com.qq.reader.module.bookstore.fragment.BookstoreListFragment;
import com.qq.reader.module.bookstore.qnative.BaseAction;

public class NativeCommentNewPage extends NativeBasePage {

    public NativeCommentNewPage(Bundle bundle) {
        super(bundle);
    }

    @Override
    public String buildUrl(Bundle arg) {
        int ctype = arg.getInt("CTYPE");
        StringBuffer temp = new StringBuffer("nativepage/comment/list?sort=1&subtype=1");
        temp.append("&ctype=" + ctype);
        // Unlike the other comment pages, the request is built against COMMENT_LIST_SERVER_URL as
        // an explicit base.
        return new BaseAction(arg).buildUrl(UrlConstants.COMMENT_LIST_SERVER_URL, temp.toString());
    }

    @Override
    public Class getFragmentClass() {
        return BookstoreListFragment.class;
    }
}
