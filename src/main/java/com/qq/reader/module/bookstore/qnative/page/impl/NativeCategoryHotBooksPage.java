/*
 * Loads the hot-book list of one category, whose id comes from KEY_ACTIONID and is appended to the
 * URL, and shows it in a BookstoreListFragment. fillCards reads columbooks.bookList from the reply
 * and wraps it in a single list card, stored in both cards and cardMap. Replies for this page may
 * be cached.
 */
package com.qq.reader.module.bookstore.qnative.page.impl;

import com.qq.reader.module.bookstore.fragment.BookstoreListFragment;
import android.os.Bundle;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.qq.reader.common.utils.UrlConstants;
import com.qq.reader.module.bookstore.qnative.card.impl.ListCard4CategoryHotBooks;
import com.qq.reader.module.bookstore.qnative.card.impl.ListCardCommon;
import com.tencent.mars.xlog.Log;

import org.json.JSONArray;
import org.json.JSONObject;

public class NativeCategoryHotBooksPage extends NativeBasePage {
    @Override
    public boolean isCacheable() {
        return true;
    }

    public NativeCategoryHotBooksPage(Bundle bundle) {
        super(bundle);
    }

    @Override
    public String buildUrl(Bundle bundle) {
        return UrlConstants.CATEGORY_HOT_BOOKS_URL + bundle.getString("KEY_ACTIONID");
    }

    @Override
    public void fillCards(JSONObject jSONObject) {
        // super.fillCards is not called here, so this method adds only the book list card.
        try {
            // If "columbooks" is absent, optJSONObject returns null and the chained call throws;
            // the catch logs it, and no card is added.
            JSONArray optJSONArray = jSONObject.optJSONObject("columbooks").optJSONArray("bookList");
            if (optJSONArray != null) {
                ListCardCommon listCard4CategoryHotBooks = new ListCard4CategoryHotBooks("bookList");
                listCard4CategoryHotBooks.setEventListener(this.getEventListener());
                listCard4CategoryHotBooks.fillData(optJSONArray);
                this.cards.add(listCard4CategoryHotBooks);
                this.cardMap.put(listCard4CategoryHotBooks.getCardId(), listCard4CategoryHotBooks);
            }
        } catch (Exception e) {
            Log.printErrStackTrace("NativeServerPage", e, null, null);
            ThrowableExtension.printStackTrace(e);
        }
    }

    @Override
    public Class getFragmentClass() {
        return BookstoreListFragment.class;
    }
}
