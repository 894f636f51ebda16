package com.qq.reader.module.bookstore.dataprovider.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dravovel.nyb.R;
import com.qq.reader.core.utils.NetworkUtil;
import com.qq.reader.module.bookstore.dataprovider.BaseDataItem;
import com.qq.reader.module.bookstore.qnative.adapter.NativeBookStoreRecyclerAdapter;
import com.qq.reader.module.bookstore.qnative.host.BookstoreCardHost;
import com.qq.reader.module.bookstore.qweb.fragment.BaseWebFragment;
import com.qq.reader.view.LoadMoreFooter;
import com.qq.reader.widget.recyclerview.base.RecyclerBaseAdapter;
import com.qq.reader.widget.refreshview.RefreshViewTransition;

import java.util.ArrayList;

/**
 * A bookstore list page: cards in a pull-to-refresh list that loads further pages at its end,
 * with a loading view and a "load failed, tap to retry" view in front of it. Subclasses load their
 * data into loadTarget (the page's handler), whose messages reach handleMessage; loadState tells what the load was:
 * 0 the first page, 1 a refresh of the first page, 2 the next page.
 */
public abstract class BaseChannelFragment extends BaseWebFragment
        implements BookstoreCardHost, RecyclerBaseAdapter.OnLoadMoreListener {

    public static final int LOAD_STATE_FIRST = 0;
    public static final int LOAD_STATE_REFRESH = 1;
    public static final int LOAD_STATE_MORE = 2;

    protected View rootView;
    /** Space above the list; its top padding keeps the cards below the bookstore's search bar and tabs. */
    protected View titleBar;
    protected RefreshViewTransition refreshView;
    protected RecyclerView recyclerView;
    protected NativeBookStoreRecyclerAdapter adapter;
    protected LoadMoreFooter loadMoreView;
    /** Receives the results of the page's loads, on the main thread. */
    protected Handler loadTarget;
    protected int loadState = LOAD_STATE_FIRST;

    private View loadingView;
    private View loadFailedView;
    private boolean lazyLoaded = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        rootView = inflater.inflate(R.layout.channel_list_fragment, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        titleBar = view.findViewById(R.id.channel_title_bar);
        refreshView = (RefreshViewTransition) view.findViewById(R.id.channel_refresh_view);
        recyclerView = (RecyclerView) view.findViewById(R.id.channel_recycler_view);
        loadingView = view.findViewById(R.id.channel_loading_view);
        loadFailedView = view.findViewById(R.id.channel_load_failed_view);

        loadTarget = getHandler();

        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new NativeBookStoreRecyclerAdapter(getContext(), new ArrayList<BaseDataItem>());
        loadMoreView = createEmptyView();
        adapter.setLoadMoreView(loadMoreView);
        adapter.setOnLoadMoreListener(this);
        recyclerView.setAdapter(adapter);

        refreshView.addRefreshListener(new RefreshViewTransition.RefreshListener() {
            @Override
            public void onRefresh() {
                loadState = LOAD_STATE_REFRESH;
                onReload();
            }
        });
        loadFailedView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadState = LOAD_STATE_FIRST;
                showLoadingView();
                onReload();
            }
        });

        loadState = LOAD_STATE_FIRST;
        lazyLoaded = false;
        showLoadingView();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        checkLazyLoad();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        checkLazyLoad();
    }

    /**
     * onLazyLoad runs once per view, when the view exists and the page is shown to the user.
     */
    private void checkLazyLoad() {
        if (!lazyLoaded && rootView != null && loadTarget != null && getUserVisibleHint()) {
            lazyLoaded = true;
            onLazyLoad();
        }
    }

    /**
     * The page is shown for the first time since its view was made.
     */
    public void onLazyLoad() {
        loadState = LOAD_STATE_FIRST;
    }

    /**
     * Loads the first page again, after a pull or a tap on the failed view.
     */
    public void onReload() {
    }

    /**
     * Scrolls to the top and loads the first page again, showing the pull indicator.
     */
    public void refresh() {
        loadState = LOAD_STATE_REFRESH;
    }

    /**
     * The list reached its end: the next page is asked for.
     */
    @Override
    public void onLoadMore() {
        loadState = LOAD_STATE_MORE;
    }

    /**
     * The footer shown under the list while the next page loads and after the last one.
     */
    public LoadMoreFooter createEmptyView() {
        return new LoadMoreFooter();
    }

    protected void showLoadingView() {
        loadingView.setVisibility(View.VISIBLE);
        loadFailedView.setVisibility(View.GONE);
        refreshView.setVisibility(View.VISIBLE);
    }

    /**
     * Hides the loading view and ends the pull indicator.
     */
    protected void hideLoadingView() {
        if (loadingView != null) {
            loadingView.setVisibility(View.GONE);
        }
        if (refreshView != null) {
            refreshView.setRefreshing(false);
        }
    }

    protected void showLoadFailedView() {
        if (loadingView != null) {
            loadingView.setVisibility(View.GONE);
            loadFailedView.setVisibility(View.VISIBLE);
            refreshView.setVisibility(View.GONE);
        }
    }

    protected void showContentView() {
        if (refreshView != null) {
            loadFailedView.setVisibility(View.GONE);
            refreshView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Without a network and with no cards yet, the failed view offers a retry at once.
     */
    protected void initNetErrorView() {
        if (adapter != null && adapter.getDataCount() <= 0 && !NetworkUtil.isNetworkAvailable()) {
            showLoadFailedView();
        }
    }

    @Override
    public void onDestroyView() {
        if (loadTarget != null) {
            loadTarget.removeCallbacksAndMessages(null);
        }
        rootView = null;
        super.onDestroyView();
    }
}
