/*
 * Builds a native page that asks listDispatch for action=audiocategory and turns the response's
 * "bookList" array into a single ListCardAudioBook card. That card receives the bundle's
 * KEY_ACTIONID, which its items use for their statistics category, along with the page's event
 * listener.
 */
package com.qq.reader.module.dicovery.page;

import android.os.Bundle;

import com.qq.reader.module.bookstore.qnative.BaseAction;
import com.qq.reader.module.bookstore.qnative.fragment.BaseNativeFragment;
import com.qq.reader.module.bookstore.qnative.page.NativePage2;
import com.qq.reader.module.bookstore.qnative.page.impl.NativeBasePage;
import com.qq.reader.module.dicovery.card.ListCardAudioBook;

import org.json.JSONArray;
import org.json.JSONObject;

public class AudioBookListPage extends NativeBasePage {
    public AudioBookListPage(Bundle bundle) {
        super(bundle);
    }

    @Override
    public String buildUrl(Bundle arguements) {
        // The URL is built from pageBundle, not from the argument passed in, so it depends only on
        // the bundle the page was constructed with.
        BaseAction action = new BaseAction(pageBundle);
        StringBuffer param = new StringBuffer();
        param.append("listDispatch?");
        //audiocategory
        param.append("action=").append("audiocategory");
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

        // Drops whatever cards the superclass built, so the page holds at most this one card. A
        // response without "bookList" leaves the page with no cards.
        cards.clear();
        cardMap.clear();

        // 图书列表
        JSONArray booklist = obj.optJSONArray("bookList");
        if (booklist != null) {
            ListCardAudioBook card = new ListCardAudioBook("bookList", pageBundle.getString("KEY_ACTIONID"));
            card.setEventListener(getEventListener());
            card.fillData(booklist);
            cards.add(card);
            // The card is registered by its id so it can be found in cardMap as well as in the
            // ordered list.
            cardMap.put(card.getCardId(), card);
        }
    }

    @Override
    public Class getFragmentClass() {
        return BaseNativeFragment.class;
    }
}
