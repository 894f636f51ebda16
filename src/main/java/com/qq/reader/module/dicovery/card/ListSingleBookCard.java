/*
 * Serves as a list card that creates one SingleBookItem per row and binds it into the single-book
 * layout, leaving parsing of the row array to ListCardCommon.
 */
package com.qq.reader.module.dicovery.card;

import com.dravovel.nyb.R;
import com.qq.reader.module.bookstore.qnative.card.impl.ListCardCommon;
import com.qq.reader.module.bookstore.qnative.item.BaseCardItem;
import com.qq.reader.module.dicovery.item.SingleBookItem;

public class ListSingleBookCard extends ListCardCommon {

    public ListSingleBookCard(String name) {
        super(name);
    }

    @Override
    public BaseCardItem createListItem() {
        SingleBookItem item = new SingleBookItem();
        return item;
    }

    @Override
    public int getCardItemLayoutId() {
        return R.layout.single_book_item_layout;
    }
}
