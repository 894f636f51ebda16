package com.qq.reader.module.bookstore.qnative.card.impl;

import com.dravovel.nyb.R;
import com.qq.reader.common.monitor.v1.ClickEvent;
import com.qq.reader.module.bookstore.qnative.item.BaseCardItem;
import com.qq.reader.module.bookstore.qnative.item.BookItemSimple;

/**
 * The books of a free-books page, one book row each; clicks are reported under the page's name.
 */
public class ListCardFreeBook extends ListCardCommon {

    private final String pageName;

    public ListCardFreeBook(String cardId, String pageName) {
        super(cardId);
        this.pageName = pageName;
    }

    @Override
    public BaseCardItem createListItem() {
        return new BookItemSimple();
    }

    @Override
    public int getCardItemLayoutId() {
        return R.layout.localstore_card_classical_book;
    }

    /**
     * Reports a click on a free book under the page's name.
     */
    public void statFreeBookClick(String dataType, String dataId) {
        new ClickEvent.ClickEventBuilder(pageName == null ? "" : pageName)
                .setDataType(dataType)
                .setDataId(dataId)
                .build()
                .report();
    }
}
