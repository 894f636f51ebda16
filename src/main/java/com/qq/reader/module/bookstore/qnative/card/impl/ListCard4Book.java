/*
 * Turns a book list's "bookList" array into rows through ListCardCommon: each JSON object becomes
 * one BookItemDefault, and every row is inflated from the classical book layout.
 */
package com.qq.reader.module.bookstore.qnative.card.impl;

import com.dravovel.nyb.R;
import com.qq.reader.module.bookstore.qnative.item.BaseCardItem;
import com.qq.reader.module.bookstore.qnative.item.BookItemDefault;

/**
 * The books of a book list, one book row each.
 */
public class ListCard4Book extends ListCardCommon {

    public ListCard4Book(String cardId) {
        super(cardId);
    }

    @Override
    public BaseCardItem createListItem() {
        return new BookItemDefault();
    }

    /**
     * The layout of one row, shared with the other plain book lists.
     */
    @Override
    public int getCardItemLayoutId() {
        return R.layout.localstore_card_classical_book;
    }
}
