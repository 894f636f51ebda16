package com.qq.reader.module.bookstore.qnative.card.impl;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dravovel.nyb.R;
import com.qq.reader.common.monitor.v1.ShownEvent;
import com.qq.reader.module.bookstore.qnative.card.BookstoreCard;
import com.qq.reader.module.bookstore.qnative.item.BaseCardItem;
import com.qq.reader.module.bookstore.qnative.item.BaseStoreItemHolder;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A card that is a list of rows: one item (createListItem) per object of its JSON array, each row
 * inflated from getCardItemLayoutId and bound by its item; a tap on a row goes to the item.
 */
public abstract class ListCardCommon extends BookstoreCard {

    protected final List<BaseCardItem> itemList = new ArrayList<BaseCardItem>();

    public ListCardCommon(String cardId) {
        super(cardId);
    }

    /** A new, empty item of this card's kind. */
    public abstract BaseCardItem createListItem();

    /** The layout of one row. */
    public abstract int getCardItemLayoutId();

    /** True when the page was opened by a jump from another screen, not as a tab. */
    protected boolean fromJump;

    public void setFromJump(boolean fromJump) {
        this.fromJump = fromJump;
    }

    public List<BaseCardItem> getItemList() {
        return itemList;
    }

    /**
     * Fills the card from a JSON array of items; true when it holds at least one item.
     */
    public boolean fillData(JSONArray array) {
        itemList.clear();
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                JSONObject obj = array.optJSONObject(i);
                if (obj != null) {
                    BaseCardItem item = createListItem();
                    item.parseData(obj);
                    itemList.add(item);
                }
            }
        }
        if (itemList.size() > 0) {
            mDataState = DATA_STATE_READY;
        }
        return itemList.size() > 0;
    }

    /** The card's JSON object holds its items under "bookList". */
    @Override
    protected boolean parseData(JSONObject json) throws Exception {
        return fillData(json.optJSONArray("bookList"));
    }

    @Override
    public int getResLayoutId() {
        return R.layout.localstore_card_list;
    }

    @Override
    public void attachView() {
        ViewGroup rows = (ViewGroup) getRootView().findViewById(R.id.card_list_rows);
        rows.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(getRootView().getContext());
        for (int i = 0; i < itemList.size(); i++) {
            BaseCardItem item = itemList.get(i);
            if (!(item instanceof BaseStoreItemHolder)) {
                continue;
            }
            final BaseStoreItemHolder holder = (BaseStoreItemHolder) item;
            View row = inflater.inflate(getCardItemLayoutId(), rows, false);
            holder.bindView(row, i, getCardId());
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    holder.dispatchEvent(getEventListener());
                }
            });
            rows.addView(row);
        }
    }

    /**
     * Reports a click on a book of a category list.
     */
    public void statClassifyClick(String dataType, String dataId, int index) {
        statClick(dataType, dataId, index);
    }

    /**
     * Reports that a book of a classic column was shown, with the column's cover id.
     */
    public void statClassifyExposure(String dataType, String dataId, int index, String coverId) {
        new ShownEvent.ShownEventBuilder(getPageInfo())
                .setDataType(dataType)
                .setDataId(dataId)
                .setPosition(index)
                .addParam("coverId", coverId)
                .build()
                .report();
    }

    /**
     * Reports that an author row was shown.
     */
    public void statAuthorExposure(String dataType, String dataId, String authorInfo, int index) {
        new ShownEvent.ShownEventBuilder(getPageInfo())
                .setDataType(dataType)
                .setDataId(dataId)
                .setPosition(index)
                .addParam("authorInfo", authorInfo)
                .build()
                .report();
    }
}
