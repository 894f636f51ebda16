package com.qq.reader.module.bookstore.qnative.page.impl;

import android.os.Bundle;

import com.qq.reader.module.bookstore.qnative.page.PageInfo2;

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

    /** The cache slot of the page. */
    public int cacheKey() {
        return pageKey.hashCode();
    }

    public String getPageName() {
        return pageBundle.getString("KEY_JUMP_PAGENAME");
    }
}
