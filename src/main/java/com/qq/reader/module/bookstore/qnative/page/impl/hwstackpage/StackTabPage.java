/*
 * Builds the stack tab's category page from one server answer. NativeServerPage.setJsonData sets
 * the expire time and then calls fillCards, which turns the "recommend" object into a header card
 * and each object of "categoryList" into a tile, header first. Every card goes through addCard,
 * which gives it the page's event listener and page info before filling it. A card is kept only
 * when its fillData reports success.
 */
package com.qq.reader.module.bookstore.qnative.page.impl.hwstackpage;

import android.os.Bundle;

import com.qq.reader.common.utils.UrlConstants;
import com.qq.reader.module.bookstore.fragment.BookCategoryFragment;
import com.qq.reader.module.bookstore.qnative.card.BookstoreCard;
import com.qq.reader.module.bookstore.qnative.card.impl.StackTabCard;
import com.qq.reader.module.bookstore.qnative.card.impl.StackTabRecommendCard;
import com.qq.reader.module.bookstore.qnative.page.impl.NativeServerPage;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The category page of the stack tab: a recommend header ("recommend") and one tile per entry
 * of "categoryList".
 */
public class StackTabPage extends NativeServerPage {

    public StackTabPage(Bundle bundle) {
        super(bundle);
    }

    @Override
    public String buildUrl(Bundle bundle) {
        return UrlConstants.STACK_PAGE_URL;
    }

    @Override
    public void fillCards(JSONObject json) {
        JSONObject recommend = json.optJSONObject("recommend");
        if (recommend != null) {
            addCard(new StackTabRecommendCard("recommend"), recommend);
        }
        JSONArray categories = json.optJSONArray("categoryList");
        if (categories != null) {
            for (int i = 0; i < categories.length(); i++) {
                JSONObject category = categories.optJSONObject(i);
                if (category != null) {
                    // optString gives "" for a missing id, so such an entry gets the id
                    // "category_". If two entries share an id, both cards stay in cards, but
                    // cardMap keeps only the later one.
                    addCard(new StackTabCard("category_" + category.optString("id")), category);
                }
            }
        }
    }

    private void addCard(BookstoreCard card, JSONObject data) {
        card.setEventListener(getEventListener());
        card.setPageInfo(getPageInfo());
        // The listener and page info are set before fillData runs. A card whose fillData returns
        // false goes into neither cards nor cardMap.
        if (card.fillData(data)) {
            cards.add(card);
            cardMap.put(card.getCardId(), card);
        }
    }

    @Override
    public Class getFragmentClass() {
        return BookCategoryFragment.class;
    }
}
