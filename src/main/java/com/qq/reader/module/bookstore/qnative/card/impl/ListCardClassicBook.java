package com.qq.reader.module.bookstore.qnative.card.impl;

import com.dravovel.nyb.R;
import com.qq.reader.common.monitor.v1.MonitorEvent;
import com.qq.reader.common.monitor.v1.ShownEvent;
import com.qq.reader.module.bookstore.qnative.item.BaseCardItem;
import com.qq.reader.module.bookstore.qnative.item.ClassicalPageItem;

/**
 * The books of one classic column, shown as classical book rows. Its statistics go to the classic
 * page its pageType names ("hot": jingpin-rm, "classic": jingpin-jp, else classicbook), with the
 * column id.
 */
public class ListCardClassicBook extends ListCardCommon {

    private String pageName = "classicbook";
    private String columnId;

    public ListCardClassicBook(String cardId) {
        super(cardId);
    }

    public void setPageStr(String pageType) {
        if ("hot".equals(pageType)) {
            pageName = "jingpin-rm";
        } else if ("classic".equals(pageType)) {
            pageName = "jingpin-jp";
        } else {
            pageName = "classicbook";
        }
        setPageInfo(new MonitorEvent.MonitorParam(pageName));
    }

    public void setColumnId(String columnId) {
        this.columnId = columnId;
    }

    @Override
    public BaseCardItem createListItem() {
        return new ClassicalPageItem();
    }

    @Override
    public int getCardItemLayoutId() {
        return R.layout.localstore_card_classical_book;
    }

    /** Binds the rows and reports the column as shown. */
    @Override
    public void attachView() {
        super.attachView();
        new ShownEvent.ShownEventBuilder(pageName).setDataType("column").setDataId(columnId).build().report();
    }
}
