/*
 * Runs one bookstore channel tab: it reads the tab's ChannelTabInfo from the hash arguments and
 * builds two providers. channelProvider fetches the first page for the initial load, reload and
 * refresh, and commonProvider fetches later pages on load-more. Both providers report back through
 * handleFragmentMessage, where the inherited loadState decides whether the adapter's list is
 * replaced or appended to, and checkFooter decides when paging ends. Immersive tabs also drive the
 * parent fragment's tab alpha from scroll and pull-to-refresh events. The userVisible flag feeds
 * visibility into CardStatistics each time items are shown.
 */
package com.qq.reader.module.bookstore.dataprovider.fragment;

import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.qq.reader.common.monitor.v1.stat.StatPageInfo;
import com.qq.reader.module.bookstore.dataprovider.BaseDataItem;
import com.qq.reader.module.bookstore.dataprovider.ReaderDataLoader;
import com.qq.reader.module.bookstore.dataprovider.bean.ChannelProviderRequestBean;
import com.qq.reader.module.bookstore.dataprovider.bean.ChannelProviderResponseBean;
import com.qq.reader.module.bookstore.dataprovider.bean.ChannelTabInfo;
import com.qq.reader.module.bookstore.dataprovider.bean.CommonProviderRequestBean;
import com.qq.reader.module.bookstore.dataprovider.channel.ChannelProvider;
import com.qq.reader.module.bookstore.dataprovider.channel.CommonProvider;
import com.qq.reader.module.bookstore.dataprovider.manager.ChannelTabInfoManager;
import com.qq.reader.module.bookstore.dataprovider.util.CardStatistics;
import com.qq.reader.module.bookstore.dataprovider.util.CardTitleHelper;
import com.qq.reader.view.LoadMoreFooter;
import com.qq.reader.view.LoadMoreFooter2;
import com.qq.reader.widget.refreshview.RefreshViewTransition;
import com.tencent.mars.xlog.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ChannelTabFragment extends BaseChannelFragment {
    private ChannelTabInfo channelTabInfo;
    private CommonProvider commonProvider;
    private ChannelProvider channelProvider;
    /**
     * Set only by setUserVisibleHint; the message handler passes it to CardStatistics when new
     * items are bound.
     */
    private boolean userVisible = false;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // If the map or the "channel_tab_info" entry is missing or of another type, channelTabInfo
        // stays null and the providers are built without an action id or type.
        HashMap map = getHashArguments();
        if (map != null) {
            Object channelTabInfoObject = map.get("channel_tab_info");
            if (channelTabInfoObject instanceof ChannelTabInfo) {
                channelTabInfo = (ChannelTabInfo) channelTabInfoObject;
            }
        }
        setupListeners();
        // Runs after setupListeners, and its last step starts the first channelProvider load as
        // soon as the view exists.
        initProviders();
    }

    private void setupListeners() {
        if (channelTabInfo != null) {
            // Title bar padding depends on the immersion flag, so it is applied only when tab info
            // is present.
            ChannelTabInfoManager.applyTitleBarPadding(titleBar, getParentFragment(), getContext(), channelTabInfo.isImmersion());
        }
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Only immersive tabs change the parent's tab alpha; isImmersion is false when tab
                // info is null.
                if (isImmersion()) {
                    ChannelTabInfoManager.updateTabAlpha(recyclerView, getParentFragment(), adapter);
                }
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                dispatchScrollState(recyclerView, newState);
            }
        });

        refreshView.setOnRefreshListener(new RefreshViewTransition.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (isImmersion()) {
                    ChannelTabInfoManager.updateTabAlphaInverse(recyclerView, getParentFragment(), adapter);
                }
            }
        });
    }

    private void initProviders() {
        // The null checks keep the existing providers, and their state, when onViewCreated runs
        // again on the same fragment instance.
        if (channelProvider == null) {
            ChannelProviderRequestBean channelProviderRequestBean = new ChannelProviderRequestBean();
            if (channelTabInfo != null) {
                channelProviderRequestBean.actionId = channelTabInfo.getId();
                channelProviderRequestBean.type = channelTabInfo.getType();
                channelProviderRequestBean.mStatPageInfo = new StatPageInfo("jingxuan");
                try {
                    channelProviderRequestBean.mPageId = String.valueOf(channelTabInfo.getId());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                Log.e("ReaderRecommendProvider", "initProvider: mChannelTabInfo 为空 !!!");
            }
            channelProvider = new ChannelProvider(channelProviderRequestBean, this);
        }

        if (commonProvider == null) {
            CommonProviderRequestBean commonProviderRequestBean = new CommonProviderRequestBean();
            commonProviderRequestBean.mStatPageInfo = new StatPageInfo("jingxuan");
            try {
                // Unlike the channel request, this line is not guarded: if channelTabInfo is null,
                // getId throws, the catch prints it, and mPageId stays unset.
                commonProviderRequestBean.mPageId = String.valueOf(channelTabInfo.getId());
            } catch (Exception e) {
                e.printStackTrace();
            }
            commonProvider = new CommonProvider(commonProviderRequestBean, this);
        }
        channelProvider.loadData(loadTarget, false);
    }

    protected boolean isImmersion() {
        return channelTabInfo == null ? false : channelTabInfo.isImmersion();
    }

    @Override // com.qq.reader.module.bookstore.dataprovider.fragment.BaseChannelFragment
    public void onReload() {
        super.onReload();
        // A reload fetches the first page again and resets commonProvider's index so that
        // load-more paging starts over.
        channelProvider.loadData(loadTarget, false);
        commonProvider.resetIndex();
    }


    @Override
    public void refresh() {
        super.refresh();
        // refresh can run before the view or providers exist; in that case nothing is reloaded.
        if (loadTarget == null
                || channelProvider == null
                || refreshView == null
                || recyclerView == null
                || adapter == null) {
            return;
        }

        // Scrolls to the first data row, skipping header views, before showing the spinner and
        // reloading page one.
        recyclerView.scrollToPosition(adapter.getHeaderLayoutCount());
        refreshView.setRefreshing(true);
        channelProvider.loadData(loadTarget, false);
    }

    @Override
    public void onLoadMore() {
        super.onLoadMore();
        // Later pages come only from commonProvider, and its results arrive as loadState 2 in
        // handleFragmentMessage.
        commonProvider.loadData(loadTarget);
    }

    @Override
    protected boolean handleFragmentMessage(Message message) {
        boolean isHandleMessageSuc = true;
        if (null == adapter) {
            // Returning false before the adapter exists reports the message as unhandled.
            return false;
        }
        // Every message that reaches this point stops the pull-to-refresh spinner, including codes
        // that are not handled below.
        refreshView.setRefreshing(false);
        switch (message.what) {
            case 500004:
                switch (loadState) {
                    // In state 2 the message ends load-more; in any other state it shows the
                    // failed view only when the adapter holds no items.
                    case 2:
                        adapter.loadMoreEnd();
                        break;
                    default:
                        hideLoadingView();
                        if (adapter.getDataCount() <= 0) {
                            showLoadFailedView();
                        } else {
                            showContentView();
                        }
                        break;
                }
                break;
            case 500001:
                Log.d("ReaderRecommendProvider", "handleMessageImp: 走网络");
                // falls through
            case 500000:
                switch (loadState) {
                    case 1:
                        // State 1 hides the card title tip and then falls through to the same full
                        // replace as state 0.
                        CardTitleHelper.hideTip();
                        // falls through
                    case 0:
                        CardStatistics.dispatchVisibleRange(recyclerView, channelProvider, userVisible, false);
                        // The adapter gets a copy of the provider's list, so later changes to
                        // either list do not affect the other.
                        adapter.setNewData(new ArrayList<>(channelProvider.getDataItems()));
                        checkFooter(true);
                        hideLoadingView();
                        break;
                    case 2:
                        CardStatistics.dispatchVisibleRange(recyclerView, commonProvider, userVisible, false);
                        adapter.addData(commonProvider.getDataItems());
                        // checkFooter returns false while more pages remain, and loadMoreComplete
                        // re-enables load-more for the next page.
                        if (!checkFooter(false)) {
                            adapter.loadMoreComplete();
                        }
                        break;
                    default:
                        hideLoadingView();
                }
                Log.d("ReaderRecommendProvider", "handleMessageImp:  打印DataProvider数据: " + channelProvider.getRawData());
                break;
            default:
                isHandleMessageSuc = false;
        }
        return isHandleMessageSuc;
    }

    /**
     * Returns true after ending load-more, for example when the first page's response has hasNext
     * false, or when a load-more returns no items, no response, or hasNext false. The footer text
     * always comes from channelProvider's response, even for pages fetched by commonProvider.
     */
    private boolean checkFooter(boolean isChannelProvider) {
        if (channelProvider == null || commonProvider == null || adapter == null) {
            return false;
        }

        ChannelProviderResponseBean channelProviderResponseBean = channelProvider.getResponse();
        // Without a first-page response there is nothing to decide, so paging stays open.
        if (channelProviderResponseBean == null) {
            return false;
        }
        if (isChannelProvider) {
            if (channelProviderResponseBean.isHasNext()) {
                return false;
            }
        } else {
            List<BaseDataItem> baseDataItemList = commonProvider.getDataItems();
            ChannelProviderResponseBean commonProviderResponseBean = commonProvider.getResponse();
            if (baseDataItemList != null && baseDataItemList.size() > 0
                    && commonProviderResponseBean != null
                    && commonProviderResponseBean.isHasNext()) {
                return false;
            }
        }
        adapter.loadMoreEnd();
        String footer = channelProviderResponseBean.getFooter();
        if (!TextUtils.isEmpty(footer)) {
            loadMoreView.setFooterText(footer);
        }
        return true;
    }

    @Override
    public void onLazyLoad() {
        super.onLazyLoad();
        if (channelProvider != null) {
            // On first launch the load waits until the parent reports its tab info; success and
            // failure both then run the same load and show the content view.
            if (ChannelTabInfoManager.firstLaunch) {
                ChannelTabInfoManager.setFragmentCallback(getParentFragment(), new ChannelTabInfoManager.TabInfoCallback() {
                    @Override
                    public void onTabInfoLoaded(String cachedTabInfos) {
                        channelProvider.loadData(loadTarget, false);
                        showContentView();
                        initNetErrorView();
                    }

                    @Override
                    public void onTabInfoFailed() {
                        channelProvider.loadData(loadTarget, false);
                        showContentView();
                        initNetErrorView();
                    }
                });
            } else {
                channelProvider.loadData(loadTarget, false);
                showContentView();
                initNetErrorView();
            }
        }
    }

    @Override
    public LoadMoreFooter createEmptyView() {
        return new LoadMoreFooter2();
    }

    @Override
    public void onDestroyView() {
        // Detaches channelProvider from ReaderDataLoader before the base class tears down the
        // view.
        ReaderDataLoader.getInstance().unReceiveData(channelProvider);
        super.onDestroyView();
    }

    private void dispatchScrollState(RecyclerView rv, int newState) {
        // The instanceof test already excludes null; tips are forwarded only to a
        // DynamicTabFragment parent.
        if (getParentFragment() != null && getParentFragment() instanceof DynamicTabFragment) {
            ((DynamicTabFragment) getParentFragment()).handleShowTips(rv, newState);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Stored before calling super, so the visibility reported by later message handling
        // matches the latest hint.
        userVisible = isVisibleToUser;
        Log.d("ReaderRecommendProvider", "setUserVisibleHint: isVisibleToUser: " + isVisibleToUser);
        super.setUserVisibleHint(isVisibleToUser);
        // The visible range is dispatched here with the new visibility and a final argument of
        // true, while the message handler passes false.
        CardStatistics.dispatchVisibleRange(recyclerView, channelProvider, isVisibleToUser, true);
    }
}
