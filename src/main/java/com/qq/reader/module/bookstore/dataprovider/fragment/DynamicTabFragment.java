/*
 * Hosts the bookstore's channel tabs: a search bar above a PagerSlidingTabStrip linked to a
 * WebAdViewPager of channel pages. showAd wires the views and starts a background parse of the tab
 * JSON, which posts message 100. handleFragmentMessage stores that array in tabInfos, and
 * refreshTabs rebuilds the pager tabs and restores the selection. tabInfos and the pager positions
 * share one index, and the page listener, selectTab and both event reports rely on it. Child
 * channel pages report scroll states through handleShowTips, and loadTabsAsync refetches the tab
 * info and parses it again.
 */
package com.qq.reader.module.bookstore.dataprovider.fragment;

import android.app.Activity;
import android.app.ActivityManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dravovel.nyb.R;
import com.qq.reader.activity.BaseAdFragment;
import com.qq.reader.common.json.JsonUtil;
import com.qq.reader.common.monitor.v1.ClickEvent;
import com.qq.reader.common.monitor.v1.ShownEvent;
import com.qq.reader.common.utils.AbTestConfig;
import com.qq.reader.common.utils.CommonUtility;
import com.qq.reader.common.utils.FontUtil;
import com.qq.reader.common.utils.JumpUtils;
import com.qq.reader.common.utils.ResourceUtil;
import com.qq.reader.common.utils.RouterUtils;
import com.qq.reader.common.utils.ViewHolderUtil;
import com.qq.reader.common.widget.PagerSlidingTabStrip;
import com.qq.reader.config.ChannelHelper;
import com.qq.reader.core.config.CoreConfig;
import com.qq.reader.core.readertask.TaskScheduler;
import com.qq.reader.core.readertask.tasks.ReaderIOTask;
import com.qq.reader.core.utils.NetworkUtil;
import com.qq.reader.module.bookstore.dataprovider.bean.ChannelTabInfo;
import com.qq.reader.module.bookstore.dataprovider.manager.ChannelTabInfoManager;
import com.qq.reader.module.bookstore.dataprovider.util.CardTitleHelper;
import com.qq.reader.module.bookstore.qnative.adapter.TabViewPagerAdapter;
import com.qq.reader.module.bookstore.qnative.adapter.WebAdTabAdapter;
import com.qq.reader.module.bookstore.qweb.TabInfo;
import com.qq.reader.module.bookstore.qweb.WebAdViewPager;
import com.qq.reader.module.bookstore.qweb.fragment.BaseWebFragment;
import com.qq.reader.view.NetErrorTipView;
import com.tencent.mars.xlog.Log;

import java.util.ArrayList;
import java.util.List;

public class DynamicTabFragment extends BaseAdFragment {

    private WebAdTabAdapter tabAdapter;
    private WebAdViewPager viewPager;
    private PagerSlidingTabStrip tabStrip;
    /**
     * Parsed tab descriptions; index i matches pager page i because refreshTabs builds tabs from
     * this array.
     */
    private ChannelTabInfo[] tabInfos;
    /**
     * Backing list handed to the tab adapter in showAd; refreshTabs clears and refills it in place
     * rather than replacing it.
     */
    protected List<TabInfo> tabs = new ArrayList<>();
    /**
     * Set on each page selection and read by the search-click and exposure reports.
     */
    private int currentPosition = 0;

    private View rootView;
    private TextView searchHintView;
    /**
     * Holds a tab id that arrived before any tabs were loaded; refreshTabs consumes it and clears
     * it.
     */
    private String pendingTabId;// 记录收到获取当前哪个tab
    private View searchTopView;
    /**
     * Result of the previous scroll-state check; handleShowTips reads it before recomputing it.
     */
    private boolean reachBottom = false;
    /**
     * Starts from the persisted setting in showAd and becomes true here once the tip has been
     * shown.
     */
    private boolean tipsShown;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // The inflated view is kept and returned on later calls, so views and their state survive
        // when the fragment's view is recreated.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.native_dynamic_tab_layout,
                    container, false);
        }
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        showAd();
    }

    @Override
    public void onFirstLoad() {
        super.onFirstLoad();
        pageKey = setSearchHint(getContext(), searchHintView);

        // Message 1 fires after 1.5 seconds and shows the advertisement when the ad service
        // reports it enabled.
        uiHandler.sendEmptyMessageDelayed(1, 1500L);

        refreshAd();
    }

    public void selectPendingTab(String tabId) {
        pendingTabId = tabId;
        // While no tabs exist, the id stays pending and refreshTabs selects it once the tab data
        // arrives.
        if (tabs != null && tabs.size() > 0) {
            selectTab(pendingTabId);
            pendingTabId = null;
        }
    }

    private void showAd() {
        Activity activity = getActivity();
        // Without a live activity nothing is wired, so viewPager, tabStrip and tabAdapter stay
        // null.
        if (activity == null || activity.isFinishing()) {
            return;
        }

        viewPager = (WebAdViewPager) rootView.findViewById(R.id.fragment_view_pager);
        tabStrip = (PagerSlidingTabStrip) rootView.findViewById(R.id.common_tab_tabs);

        // 设置搜索框的顶部padding的适配StatusBar的高度
        searchTopView = rootView.findViewById(R.id.search_top);
        searchTopView.setPadding(0, CoreConfig.statusBarHeight +
                context.getResources().getDimensionPixelOffset(R.dimen.padding_L3), 0, 0);
        tabStrip.setNeedLineExtendAnim(true);
        // 初始化tab的适配器
        tabAdapter = new TabViewPagerAdapter(getChildFragmentManager(), tabs, viewPager, getContext());
        viewPager.setAdapter(tabAdapter);
        tabStrip.setViewPager(viewPager);
        Typeface face = FontUtil.loadTypeface("99", true);
        tabStrip.setTypeface(face, -1);
        tabStrip.setIndicatorColor(context.getResources().getColor(R.color.color_C106));
        tabStrip.setTabMargin(CommonUtility.dipToPx(29.0F));
        tabStrip.setLineRightAndLeftPadding(CommonUtility.dipToPx(12.0F), CommonUtility.dipToPx(12.0F));
        tabStrip.setOnPageChaneListenerForTitle(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {

                Log.d("NativeDynamicTabFragmen", "onPageSwlected " + i);
                currentPosition = i;
                onTabSelected(i);
                // Stores the selected page's channel id so that refreshTabs can return to it on
                // the next rebuild; this needs tabInfos to have an entry for every page.
                AbTestConfig.setLastChannelId(String.valueOf(DynamicTabFragment.this.tabInfos[i].getId()));
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        // Each time the strip updates tab text, the selected tab's text is set to 20 dp and every
        // other tab's to 13 dp.
        tabStrip.setUpdateTabTextListener(((tabsContainer, currentPosition) -> {
            for (int i = 0, count = tabsContainer.getChildCount(); i < count; i++) {
                TextView tabText = (TextView) ViewHolderUtil.findCachedView(tabsContainer.getChildAt(i),
                        R.id.tab_text);
                if (i == currentPosition) {
                    tabText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
                } else {
                    tabText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
                }
            }
        }));

        viewPager.setCurrentItem(currentPosition);
        searchHintView = (TextView) rootView.findViewById(R.id.tv_search);
        // The click passes the hint text and pageKey to the search page, then records a click
        // event for the current tab.
        rootView.findViewById(R.id.search_layout).setOnClickListener((View v) -> {
                if (getActivity() != null) {
                    CharSequence navParam = searchHintView.getHint();
                    JumpUtils.navigateSearch(getActivity(), "2", navParam.toString(),
                            String.valueOf(pageKey));
                    reportSearchClick();
                }
        });

        // Starts the background tab parse, whose result arrives as message 100.
        enableSignButton();

        tipsShown = ChannelHelper.ReaderSettings.isChannelTipsShown(getAppContext());

    }


    public View getSearchTopView() {
        return searchTopView;
    }

    /**
     * Runs on a background task: it parses the channel tab JSON and posts message 100 with the
     * result. It is called again after each successful loadTabsAsync.
     */
    private void enableSignButton() {
        TaskScheduler.getInstance()
                .addTask(new ReaderIOTask() {
                    @Override
                    public void run() {
                        super.run();
                        String jsonString = ChannelHelper.getChannelTabInfo();
                        ChannelTabInfo[] loadedInfos = null;

                        try {
                            loadedInfos = JsonUtil.fromJson2(jsonString, ChannelTabInfo[].class);
                            // An empty parsed array falls back to the local tab info; a null
                            // result makes the length check throw, and the catch then applies the
                            // same fallback.
                            if (loadedInfos.length <= 0)
                                loadedInfos = JsonUtil.fromJson2(ChannelTabInfoManager.loadLocalTabInfo(), ChannelTabInfo[].class);
                        } catch (Exception e) {
                            loadedInfos = JsonUtil.fromJson2(ChannelTabInfoManager.loadLocalTabInfo(), ChannelTabInfo[].class);
                            e.printStackTrace();
                        }
                        // 通知主线程加载数据
                        Message message = Message.obtain();
                        message.what = 100;
                        message.obj = loadedInfos;
                        uiHandler.sendMessage(message);
                    }
                });
    }

    /**
     * Keeps two off-screen pages when total memory exceeds 200 MB and one otherwise; e.g. 3 GB is
     * 3072 MB, so the limit becomes 2. Without memory info the limit is left unchanged.
     */
    private void clickSignButton() {
        Activity activity = getActivity();
        if (activity != null && viewPager != null) {
            long totalMemory = 0;
            ActivityManager.MemoryInfo info = ResourceUtil.getMemoryInfo(activity);
            if (info != null) {
                totalMemory = info.totalMem;
                if (totalMemory / 1024 / 1024 > 200) {
                    viewPager.setOffscreenPageLimit(2);
                } else {
                    viewPager.setOffscreenPageLimit(1);
                }
                Log.d("NativeDynamicTabFragmen", "handleOffscreenPageLimit: 系统总内存: " + totalMemory/ 1024 / 1024 + "M");
            }
        }
    }

    private void refreshTabs() {
        clickSignButton();
        // A missing or empty array is replaced by the local tab info before the tabs are built.
        if (tabInfos == null || tabInfos.length <= 0)
            tabInfos = JsonUtil.fromJson2(ChannelTabInfoManager.loadLocalTabInfo(), ChannelTabInfo[].class);

        // The adapter is notified of the empty list before the new tabs are added and
        // refreshAdapter reattaches it.
        tabs.clear();
        tabAdapter.notifyDataChanged();
        tabs.addAll(ChannelTabInfo.convertViewPageTabInfo(tabInfos));
        refreshAdapter();

        // A pending tab id takes priority over the last selected channel and is cleared once used.
        if (!TextUtils.isEmpty(pendingTabId)) {
            selectTab(pendingTabId);
            pendingTabId = null;
        } else {
            selectTab(AbTestConfig.getLastChannelId());
        }
    }

    /**
     * 当前显示的位置
     *
     * @param index
     */
    private void onTabSelected(int index) {
        reportTabExposure();
    }

    protected BaseWebFragment getCurrentFragment() {
        // Looks up the fragment for the pager's current item and casts it to BaseWebFragment.
        return (BaseWebFragment) tabAdapter.getCurFragment(viewPager.getCurrentItem());
    }

    public void refreshAdapter() {
        // Reassigns the adapter to the pager, then notifies the adapter and the strip so that both
        // reflect the current tabs list.
        viewPager.setAdapter(tabAdapter);
        tabAdapter.notifyDataChanged();
        if (tabStrip != null) {
            tabStrip.notifyDataSetChanged();
        }
    }


    /**
     * 设置背景透明度
     *
     * @param alpha 透明度取值，[0-1]
     */
    public void setBackgroundAlpha(float alpha) {
        if (tabStrip == null) {
            return;
        }

        Drawable background = tabStrip.getBackground();
        if (background == null) {
            background = new ColorDrawable(Color.WHITE);
            tabStrip.setBackground(background);
        }
        // Maps the 0–1 alpha to 0–255 with truncation, so 0.5 gives 127; a missing background is
        // first replaced with opaque white.
        background.setAlpha((int)(255 * alpha));
    }


    /**
     * Unlike setBackgroundAlpha, this fades the whole strip view, tab text included.
     */
    public void setHeaderAlpha(float alpha) {
        if (tabStrip != null) {
            tabStrip.setAlpha(alpha);
        }
    }

    @Override
    protected boolean handleFragmentMessage(Message msg) {
        boolean success = true;
        // Messages 1, 100 and 8000006 are handled here; any other code goes to the base class, and
        // its result is returned.
        switch (msg.what) {
            case 1:
                if (RouterUtils.getAdvService().isAdvEnabled()) {
                    RouterUtils.getAdvService().showAdv();
                }
                break;
            case 100:
                tabInfos = (ChannelTabInfo[]) msg.obj;
                refreshTabs();
                break;
            case 8000006:
                reloadCurrentTab();
                // 重新加载或者刷新
                break;
            default:
                success = super.handleFragmentMessage(msg);
                break;
        }
        return success;
    }

    /**
     * Does nothing, and never invokes the callback, while uiHandler is null; on success the tab
     * JSON is parsed again before the caller is told, and a failure is only passed through.
     */
    public void loadTabsAsync(final ChannelTabInfoManager.TabInfoCallback callback) {
        if (uiHandler != null) {
            ChannelTabInfoManager.fetchChannelTabInfo(new ChannelTabInfoManager.TabInfoCallback() {
                @Override
                public void onTabInfoLoaded(String jsonString) {
                    enableSignButton();
                    if (callback != null) {
                        callback.onTabInfoLoaded(jsonString);
                    }
                }

                @Override
                public void onTabInfoFailed() {
                    if (callback != null) {
                        callback.onTabInfoFailed();
                    }
                }
            });

        }

    }

    /**
     * Does nothing when the pager is missing or has no fragment for its current item.
     */
    private void reloadCurrentTab() {
        if (viewPager != null) {
            BaseWebFragment currentFragment = getCurrentFragment();
            if (currentFragment != null) {
                currentFragment.refresh();
            }
        }
    }

    public void selectTab(String id) {
        // Falls back to the first tab when the id is empty, tabInfos is null or no id matches,
        // comparing each id's string form; e.g. ids 101 and 205 with "205" select position 1,
        // while "999" selects position 0.
        int destPosition = 0;
        try {
            if (!TextUtils.isEmpty(id) && tabInfos != null) {
                for (int i = 0; i < tabInfos.length; i++) {
                    if (TextUtils.equals(String.valueOf(tabInfos[i].getId()), id)) {
                        destPosition = i;
                        break;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (viewPager != null) {
            viewPager.setCurrentItem(destPosition);
        }
    }

    @Override
    public void onResumeOnce() {
        super.onResumeOnce();
        CardTitleHelper.hideTip();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    protected void initNetErrorView() {
        super.initNetErrorView();
        // The view is looked up only while netErrorView is null; the refresh listener is attached
        // only if the fragment is active at that moment, and it reloads the current tab only when
        // the network is available.
        if (netErrorView == null && rootView != null) {
            netErrorView = (NetErrorTipView) rootView.findViewById(R.id.net_setting);
            try {
                if (isActive()) {
                    showNetworkTipView(true);
                    netErrorView.setOnRefreshListener(new NetErrorTipView.OnRefreshListener() {
                        @Override
                        public void onRefresh() {
                            if (NetworkUtil.isNetworkAvailable()) {
                                reloadCurrentTab();
                            }
                        }
                    });
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Uses the bottom state saved by the previous call before recomputing it, so the tip appears
     * on the scroll-state change after one that ended at the bottom; e.g. the first change at the
     * end sets reachBottom, and the next change shows the tip once.
     */
    public void handleShowTips(RecyclerView recyclerView, int newState) {
        // 已滚动至底部且还没有显示过时显示提示
        if (!tipsShown && reachBottom) {
            CardTitleHelper.showTip(getActivity());
            tipsShown = true;
        }

        // 计算是否位于底部
        reachBottom = CardTitleHelper.isScrolledToEnd(recyclerView, newState);
        android.util.Log.d("NativeDynamicTabFragmen", "handleShowTips: mIsReachBottom: " + reachBottom);

    }

    private void reportSearchClick() {
        // The length check keeps currentPosition inside tabInfos; both reports tag their event
        // with the current tab's id under "jingxuan".
        if (tabInfos != null && tabInfos.length > currentPosition) {
            try {
                ChannelTabInfo channelTabInfo = tabInfos[currentPosition];
                new ClickEvent.
                        ClickEventBuilder("jingxuan").setAction("search").setItemId(channelTabInfo.getId()).prepare().build();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void reportTabExposure() {
        if (tabInfos != null && tabInfos.length > currentPosition) {
            ChannelTabInfo channelTabInfo = tabInfos[currentPosition];
            new ShownEvent.ShownEventBuilder("jingxuan").setItemId(channelTabInfo.getId()).prepare().build();
        }
    }
}
