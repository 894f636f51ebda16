package com.qq.reader.module.bookstore.qnative.page.impl;

import android.os.Bundle;

import com.qq.reader.module.bookstore.qnative.card.impl.ListCardCommon;
import com.qq.reader.module.bookstore.qnative.page.NativePage2;
import com.qq.reader.module.bookstore.qnative.page.PageInfo2;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The pages that load one server URL (NativeServerPage, whose pages log as "NativeServerPage..."),
 * with the paging state their lists keep: the server's page stamp and page info.
 */
public abstract class NativeBasePage extends NativeServerPage {

    /** The server's "pagestamp": the page a list continues from. */
    protected long pagestamp;
    /** The server's page info (paging and title bar data); null until a page sends one. */
    protected PageInfo2 pageInfo;

    public NativeBasePage(Bundle bundle) {
        super(bundle);
    }

    /**
     * Builds the cards from the server JSON; subclasses add theirs after calling this.
     */
    @Override
    public void fillCards(JSONObject json) {
        ListCardCommon card = createCard();
        JSONArray list = json != null ? json.optJSONArray("bookList") : null;
        if (card != null && list != null) {
            cards.clear();
            cardMap.clear();
            card.setEventListener(getEventListener());
            card.fillData(list);
            cards.add(card);
            cardMap.put(card.getCardId(), card);
        }
    }

    /**
     * The card that a page of one book list shows its "bookList" in; null for pages that build
     * their cards themselves.
     */
    public ListCardCommon createCard() {
        return null;
    }

    /** True when the list may continue: the server sent a page stamp to continue from. */
    public boolean shouldLoadMore() {
        return pagestamp > 0;
    }

    @Override
    public boolean hasMore() {
        return shouldLoadMore();
    }

    /** The next page's cards are appended; the list continues from the next page's stamp. */
    @Override
    public void addMore(NativePage2 nextPage) {
        super.addMore(nextPage);
        if (nextPage instanceof NativeBasePage) {
            pagestamp = ((NativeBasePage) nextPage).pagestamp;
        }
    }

    /**
     * Taken when the server sent no list: the page keeps no cards, so its fragment shows the empty
     * view.
     */
    protected void fillEmptyData(JSONObject json) {
        cards.clear();
        cardMap.clear();
    }

    /** True when the page holds data to show. */
    public boolean hasData() {
        return cards.size() > 0;
    }

    public String getPageName() {
        return pageBundle.getString("KEY_JUMP_PAGENAME");
    }
}
