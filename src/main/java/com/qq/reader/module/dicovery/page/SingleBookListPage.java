/*
 * Builds a native page that requests listDispatch with no extra parameter and builds at most one
 * ListSingleBookCard from the response's "bookList" array. The card gets the page's event listener
 * and is registered under its card id.
 */
package com.qq.reader.module.dicovery.page;

import android.os.Bundle;

import com.qq.reader.module.bookstore.qnative.BaseAction;
import com.qq.reader.module.bookstore.qnative.fragment.BaseNativeFragment;
import com.qq.reader.module.bookstore.qnative.card.impl.ListCardCommon;
import com.qq.reader.module.bookstore.qnative.page.NativePage2;
import com.qq.reader.module.bookstore.qnative.page.impl.NativeBasePage;
import com.qq.reader.module.dicovery.card.ListSingleBookCard;

import org.json.JSONArray;
import org.json.JSONObject;

public class SingleBookListPage extends NativeBasePage {

    public SingleBookListPage(Bundle bundle) {
        super(bundle);
    }

    @Override
    public String buildUrl(Bundle arguements) {
        // The URL comes from pageBundle, not from the argument, so the bundle given at
        // construction decides the request.
        BaseAction action = new BaseAction(pageBundle);
        StringBuffer param = new StringBuffer();
        param.append("listDispatch?");
        String cUrl = action.buildUrl(param.toString());
        return cUrl;
    }

    @Override
    public void copyFrom(NativePage2 pageLoaded) {
        super.copyFrom(pageLoaded);
    }

    @Override
    public void fillCards(JSONObject obj) {
        super.fillCards(obj);

        // Discards cards built by the superclass, so only the single-book card can remain.
        cards.clear();
        cardMap.clear();

        // 图书列表
        JSONArray booklist = obj.optJSONArray("bookList");
        // A missing "bookList" array leaves the page with no cards at all.
        if (booklist != null) {
            ListCardCommon card = new ListSingleBookCard("bookList");
            card.setEventListener(getEventListener());
            card.fillData(booklist);
            cards.add(card);
            cardMap.put(card.getCardId(), card);
        }
    }

    @Override
    public Class getFragmentClass() {
        return BaseNativeFragment.class;
    }
}
