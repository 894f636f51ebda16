/*
 * Lists a category's books as classical book rows through ListCardCommon, one BookItemDefault per
 * "bookList" object, and adds an exposure report for a single book of the category.
 */
package com.qq.reader.module.bookstore.qnative.card.impl;

import com.dravovel.nyb.R;
import com.qq.reader.common.monitor.v1.ShownEvent;
import com.qq.reader.module.bookstore.qnative.item.BaseCardItem;
import com.qq.reader.module.bookstore.qnative.item.BookItemDefault;

/**
 * The books of a category, one book row each.
 */
public class ListCardClassifyBook extends ListCardCommon {

    public ListCardClassifyBook(String cardId) {
        super(cardId);
    }

    @Override
    public BaseCardItem createListItem() {
        return new BookItemDefault();
    }

    @Override
    public int getCardItemLayoutId() {
        return R.layout.localstore_card_classical_book;
    }

    /**
     * Reports that a book of the category was shown.
     */
    public void statClassifyBookExposure(String dataType, String dataId, int index) {
        // The event goes to the page named by the card's getPageInfo, with the book's type and id
        // and index as the row position the caller passes; clicks go through the inherited
        // statClassifyClick instead.
        new ShownEvent.ShownEventBuilder(getPageInfo())
                .setDataType(dataType)
                .setDataId(dataId)
                .setPosition(index)
                .build()
                .report();
    }
}
