package com.qq.reader.module.bookstore.qnative.page;

import android.os.Bundle;
import android.text.TextUtils;

import com.qq.reader.common.monitor.v1.MonitorEvent;
import com.qq.reader.module.bookstore.qnative.card.BookstoreCard;
import com.qq.reader.module.bookstore.qnative.host.BookstoreCardHost;
import com.qq.reader.module.bookstore.qnative.storage.task.BaseNativeDataTask;

import org.json.JSONObject;

import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A native (server-described) page: the cards built from its JSON, the arguments it was opened
 * with (KEY_JUMP_PAGENAME and the page's own keys) and its load state. DataLoader loads it
 * through createLoadTask() and hands the loaded copy back to the fragment, which copies it into
 * its own page with copyFrom.
 */
public abstract class NativePage2 {

    /** Request type that makes the next load go to the server even when a cache is fresh. */
    public static final int REQUEST_TYPE_REFRESH = 1000;

    protected final List<BookstoreCard> cards = new ArrayList<BookstoreCard>();
    protected final Map<String, BookstoreCard> cardMap = new HashMap<String, BookstoreCard>();
    /** The server JSON the cards were built from; null before a load. */
    protected String jsonString;
    protected JSONObject pageJson;
    protected String pageKey = "";
    protected Bundle pageBundle = new Bundle();
    public boolean pageVisible = false;
    public boolean selected = false;

    private long expireTime = 0;
    private int requestType = 0;
    private boolean needRefresh = false;
    private BookstoreCardHost host;

    public List<BookstoreCard> getCardList() {
        return cards;
    }

    /**
     * Appends cards built outside the page's own parse (ad cards, for example).
     */
    public void addCards(List<BookstoreCard> list) {
        if (list == null) {
            return;
        }
        for (BookstoreCard card : list) {
            cards.add(card);
            if (card.getCardId() != null) {
                cardMap.put(card.getCardId(), card);
            }
        }
    }

    /**
     * The arguments the page was opened with.
     */
    public Bundle getPageBundle() {
        return pageBundle;
    }

    public void setHost(BookstoreCardHost host) {
        this.host = host;
    }

    /**
     * The host the page's cards report to; set on each card as it is built.
     */
    public BookstoreCardHost getEventListener() {
        return host;
    }

    /**
     * The statistics page, named by KEY_JUMP_PAGENAME; null for a page without a name.
     */
    public MonitorEvent.MonitorParam getPageInfo() {
        String pageName = pageBundle.getString("KEY_JUMP_PAGENAME");
        if (TextUtils.isEmpty(pageName)) {
            return null;
        }
        return new MonitorEvent.MonitorParam(pageName);
    }

    public void setPageVisible(boolean visible) {
        pageVisible = visible;
    }

    public void updateSelected(boolean isSelected) {
        selected = isSelected;
    }

    /**
     * Called when the tab that shows this page is selected or left.
     */
    public void onSelectedChanged(boolean isSelected) {
        updateSelected(isSelected);
    }

    public long getExpireTime() {
        return expireTime;
    }

    /**
     * @param expireTime the time (ms since the epoch) after which the data must be reloaded
     */
    public void setExpireTime(long expireTime) {
        this.expireTime = expireTime;
    }

    public int getRequestType() {
        return requestType;
    }

    public void setRequestType(int requestType) {
        this.requestType = requestType;
    }

    public boolean isNeedRefresh() {
        return needRefresh;
    }

    public void setNeedRefresh(boolean needRefresh) {
        this.needRefresh = needRefresh;
    }

    /**
     * Takes over the loaded content of another page of the same kind.
     */
    public void copyFrom(NativePage2 page) {
        if (page == null || page == this) {
            return;
        }
        cards.clear();
        cardMap.clear();
        cards.addAll(page.cards);
        cardMap.putAll(page.cardMap);
        jsonString = page.jsonString;
        pageJson = page.pageJson;
        expireTime = page.expireTime;
    }

    /**
     * True while a paged list has a next page to load; pages without paging have none.
     */
    public boolean hasMore() {
        return false;
    }

    /**
     * Appends the next page of a paged list: each card that takes more gets the next page.
     */
    public void addMore(NativePage2 nextPage) {
        for (BookstoreCard card : cards) {
            if (card.isAddAble()) {
                card.addMore(nextPage);
            }
        }
    }

    public abstract String getPageKey();

    /**
     * The cache slot of the page's data.
     */
    public int cacheKey() {
        return getPageKey().hashCode();
    }

    /**
     * The JSON body the page's data is asked for with (a POST); null asks with a GET.
     */
    public String buildBody() {
        return null;
    }

    public abstract boolean isExpired();

    public abstract boolean isCacheable();

    public abstract void setParam(String param);

    public abstract String[] buildCardKeys(List<BookstoreCard> caches);

    public abstract BaseNativeDataTask createLoadTask();

    /**
     * The URL the page's data is loaded from, built from the page's arguments.
     */
    public abstract String buildUrl(Bundle bundle);

    /**
     * Takes the server JSON and builds the cards from it.
     */
    public abstract void setJsonData(JSONObject json);

    /**
     * Writes the page's data for the cache, in the form setJsonData reads back.
     */
    public abstract void serialize(OutputStream os);

    /**
     * The fragment class that shows this page.
     */
    public abstract Class getFragmentClass();
}
