/*
 * Requests a comment list sorted with sort=2 and subtype=0 for the comment type in the CTYPE
 * extra, and shows it in a BookstoreListFragment. An absent CTYPE is sent as 0.
 */
package com.qq.reader.module.bookstore.qnative.page.impl;

import android.os.Bundle;

import com.qq.reader.module.bookstore.fragment.BookstoreListFragment;
import com.qq.reader.module.bookstore.qnative.BaseAction;

public class NativeCommentHotPage extends NativeBasePage {

    public NativeCommentHotPage(Bundle bundle) {
        super(bundle);
    }

    @Override
    public String buildUrl(Bundle bundle) {
        int ctype = bundle.getInt("CTYPE");
        StringBuffer temp = new StringBuffer("nativepage/comment/list?sort=2&subtype=0");
        temp.append("&ctype=" + ctype);

        // No explicit server base is passed to BaseAction here, unlike in the sort=1 list page.
        return new BaseAction(bundle).buildUrl(temp.toString());
    }

    @Override
    public Class getFragmentClass() {
        return BookstoreListFragment.class;
    }
}
