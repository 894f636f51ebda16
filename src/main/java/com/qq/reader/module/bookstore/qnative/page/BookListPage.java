/*
 * Turns a server response into a single book-list card and tells the framework which request and
 * fragment drive the page. setJsonData first lets the base class store the JSON, then rebuilds the
 * card list from the "bookList" array. buildUrl supplies the request path, and getFragmentClass
 * names the list fragment that shows the cards.
 */
package com.qq.reader.module.bookstore.qnative.page;

import com.qq.reader.module.bookstore.fragment.BookstoreListFragment;
import android.os.Bundle;

import com.qq.reader.module.bookstore.qnative.BaseAction;
import com.qq.reader.module.bookstore.qnative.card.impl.ListCard4Book;
import com.qq.reader.module.bookstore.qnative.card.impl.ListCardCommon;
import com.qq.reader.module.bookstore.qnative.page.impl.NativeBasePage;
import com.tencent.mars.xlog.Log;

import org.json.JSONArray;
import org.json.JSONObject;

@SuppressWarnings("unused")
public class BookListPage extends NativeBasePage {

    public final static String TAG = BookListPage.class.getSimpleName();

    public BookListPage(Bundle params) {
        super(params);
    }

    @Override
    public void setJsonData(JSONObject json) {
        Log.i(TAG, "pageJson = " + json);
        super.setJsonData(json);
        // Cards are rebuilt only for non-null input. A response without "bookList" still clears
        // both collections, so the page ends up with no cards.
        if (json != null) {
            cards.clear();
            cardMap.clear();
            JSONArray booklist = json.optJSONArray("bookList");
            if (booklist != null) {
                ListCardCommon bookList = new ListCard4Book("bookList");
                bookList.setEventListener(getEventListener());
                bookList.fillData(booklist);
                cards.add(bookList);
                cardMap.put(bookList.getCardId(), bookList);
            }
        }
    }

    @Override
    public String buildUrl(Bundle data) {
        return new BaseAction(data).buildUrl("listDispatch?pagesize=5");
    }

    @Override
    public Class getFragmentClass() {
        return BookstoreListFragment.class;
    }
}
