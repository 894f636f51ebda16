/*
 * Requests the comment index for the comment type in the CTYPE extra, sent as 0 when absent, and
 * shows it in a BookstoreListFragment.
 */
package com.qq.reader.module.bookstore.qnative.page.impl;

import android.os.Bundle;

import com.qq.reader.module.bookstore.fragment.BookstoreListFragment;
import com.qq.reader.module.bookstore.qnative.BaseAction;

public class NativeCommentIndexPage extends NativeBasePage {

    public NativeCommentIndexPage(Bundle bundle) {
        super(bundle);
    }

    @Override
    public String buildUrl(Bundle bundle) {
        int ctype = bundle.getInt("CTYPE");
        StringBuffer temp = new StringBuffer("nativepage/comment/index");
        temp.append("?ctype=" + ctype);

        // The path carries no sort or subtype parameters, unlike the two comment list pages.
        return (new BaseAction(bundle)).buildUrl(temp.toString());
    }

    @Override
    public Class getFragmentClass() {
        return BookstoreListFragment.class;
    }
}
