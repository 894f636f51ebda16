/*
 * Shows one bookstore channel as a pull-to-refresh, load-more card list fed by a ChannelProvider.
 * onViewCreated reads the ChannelTabInfo argument, wires the scroll and refresh listeners, then
 * builds the provider and starts the first load. Refresh, reload, load-more and lazy load all call
 * loadData on that same provider. Results arrive as messages in handleMessage, which replaces or
 * appends the adapter's items according to loadState and then uses checkNoMoreData to close the
 * footer. Scroll-state changes go to a DynamicTabFragment parent for tip handling, and visibility
 * changes drive CardStatistics.
 */
package com.qq.reader.module.bookstore.dataprovider.fragment;

import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.qq.reader.common.monitor.v1.MonitorEvent;
import com.qq.reader.module.bookstore.dataprovider.BaseDataItem;
import com.qq.reader.module.bookstore.dataprovider.ReaderDataLoader;
import com.qq.reader.module.bookstore.dataprovider.bean.ChannelProviderRequestBean;
import com.qq.reader.module.bookstore.dataprovider.bean.ChannelProviderResponseBean;
import com.qq.reader.module.bookstore.dataprovider.bean.ChannelTabInfo;
import com.qq.reader.module.bookstore.dataprovider.channel.ChannelProvider;
import com.qq.reader.module.bookstore.dataprovider.manager.ChannelTabInfoManager;
import com.qq.reader.module.bookstore.dataprovider.util.CardStatistics;
import com.qq.reader.module.bookstore.dataprovider.util.CardTitleHelper;
import com.qq.reader.view.LoadMoreFooter;
import com.qq.reader.view.LoadMoreFooter2;
import com.qq.reader.widget.recyclerview.base.RecyclerBaseAdapter;
import com.qq.reader.widget.refreshview.RefreshViewTransition;
import com.tencent.mars.xlog.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ChannelProviderFragment extends BaseChannelFragment implements RecyclerBaseAdapter.OnLoadMoreListener
{
    private static final String TAG = "ReaderChannelProvider";
    /**
     * Created once in initDataProvider and reused for every later load; onReload and onLoadMore
     * assume onViewCreated has already set it.
     */
    private ChannelProvider dataProvider;
    /**
     * Taken from the "channel_tab_info" hash argument; it stays null when that argument is missing
     * or of another type, which skips all listener setup and leaves the request bean unfilled.
     */
    private ChannelTabInfo channelTabInfo;
    /**
     * Passed to CardStatistics on each data update; it starts true for two-page tabs and otherwise
     * follows setUserVisibleHint.
     */
    private boolean userVisible = false;

    @Override
    public void onViewCreated(View view, Bundle bundle)
    {
        super.onViewCreated(view, bundle);
        HashMap<String, Object> argumentMap = getHashArguments();
        if (argumentMap != null)
        {
            Object tabInfo = argumentMap.get("channel_tab_info");
            if (tabInfo instanceof ChannelTabInfo)
            {
                channelTabInfo = (ChannelTabInfo) tabInfo;
            }
        }
        // 给控件添加监听事件
        setupListeners();
        // 初始化 DataProvider
        initDataProvider();
    }

    private void setupListeners()
    {
        // Both listeners are attached only when tab info exists, so a fragment without it gets no
        // alpha updates and no tip forwarding.
        if (channelTabInfo != null)
        {
            // Other tabs get title-bar padding from the parent for their immersive setting;
            // two-page tabs instead lose pull-to-refresh and count as visible from the start.
            if (!channelTabInfo.isTwoPage())
            {
                ChannelTabInfoManager.applyTitleBarPadding(titleBar, getParentFragment(),
                        getContext(), channelTabInfo.isImmersion());
            } else
            {
                refreshView.setPullToRefreshEnabled(false);
                userVisible = true;
            }

            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener()
            {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy)
                {
                    super.onScrolled(recyclerView, dx, dy);
                    // 沉浸式头部的话,支持alpha变化
                    if (isImmersive())
                    {
                        ChannelTabInfoManager.updateTabAlpha(recyclerView, getParentFragment(),
                                adapter);
                    }
                }

                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState)
                {
                    super.onScrollStateChanged(recyclerView, newState);
                    handleScroll(recyclerView, newState);
                }
            });

            refreshView.addRefreshListener(new RefreshViewTransition.RefreshListener()
            {
                @Override
                public void onRefresh()
                {
                    if (isImmersive())
                    {
                        // On pull-to-refresh the tab alpha is recomputed with the inverse
                        // calculation rather than the scroll-driven one.
                        ChannelTabInfoManager.updateTabAlphaInverse(recyclerView,
                                getParentFragment(), adapter);
                    }

                }
            });
        }
    }

    private void initDataProvider()
    {
        if (dataProvider == null)
        {
            // The bean keeps its default fields when tab info is missing, but the provider is
            // still built so later loadData calls have a target.
            ChannelProviderRequestBean providerParams = new ChannelProviderRequestBean();
            if (channelTabInfo != null)
            {
                providerParams.actionId = channelTabInfo.getId();
                providerParams.type = channelTabInfo.getType();

                // Two-page tabs report under "page_second_" plus the tab type, e.g. type 3 gives
                // "page_second_3"; all other tabs report under "jingxuan".
                if(channelTabInfo.isTwoPage())
                {
                    providerParams.mStatPageInfo = new MonitorEvent.MonitorParam("page_second_" + channelTabInfo.getType());
                }
                else
                {
                    providerParams.mStatPageInfo = new MonitorEvent.MonitorParam("jingxuan");
                }
                try
                {
                    // The page id is the tab id in string form, e.g. id 12 becomes "12".
                    String pageTitle = String.valueOf(channelTabInfo.getId());
                    providerParams.mPageId = pageTitle;
                } catch (Exception e)
                {
                    e.printStackTrace();
                }

            } else
            {
                Log.e(TAG, "initProvider: mChannelTabInfo 为空 !!!");
            }
            dataProvider = new ChannelProvider(providerParams, this);
        }

        // Runs on every call, not only when the provider is first created, so the initial page
        // load starts here.
        dataProvider.loadData(loadTarget, false);
    }

    protected boolean isImmersive()
    {
        return channelTabInfo == null ? false : channelTabInfo.isImmersion();
    }

    @Override
    public void onReload()
    {
        super.onReload();
        dataProvider.loadData(loadTarget, false);
    }

    @Override
    public void refresh()
    {
        super.refresh();
        // Every view and the provider must exist; before onViewCreated has set them up, this does
        // nothing.
        if (null != dataProvider && null != loadTarget && null != refreshView && null != recyclerView
            && null != adapter)
        {
            // Scrolling to the header count puts the first data item at the top, e.g. with one
            // header view it scrolls to position 1.
            recyclerView.scrollToPosition(adapter.getHeaderLayoutCount());
            refreshView.setRefreshing(true);
            dataProvider.loadData(loadTarget, false);

        }
    }

    @Override
    public void onLoadMore()
    {
        super.onLoadMore();
        // The true flag separates this request from the full loads elsewhere, which all pass
        // false.
        dataProvider.loadData(loadTarget, true);
    }

    @Override
    protected boolean handleMessage(Message message)
    {
        // Messages are left unhandled until both the provider and the adapter exist.
        if (dataProvider == null || adapter == null)
        {
            return false;
        }

        // Codes 500000 and 500001 only break out to the loadState switch below, 500004 is handled
        // entirely here, and any other code is returned as unhandled.
        switch (message.what)
        {
            case 500000:
                break;

            case 500001:
                Log.d(TAG, "handleMessageImp: 走网络");
                break;

            case 500004:
                // In state 2 this only ends the load-more footer and keeps the current list;
                // otherwise the refresh spinner stops, and an empty adapter shows the failure view
                // instead of the content.
                if (loadState == 2)
                {
                    adapter.loadMoreEnd();
                    return true;
                }
                hideLoadingView();
                refreshView.setRefreshing(false);
                if (adapter.getDataCount() <= 0)
                {
                    showLoadFailedView();
                    return true;
                }
                showContentView();
                return true;

            default:
                return false;
        }

        // States 0 and 1 replace the whole list, state 2 appends the provider's latest items, and
        // any other state only hides the loading view.
        switch (loadState)
        {
            case 1:
                CardTitleHelper.hideTip();
                // 继续执行 case 0
            case 0:
                CardStatistics
                        .dispatchVisibleRange(recyclerView, dataProvider, userVisible, false);
                // The adapter gets a new ArrayList copy, so later changes to the provider's list
                // do not reach the adapter's data this way.
                adapter.setNewData(new ArrayList<>(dataProvider.getDataItems()));
                refreshView.setRefreshing(false);
                checkNoMoreData();
                hideLoadingView();
                break;
            case 2:
                CardStatistics
                        .dispatchVisibleRange(recyclerView, dataProvider, userVisible, false);
                adapter.addData(dataProvider.getDataItems());
                // loadMoreComplete is skipped when checkNoMoreData has already called loadMoreEnd,
                // so the footer gets a single final state.
                if (!checkNoMoreData())
                {
                    adapter.loadMoreComplete();
                }
                break;
            default:
                hideLoadingView();
                break;
        }
        Log.d(TAG, "handleMessageImp:  打印DataProvider数据: " + dataProvider.getRawData());
        return true;
    }


    /**
     * Returns true and ends load-more when there are no items, no response or no next page; e.g.
     * 20 items with a response whose isHasNext is false ends loading, and a non-empty response
     * footer then replaces the footer text.
     */
    private boolean checkNoMoreData()
    {
        if (dataProvider == null || adapter == null)
        {
            return false;
        }
        List<BaseDataItem> tempItems = dataProvider.getDataItems();
        ChannelProviderResponseBean response = dataProvider.getResponse();
        if (tempItems == null || tempItems.size() <= 0 || null == response || !response.isHasNext())
        {
            adapter.loadMoreEnd();
            if (null != response)
            {
                String footer = response.getFooter();
                if (!TextUtils.isEmpty(footer))
                {
                    loadMoreView.setFooterText(footer);
                }
            }

            return true;
        }
        return false;
    }

    @Override
    public void onLazyLoad()
    {
        super.onLazyLoad();
        if (dataProvider != null)
        {
            // With the first-launch flag set, the load is deferred into a TabInfoCallback
            // registered through ChannelTabInfoManager for the parent fragment; success and
            // failure run the same three steps, so the page loads either way.
            if (ChannelTabInfoManager.firstLaunch)
            {
                ChannelTabInfoManager.setFragmentCallback(getParentFragment(),
                        new ChannelTabInfoManager.TabInfoCallback()
                        {
                            @Override
                            public void onTabInfoLoaded(String jsonString)
                            {
                                dataProvider.loadData(loadTarget, false);
                                showContentView();
                                initNetErrorView();
                            }

                            @Override
                            public void onTabInfoFailed()
                            {
                                dataProvider.loadData(loadTarget, false);
                                showContentView();
                                initNetErrorView();
                            }
                        });
            } else
            {
                dataProvider.loadData(loadTarget, false);
                showContentView();
                initNetErrorView();

            }
        }
    }

    @Override
    public LoadMoreFooter createEmptyView()
    {
        return new LoadMoreFooter2();
    }

    @Override
    public void onDestroyView()
    {
        // The provider is detached from the shared ReaderDataLoader before the base class tears
        // the views down.
        ReaderDataLoader.getInstance().unReceiveData(dataProvider);
        super.onDestroyView();
    }

    /**
     * Only a DynamicTabFragment parent receives scroll states, and it uses them to decide when to
     * show the bottom tip.
     */
    private void handleScroll(RecyclerView recyclerView, int state)
    {
        if (getParentFragment() != null
            && getParentFragment() instanceof DynamicTabFragment)
        {
            ((DynamicTabFragment) getParentFragment()).
                    handleShowTips(recyclerView, state);

        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser)
    {
        // The field is updated before the base call; the statistics call passes true as its last
        // flag, unlike the false used when data arrives in handleMessage.
        userVisible = isVisibleToUser;
        Log.d(TAG, "setUserVisibleHint: isVisibleToUser: " + isVisibleToUser);
        super.setUserVisibleHint(isVisibleToUser);
        CardStatistics.dispatchVisibleRange(recyclerView, dataProvider, isVisibleToUser, true);
    }
}
