/*
 * Shows a category's hot books through ListCardCommon, which turns each object of "bookList" into
 * a BookItemDefault and inflates a classical book row for it.
 */
package com.qq.reader.module.bookstore.qnative.card.impl;

import com.dravovel.nyb.R;
import com.qq.reader.module.bookstore.qnative.item.BaseCardItem;
import com.qq.reader.module.bookstore.qnative.item.BookItemDefault;

/**
 * The hot books of a category, one book row each.
 */
public class ListCard4CategoryHotBooks extends ListCardCommon {

    public ListCard4CategoryHotBooks(String cardId) {
        super(cardId);
    }

    /**
     * One new item per object of the array, so rows never share state.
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
