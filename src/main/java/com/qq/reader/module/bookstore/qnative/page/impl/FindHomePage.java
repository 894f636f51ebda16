/*
 * Discover home page that requests one fixed URL and passes the response to the card keyed
 * "FindHomePageInfo". The cache key depends only on the page name, so instances with equal names
 * map to the same cache entry. A null or key-less response still reaches the card as an empty
 * JSONObject, but only when that card is a FindHomePageCard. copyStateFrom only delegates to the
 * parent.
 */
package com.qq.reader.module.bookstore.qnative.page.impl;

import android.os.Bundle;

import com.qq.reader.common.utils.UrlConstants;
import com.qq.reader.module.bookstore.qnative.card.BookstoreCard;
import com.qq.reader.module.bookstore.qnative.card.impl.FindHomePageCard;
import com.qq.reader.module.bookstore.qnative.page.NativePage;
import com.qq.reader.module.bookstore.qnative.page.NativePage2;

import java.util.List;

import org.json.JSONObject;

public class FindHomePage extends NativePage {
    private final String cardName = "FindHomePageInfo";

    public FindHomePage(Bundle bundle, String pageName) {
        this.bundle = bundle;
        this.pageName = pageName;
    }

    @Override // com.qq.reader.module.bookstore.qnative.page.NativePage, com.qq.reader.module.bookstore.qnative.page.NativePage2
    public void copyStateFrom(NativePage2 otherPage) {
        super.copyStateFrom(otherPage);
    }

    @Override // com.qq.reader.module.bookstore.qnative.page.NativePage
    public int cacheKey() {
        // pageName must be non-null here, or hashCode throws a NullPointerException.
        return this.pageName.hashCode();
    }

    @Override // com.qq.reader.module.bookstore.qnative.page.NativePage
    public void fillCards(JSONObject response) {
        for (String cardKey : new String[]{"FindHomePageInfo"}) {
            // length() counts keys, so both null and {} fall to the else branch.
            if (response != null && response.length() > 0) {
                BookstoreCard bookstoreCard = this.cards.get(cardKey);
                if (bookstoreCard != null) {
                    bookstoreCard.fillData(response);
                }
            } else {
                // Empty response: let the card show its empty state
                BookstoreCard bookstoreCard2 = this.cards.get(cardKey);
                // A card of any other type under this key gets no fillData call at all on an empty
                // response.
                if (bookstoreCard2 != null && (bookstoreCard2 instanceof FindHomePageCard)) {
                    bookstoreCard2.fillData(new JSONObject());
                }
            }
        }
    }

    @Override // com.qq.reader.module.bookstore.qnative.page.NativePage
    public String[] buildUrls(List<BookstoreCard> list) {
        // The card list is ignored; the URL is the native server base followed by the fixed
        // discover path.
        return new String[]{UrlConstants.NATIVE_SERVER_URL + "nativepage/discover/index"};
    }
}
