/*
 * Shows the recommended books of a list page through ListCardCommon: one BookItemDefault per
 * object of the card's "bookList" array, each inflated from the classical book row layout.
 */
package com.qq.reader.module.bookstore.qnative.card.impl;

import com.dravovel.nyb.R;
import com.qq.reader.module.bookstore.qnative.item.BaseCardItem;
import com.qq.reader.module.bookstore.qnative.item.BookItemDefault;

/**
 * The recommended books of a list page, one book row each.
 */
public class ListCard4BookRecommond extends ListCardCommon {

    public ListCard4BookRecommond(String cardId) {
        super(cardId);
    }

    /**
     * A fresh item per JSON object, filled by its own parseData.
     */
    @Override
    public BaseCardItem createListItem() {
        return new BookItemDefault();
    }

    @Override
    public int getCardItemLayoutId() {
        return R.layout.localstore_card_classical_book;
    }
}
