package com.qq.reader.module.bookstore.qnative.card;

import android.view.View;

import com.qq.reader.common.monitor.v1.ClickEvent;
import com.qq.reader.common.monitor.v1.MonitorEvent;
import com.qq.reader.module.bookstore.qnative.host.BookstoreCardHost;
import com.qq.reader.module.bookstore.qnative.page.NativePage2;
import com.tencent.mars.xlog.Log;

import org.json.JSONObject;

/**
 * One block of a native bookstore page, filled from its part of the server JSON. The page owns
 * the cards; the list or grid that shows them inflates getResLayoutId() and hands the view over
 * through attachView(View).
 */
public abstract class BookstoreCard {
    private static final String TAG = "BookstoreCard";

    /** No rounded corners. */
    public static final int TYPE_CORNERS_NULL = 0;
    /** All four corners rounded. */
    public static final int TYPE_CORNERS_ALL = 1;

    /** mDataState before the card holds data. */
    public static final int DATA_STATE_EMPTY = 1000;
    /** mDataState once the card holds data. */
    public static final int DATA_STATE_READY = 1001;

    /** The card's type as the server names it. */
    public String mType;
    /** The book the page of this card was opened from; 0 when none. */
    public long mFromBid;
    public boolean isClickEnable;
    protected int mDataState = DATA_STATE_EMPTY;

    private String mCardId;
    private BookstoreCardHost mEventListener;
    private View mRootView;
    private int mPosition;
    private int mCornersType = TYPE_CORNERS_NULL;
    private MonitorEvent.MonitorParam mPageInfo;
    /** The server column the card shows and its display position, for the click reports. */
    private String mColumnId;
    private String mColumnDis;

    public BookstoreCard(String cardId) {
        mCardId = cardId;
    }

    public String getCardId() {
        return mCardId;
    }

    public void setCardId(String cardId) {
        mCardId = cardId;
    }

    public void setEventListener(BookstoreCardHost listener) {
        mEventListener = listener;
    }

    /**
     * The page (host) that shows this card; it gives the activity for jumps.
     */
    public BookstoreCardHost getEventListener() {
        return mEventListener;
    }

    /**
     * Parses the card's JSON. Returns true and marks the card ready when the data was usable;
     * a parse error is logged and gives false.
     */
    public boolean fillData(JSONObject json) {
        boolean ok = false;
        try {
            ok = parseData(json);
        } catch (Exception e) {
            Log.printErrStackTrace(TAG, e, null, null);
        }
        if (ok) {
            mDataState = DATA_STATE_READY;
        }
        return ok;
    }

    protected abstract boolean parseData(JSONObject json) throws Exception;

    /**
     * Whether the next page of a paged list may be appended to this card.
     */
    public boolean isAddAble() {
        return false;
    }

    /**
     * Appends the matching card of the next page; false when nothing was added.
     */
    public boolean addMore(NativePage2 page) {
        return false;
    }

    public abstract int getResLayoutId();

    /**
     * Binds the card to the view inflated from getResLayoutId().
     */
    public void attachView(View view) {
        mRootView = view;
        attachView();
    }

    /**
     * Fills getRootView() from the card's data. Cards whose views are bound by their adapter
     * leave it as is.
     */
    public void attachView() {
    }

    public View getRootView() {
        return mRootView;
    }

    /** The card's place in the list that shows it. */
    public void setPosition(int position) {
        mPosition = position;
    }

    public int getPosition() {
        return mPosition;
    }

    /** Inflates the card's layout (getResLayoutId()) for a list row. */
    public View inflateView(android.app.Activity activity) {
        return android.view.LayoutInflater.from(activity).inflate(getResLayoutId(), null);
    }

    public void setCornersType(int cornersType) {
        mCornersType = cornersType;
    }

    public int getCornersType() {
        return mCornersType;
    }

    public void setPageInfo(MonitorEvent.MonitorParam pageInfo) {
        mPageInfo = pageInfo;
    }

    /**
     * The statistics page this card is shown on; null when the page has none.
     */
    public MonitorEvent.MonitorParam getPageInfo() {
        return mPageInfo;
    }

    public String getColumnId() {
        return mColumnId;
    }

    public void setColumnId(String columnId) {
        mColumnId = columnId;
    }

    public String getColumnDis() {
        return mColumnDis;
    }

    public void setColumnDis(String columnDis) {
        mColumnDis = columnDis;
    }

    /**
     * Reports a click on the item at index of this card.
     */
    public void statClick(String dataType, String dataId, int index) {
        new ClickEvent.ClickEventBuilder(getPageInfo())
                .setDataType(dataType)
                .setDataId(dataId)
                .setPosition(index)
                .build()
                .report();
    }
}
