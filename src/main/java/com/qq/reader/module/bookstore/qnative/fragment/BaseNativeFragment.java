package com.qq.reader.module.bookstore.qnative.fragment;

import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.dravovel.nyb.R;
import com.qq.reader.module.bookstore.qnative.DataLoader;
import com.qq.reader.module.bookstore.qnative.NativePageFactory;
import com.qq.reader.module.bookstore.qnative.card.BookstoreCard;
import com.qq.reader.module.bookstore.qnative.card.impl.ListCardCommon;
import com.qq.reader.module.bookstore.qnative.page.NativeBaseServerPage;
import com.qq.reader.module.bookstore.qnative.page.NativePage2;
import com.qq.reader.module.bookstore.qnative.page.impl.NativeBasePage;
import com.qq.reader.module.bookstore.qnative.storage.task.BaseNativeDataTask;
import com.qq.reader.view.pullupdownlist.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * A native page shown as a list of its cards. The page comes from the hash arguments: the page held
 * under "LOCAL_STORE_HOLD_PAGE", else the one NativePageFactory makes from the "key_data" Bundle
 * (KEY_JUMP_PAGENAME, KEY_ACTIONID, ...). It loads through DataLoader when the view is made; the
 * empty view shows when the load ends without cards.
 */
public class BaseNativeFragment extends NativePageFragment {

    protected View contentView;
    protected XListView listView;
    protected View emptyView;
    protected View loadingView;
    protected CardListAdapter listAdapter;
    /** The page shown. */
    protected NativePage2 holdPage;
    /** The next page of a list while it loads (loadMoreState 1). */
    protected NativePage2 nextPage;
    protected int loadMoreState = 0;
    protected boolean isLoading = false;
    protected boolean fromJump = false;
    protected Bundle pageArgs;
    /** The page's name for statistics, when it differs from KEY_JUMP_PAGENAME. */
    protected String pageName;

    public int getLayoutId() {
        return R.layout.native_list_page_layout;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        contentView = inflater.inflate(getLayoutId(), container, false);
        initViews(contentView);
        return contentView;
    }

    protected void initViews(View view) {
        listView = (XListView) view.findViewById(R.id.native_page_list);
        emptyView = view.findViewById(R.id.load_empty_view);
        loadingView = view.findViewById(R.id.loading_layout);
        if (emptyView != null) {
            emptyView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    reloadData();
                }
            });
        }
        listAdapter = new CardListAdapter();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        loadPage();
    }

    /**
     * Takes the page from the arguments and loads it (from the cache or the server).
     */
    protected void loadPage() {
        HashMap args = getHashArguments();
        if (args != null) {
            pageArgs = (Bundle) args.get("key_data");
            Object held = args.get("LOCAL_STORE_HOLD_PAGE");
            if (held instanceof NativePage2) {
                holdPage = (NativePage2) held;
            }
        }
        if (holdPage == null && pageArgs != null) {
            holdPage = NativePageFactory.getInstance().createPage(pageArgs, this);
        }
        page = holdPage;
        if (holdPage == null) {
            notifyData();
            return;
        }
        requestData(false);
    }

    private void requestData(boolean force) {
        isLoading = true;
        if (DataLoader.getInstance().loadData(getContext(), holdPage, handler, force)) {
            isLoading = false;
            onInitView(contentView, true);
            notifyData();
        } else {
            showLoadingView();
        }
    }

    /**
     * Loads the page again from the server.
     */
    public void reloadData() {
        if (holdPage == null) {
            loadPage();
            return;
        }
        holdPage.setRequestType(NativePage2.REQUEST_TYPE_REFRESH);
        requestData(true);
    }

    @Override
    public void onRefresh() {
        reloadData();
    }

    /**
     * The next page of the list; pages without paging load nothing more.
     */
    public void onLoadMore() {
    }

    /**
     * Loads the page once the view exists (before that, making the view loads it).
     */
    public void loadContent() {
        if (listView != null && holdPage == null) {
            loadPage();
        }
    }

    /**
     * The fragment is shown (true) or hidden again inside its host.
     */
    public void onVisibilityChanged(boolean toShow) {
    }

    /** The name the list's performance monitor reports under. */
    public String getStatName() {
        return getClass().getSimpleName();
    }

    /** True for lists whose scrolling the performance monitor watches. */
    public boolean isOpenQapm() {
        return false;
    }

    /**
     * The load came back: the loading view goes.
     */
    protected void finishLoading() {
        isLoading = false;
        if (loadingView != null) {
            loadingView.setVisibility(View.GONE);
        }
    }

    protected void showLoadingView() {
        if (loadingView != null) {
            loadingView.setVisibility(View.VISIBLE);
        }
        if (emptyView != null) {
            emptyView.setVisibility(View.GONE);
        }
    }

    @Override
    protected boolean handleFragmentMessage(Message msg) {
        switch (msg.what) {
            case BaseNativeDataTask.MSG_LOAD_CACHE:
            case BaseNativeDataTask.MSG_LOAD_NET:
                isLoading = false;
                if (holdPage != null && msg.obj instanceof NativePage2 && msg.obj != holdPage) {
                    holdPage.copyFrom((NativePage2) msg.obj);
                }
                if (holdPage instanceof NativeBaseServerPage) {
                    onDataLoaded((NativeBaseServerPage) holdPage);
                }
                onInitView(contentView, msg.what == BaseNativeDataTask.MSG_LOAD_CACHE);
                notifyData();
                return true;
            case BaseNativeDataTask.MSG_LOAD_FAILED:
                isLoading = false;
                onInitView(contentView, false);
                notifyData();
                return true;
            default:
                return super.handleFragmentMessage(msg);
        }
    }

    /**
     * The page's data came in (before it is shown).
     */
    public void onDataLoaded(NativeBaseServerPage page) {
    }

    /**
     * Shows the page's cards, or the empty view when the load ended without any.
     */
    @Override
    public void notifyData() {
        if (listView == null) {
            return;
        }
        if (loadingView != null && !isLoading) {
            loadingView.setVisibility(View.GONE);
        }
        List<BookstoreCard> cards = holdPage != null ? holdPage.getCardList() : null;
        if (cards != null && cards.size() > 0) {
            renderCards();
            listView.setVisibility(View.VISIBLE);
            if (emptyView != null) {
                emptyView.setVisibility(View.GONE);
            }
        } else if (!isLoading) {
            listView.setVisibility(View.GONE);
            if (emptyView != null) {
                emptyView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Puts the page's cards into the list: a new adapter when the cards were replaced, else only a
     * refresh.
     */
    protected void renderCards() {
        listAdapter.setPage(holdPage);
        if (listView.getAdapter() == null || listAdapter.needsReset()) {
            listView.setAdapter(listAdapter);
        } else {
            listAdapter.notifyDataSetChanged();
        }
    }

    /**
     * The page's data came in (from the cache when isFromCacheData) and is about to be shown.
     */
    public void onInitView(View view, boolean isFromCacheData) {
        initListView(view, !isFromCacheData);
    }

    /**
     * Sets the list up for the loaded page (its paging); isRefresh when the data came from the
     * server.
     */
    public void initListView(View view, boolean isRefresh) {
    }

    /**
     * The first card of cards that shows its items as rows; null when there is none.
     */
    protected ListCardCommon findListCard(List<BookstoreCard> cards) {
        for (BookstoreCard card : cards) {
            if (card instanceof ListCardCommon) {
                return (ListCardCommon) card;
            }
        }
        return null;
    }

    /**
     * A paged list page: the list asks for more while the page has more.
     */
    protected void bindListPage(NativeBasePage page) {
        if (page.hasMore()) {
            listView.showLoadMore();
        } else {
            listView.showNoMore();
        }
    }

    /**
     * Hands the page's statistics page to its cards that have none, so they report under it.
     */
    protected void bindPageInfo() {
        for (BookstoreCard card : holdPage.getCardList()) {
            if (card.getPageInfo() == null) {
                card.setPageInfo(holdPage.getPageInfo());
            }
        }
    }

    @Override
    public void onDestroy() {
        if (holdPage != null) {
            DataLoader.getInstance().cancelLoad(holdPage);
        }
        super.onDestroy();
    }

    /**
     * The page's cards, one row each, in the view of the card's own layout.
     */
    public class CardListAdapter extends BaseAdapter {

        private final List<BookstoreCard> cards = new ArrayList<BookstoreCard>();
        private boolean reset = true;

        public void setPage(NativePage2 page) {
            List<BookstoreCard> newCards = page.getCardList();
            reset = newCards.size() < cards.size() || !newCards.subList(0, cards.size()).equals(cards);
            cards.clear();
            cards.addAll(newCards);
        }

        /**
         * True when the cards were replaced (not only added to), so the list must start over.
         */
        public boolean needsReset() {
            return reset;
        }

        @Override
        public int getCount() {
            return cards.size();
        }

        @Override
        public Object getItem(int position) {
            return cards.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            BookstoreCard card = cards.get(position);
            int layoutId = card.getResLayoutId();
            View view = convertView;
            if (view == null || !Integer.valueOf(layoutId).equals(view.getTag(R.id.native_page_list))) {
                view = LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
                view.setTag(R.id.native_page_list, layoutId);
            }
            card.setEventListener(BaseNativeFragment.this);
            card.attachView(view);
            return view;
        }
    }
}
