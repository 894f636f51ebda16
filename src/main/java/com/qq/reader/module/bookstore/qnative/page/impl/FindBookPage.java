/*
 * Builds the single request URL for a find-book native page, adding the user's sex as a query
 * parameter, and hands the returned JSON to the cards registered under "clouds" and "conditions".
 * The URL from buildUrls is fetched elsewhere, and its response arrives in fillCards.
 */
package com.qq.reader.module.bookstore.qnative.page.impl;

import android.os.Bundle;

import com.qq.reader.common.utils.AutoPayUtil;
import com.qq.reader.module.bookstore.qnative.BaseAction;
import com.qq.reader.module.bookstore.qnative.card.BookstoreCard;
import com.qq.reader.module.bookstore.qnative.page.NativePage;

import java.util.List;

import org.json.JSONObject;

public class FindBookPage extends NativePage {
    public FindBookPage(Bundle bundle, String pageName) {
        this.bundle = bundle;
        this.pageName = pageName;
    }

    @Override // com.qq.reader.module.bookstore.qnative.page.NativePage
    public void fillCards(JSONObject response) {
        // Each card receives the whole response, not a sub-object, and a key with no registered
        // card is skipped.
        for (String cardKey : new String[]{"clouds", "conditions"}) {
            BookstoreCard bookstoreCard = this.cards.get(cardKey);
            if (bookstoreCard != null) {
                bookstoreCard.fillData(response);
            }
        }
    }

    @Override // com.qq.reader.module.bookstore.qnative.page.NativePage
    public String[] buildUrls(List<BookstoreCard> list) {
        BaseAction baseAction = new BaseAction(null);
        baseAction.prepare();
        // The path "nativepage/findbook/index?sex=" plus AutoPayUtil.getSex() is turned into the
        // full URL by BaseAction.buildUrl.
        return new String[]{baseAction.buildUrl(new StringBuffer().append("nativepage/findbook/index?").append("sex=" + AutoPayUtil.getSex()).toString())};
    }
}
