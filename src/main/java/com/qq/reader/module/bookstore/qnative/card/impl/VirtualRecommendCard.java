package com.qq.reader.module.bookstore.qnative.card.impl;

import android.view.View;
import android.widget.TextView;

import com.dravovel.nyb.R;
import com.qq.reader.module.bookstore.qnative.item.BaseCardItem;
import com.qq.reader.module.bookstore.qnative.item.BookItemDefault;
import com.qq.reader.module.bookstore.qnative.page.NativePage2;

import org.json.JSONObject;

/**
 * One recommendation of the editors' page: its "title" and the books of its "bookList", one book
 * row each. The first and the last card of the page close the list at the top and at the bottom.
 */
public abstract class VirtualRecommendCard extends ListCardCommon {

    private String title;
    private boolean topItem;
    private boolean bottomItem;

    /**
     * @param bookCount   the number of books of the recommendation
     * @param cornersType the corners of the card (TYPE_CORNERS_*)
     */
    public VirtualRecommendCard(NativePage2 page, int bookCount, int cornersType) {
        super("VirtualRecommendCard");
        setCornersType(cornersType);
        setEventListener(page.getEventListener());
    }

    @Override
    protected boolean parseData(JSONObject json) throws Exception {
        title = json.optString("title");
        return super.parseData(json);
    }

    @Override
    public BaseCardItem createListItem() {
        return new BookItemDefault();
    }

    @Override
    public int getCardItemLayoutId() {
        return R.layout.localstore_card_classical_book;
    }

    @Override
    public int getResLayoutId() {
        return R.layout.virtual_recommend_card;
    }

    public void setTopItem(boolean topItem) {
        this.topItem = topItem;
    }

    public void setBottomItem(boolean bottomItem) {
        this.bottomItem = bottomItem;
    }

    @Override
    public void attachView() {
        super.attachView();
        View root = getRootView();
        TextView titleView = (TextView) root.findViewById(R.id.virtual_recommend_title);
        titleView.setText(title);
        titleView.setVisibility(title == null || title.length() == 0 ? View.GONE : View.VISIBLE);
        // Cards are apart by a gap; the first has none above, the last one below as well.
        int gap = root.getResources().getDimensionPixelSize(R.dimen.virtual_recommend_card_gap);
        root.setPadding(root.getPaddingLeft(), topItem ? 0 : gap, root.getPaddingRight(), bottomItem ? gap : 0);
    }
}
