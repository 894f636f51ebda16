/*
 * Keeps two filter panels in step around a search result list. One panel is a list header, and a
 * copy is pinned in a backup layout above the list; a slim top bar and a header row show the
 * current choice as text. Scroll callbacks move between header, top bar and pinned panel through
 * tabState and headerState, and a click on the summary either collapses the header or swaps the
 * top bar for the pinned panel. A panel's choice arrives as a message, is copied into both panels
 * and is forwarded to the listener. The listen-zone activity and unrecognised activities get no
 * panels, and most methods return early for them.
 */
package com.qq.reader.module.bookstore.search;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dravovel.nyb.R;
import com.qq.reader.ReaderApplication;
import com.qq.reader.activity.NativeBookStoreBaseSearchActivity;
import com.qq.reader.activity.NativeBookStoreCommonSearchActivity;
import com.qq.reader.activity.NativeBookStoreFreeBookSearchActivity;
import com.qq.reader.activity.NativeBookStoreListenSearchActivity;
import com.qq.reader.activity.NativeBookStoreMonthBookSearchActivity;
import com.qq.reader.common.monitor.EventMonitor;
import com.qq.reader.common.utils.ResourceUtil;
import com.qq.reader.core.utils.WeakHandler;
import com.qq.reader.module.bookstore.qnative.page.impl.hwstackpage.searchview.FilterOption;
import com.qq.reader.module.bookstore.qnative.page.impl.hwstackpage.searchview.SearchFilterHelper;
import com.qq.reader.module.bookstore.qnative.page.impl.hwstackpage.searchview.SearchFilterPanel;
import com.qq.reader.view.pullupdownlist.XListView;
import com.tencent.mars.xlog.Log;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class SearchTabViewHandle implements Handler.Callback, SearchTabView {
    private static final String TAG = "HwSearchTabViewHandle";
    private LinearLayout backupLayout;
    private SearchFilterPanel backupTabPanel;
    private View selectResultLayout;
    private View selectedLayout;
    private TextView selectedText;
    private SearchTabListenerAdapter mSearchTabListener;
    private List<String> keywordList = new ArrayList<String>();
    private View headerTab;
    /**
     * Six entries of -1 until bindTabInfo replaces them with the panel's own initial selection.
     * Both panels are reset to this value when the search-word panel closes.
     */
    private int[] defaultSelection = { -1, -1, -1, -1, -1, -1 };
    /**
     * Null until onSearchStateChanged first runs. refreshTabs clones it when a voice player is
     * present, so that call must come after at least one search-state change.
     */
    private int[] savedSelection;
    private View topBar;
    private TextView topSelectedText;
    private SearchFilterPanel tabPanel;
    /**
     * Filter lists shared by both panels. updateSelectedText also reads the first name of each
     * list from here.
     */
    private List<List<FilterOption>> tabFilters = new ArrayList<List<FilterOption>>();
    /**
     * Set to 0 by hideSelectResult and to 1 once the pinned panel has animated in. It is set to 2
     * by showSelectResult, dismissAllDialog and after a top-bar entrance animation.
     */
    private int headerState = 2;
    private XListView listView;
    private WeakReference<Activity> activityRef;
    private String classifyFrom;
    /**
     * Ignores taps while the list is scrolling or flinging. With tabState 0 the header is
     * collapsed; otherwise the top bar slides out and the pinned panel slides in.
     */
    private View.OnClickListener tabClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (isIdle) {
                if (tabState == 0 && isIdle) {
                    hideSelectResult();
                } else {
                    animateToBackup();
                }
                EventMonitor.onEvent("event_XS018", null);
            }
        }
    };

    /**
     * Factory that returns the handle through the interface type.
     */
    public static SearchTabView create(Activity activity, XListView listView) {
        return new SearchTabViewHandle(activity, listView);
    }

    // 0 is header 1 is backup 2 is hide
    private int tabState = 0;
    /**
     * Kept by onScrollStateChanged: false during touch scroll or fling, and true again on idle.
     */
    private boolean isIdle = true;

    /**
     * The activity's own layout must contain a topselectedlayout view. Activities that get panels
     * must also contain search_tab_backup_layout, since both are looked up there without a null
     * check.
     */
    public SearchTabViewHandle(Activity activity, XListView listView) {
        this.activityRef = new WeakReference<Activity>(activity);
        this.listView = listView;
        Activity activity2 = activityRef.get();
        classifyFrom = "";
        // Each known search activity gets its own source tag. Any other activity keeps the empty
        // string, which the panel methods treat like the listen zone and skip.
        if (activity instanceof NativeBookStoreCommonSearchActivity) {
            classifyFrom = "classify_from_search";
        } else if (activity instanceof NativeBookStoreMonthBookSearchActivity) {
            classifyFrom = "classify_from_month_zone_search";
        } else if (activity instanceof NativeBookStoreFreeBookSearchActivity) {
            classifyFrom = "classify_from_free_zone_search";
        } else if (activity instanceof NativeBookStoreListenSearchActivity) {
            classifyFrom = "classify_from_listen_zone_search";
        }
        // Inflated without a parent so it can be added as a list header row.
        selectResultLayout = activity.getLayoutInflater().inflate(R.layout.select_result_layout, null);
        selectedText = (TextView) selectResultLayout.findViewById(R.id.top_selectedtext);
        selectedLayout = selectResultLayout.findViewById(R.id.topselectedlayout);
        // A second summary row with the same ids, taken from the activity layout rather than the
        // header. It is shown when the header has scrolled away.
        topBar = activity2.findViewById(R.id.topselectedlayout);
        topSelectedText = (TextView) topBar.findViewById(R.id.top_selectedtext);

        // The top bar starts hidden whatever the activity, even when no panels are built.
        topBar.setVisibility(View.GONE);

        // 听书不加搜索tab
        if (!TextUtils.isEmpty(classifyFrom) && !TextUtils.equals(classifyFrom, "classify_from_listen_zone_search")) {
            // Both panels post to messageHandler, so a choice made in either reaches
            // handleMessage. The handler field is initialised before this constructor body runs.
            tabPanel = new SearchFilterPanel(activity2, messageHandler, classifyFrom);
            headerTab = tabPanel.getView();

            // The summary row is added before the panel, so it sits above the panel in the list.
            this.listView.addHeaderView(selectResultLayout);
            this.listView.addHeaderView(headerTab);
            tabPanel.expand();
            selectedLayout.setVisibility(View.VISIBLE);
            backupLayout = (LinearLayout) activity2.findViewById(R.id.search_tab_backup_layout);
            backupTabPanel = new SearchFilterPanel(activity2, messageHandler, classifyFrom);
            View backView = backupTabPanel.getView();
            // Making the pinned panel clickable lets it take touches on its own area.
            backView.setClickable(true);
            backupLayout.addView(backView);
            backupLayout.setVisibility(View.GONE);

            // The height is read only after the panel reports ready and the view has posted.
            // updateHeaderHeight posts again, so the value comes after layout rather than a
            // pre-layout zero.
            tabPanel.setOnReadyListener(new SearchFilterPanel.OnReadyListener() {
                @Override
                public void ready() {
                    headerTab.post(new Runnable() {
                        @Override
                        public void run() {
                            updateHeaderHeight(headerTab, true);
                        }
                    });
                }
            });
            topBar.setOnClickListener(tabClickListener);
            selectedLayout.setOnClickListener(tabClickListener);
        }
    }

    @Override
    public void bindTabInfo(SearchTabInfo tabInfo) {
        if (tabInfo == null || TextUtils.isEmpty(classifyFrom) || TextUtils.equals(classifyFrom, "classify_from_listen_zone_search")) {
            return;
        }
        List<SearchTabInfo.SearchTabGroup> groups = null;
        if (tabInfo.sections != null && tabInfo.sections.size() > 2) {
            SearchTabInfo.SearchTabSection section = tabInfo.sections.get(2);
            if (section == null)
                return;
            groups = section.groups;
            if(groups == null || groups.size() < 2)
                return;
        }
        if (groups == null)
            return;
        tabFilters = buildFilterLists(groups);
        tabPanel.setFilters(tabFilters);
        // The selection the panel shows right after receiving filters becomes the default that
        // onSearchStateChanged restores. Cloning keeps later changes in the panel out of this
        // copy.
        defaultSelection = tabPanel.saveSelection().clone();
        tabPanel.restoreSelection(tabPanel.saveSelection());
        backupTabPanel.setFilters(tabFilters);
        backupTabPanel.restoreSelection(backupTabPanel.saveSelection());
        updateSelectedText();
    }

    /**
     * Needs at least two groups, which bindTabInfo guarantees. An empty group still adds an empty
     * list, so list 0 always comes from group 0 and list 1 from group 1. SearchFilterHelper then
     * appends its groups using the fixed "classify_from_search" tag, whatever classifyFrom is.
     */
    private List<List<FilterOption>> buildFilterLists(List<SearchTabInfo.SearchTabGroup> data) {
        List<List<FilterOption>> filters = new ArrayList<List<FilterOption>>();
        if (!data.get(0).items.isEmpty()) {
            filters.add(buildFilterItems(data.get(0).items, R.string.search_classify_tags_all));
        } else {
            filters.add(new ArrayList<FilterOption>());
        }
        if (!data.get(1).items.isEmpty()) {
            filters.add(buildFilterItems(data.get(1).items, R.string.search_label_tags_all));
        } else {
            filters.add(new ArrayList<FilterOption>());
        }

        SearchFilterHelper.addFilterGroups(filters, "classify_from_search");
        return filters;
    }

    /**
     * Puts an "all" option with id -1 and a true third argument first, followed by every item with
     * false. For example, items A(5) and B(7) give [all(-1), A(5), B(7)]. The label is read with
     * Locale.CHINA.
     */
    private List<FilterOption> buildFilterItems(List<SearchTabInfo.SearchTabItem> items, int allResId) {
        List<FilterOption> result = new ArrayList<FilterOption>();
        FilterOption all = new FilterOption(-1,
                ResourceUtil.getString(ReaderApplication.getInstance().getResources(), Locale.CHINA, allResId), true);

        result.add(all);
        for (int i = 0; i < items.size(); i++) {
            SearchTabInfo.SearchTabItem item = items.get(i);
            FilterOption filter = new FilterOption(item.id, item.name, false);
            result.add(filter);
        }
        return result;
    }

    @Override
    public void setSearchTabListener(SearchTabListenerAdapter listener) {
        this.mSearchTabListener = listener;
    }

    @Override
    public SearchTabListener getSearchTabListener() {
        return this.mSearchTabListener;
    }

    /**
     * The handle itself serves as the callback for this WeakHandler.
     */
    private WeakHandler messageHandler = new WeakHandler(this);

    @Override
    public boolean handleMessage(Message message) {
        boolean HandleSucess = false;
        if (!TextUtils.equals(classifyFrom, "classify_from_listen_zone_search")) {
            switch (message.what) {
            // search params chosen in a tab panel
            case 10000002:
                String searchparams = message.obj.toString();
                Log.d(TAG, "Contoso SearchTab params：" + searchparams);
                // Once a choice is made, both the top bar and the pinned panel are hidden.
                topBar.setVisibility(View.GONE);
                backupLayout.setVisibility(View.GONE);
                // The panel chosen in (the pinned one while headerState is 1) gives both the choice.
                int[] chosen = (headerState == 1 ? backupTabPanel : tabPanel).saveSelection().clone();
                // Each panel receives its own copy, so the two never share one selection array.
                tabPanel.restoreSelection(chosen);
                backupTabPanel.restoreSelection(chosen.clone());
                updateSelectedText();
                // setSearchTabListener must have been called before a panel can post a choice,
                // because the listener is used without a check.
                mSearchTabListener.onSearchParams(searchparams);
                HandleSucess = true;
                break;
            }
        }
        return HandleSucess;
    }

    @Override
    public boolean dismissAllDialog(Activity activity) {
        if (!TextUtils.isEmpty(classifyFrom) && !TextUtils.equals(classifyFrom, "classify_from_listen_zone_search")) {
            Log.d(TAG, "dismissAllDialog: 让后面的Layout消失!!!");
            topBar.setVisibility(View.GONE);
            backupLayout.setVisibility(View.GONE);
            tabState = 0;
            headerState = 2;
        }
        return false;
    }

    @Override
    public void setVisibility(int visibility) {

    }

    /**
     * Reads from the pinned panel, which handleMessage keeps equal to the header panel. Names are
     * joined with commas, skipping null entries. The result then keeps the first name and appends
     * each later name after "/" unless it appears in collectFirstNames(tabFilters). For example,
     * "Fantasy,All tags,Finished", where "All tags" is a first name, becomes "Fantasy/Finished".
     * The first name is kept even when it is one of those first names.
     */
    private void updateSelectedText() {

        if (!TextUtils.equals(classifyFrom, "classify_from_listen_zone_search")) {
            SearchFilterPanel.SelectedItem[] selectedItems = backupTabPanel.getSelectedItems();
            StringBuffer selectedStr = new StringBuffer();
            // A null array leaves the string empty, so split yields [""] and both summary rows
            // show empty text.
            for (int i = 0; selectedItems != null && i < selectedItems.length; i++) {
                SearchFilterPanel.SelectedItem item = selectedItems[i];
                if (item != null)
                    if (i == selectedItems.length - 1) {
                        selectedStr.append(item.name);
                    } else {
                        selectedStr.append(item.name).append(",");
                    }
            }
            String str = selectedStr.toString();
            Log.i(TAG, "selectedStr = " + str);
            String[] strs = str.split(",");
            String newStr;
            StringBuilder sb = new StringBuilder();
            sb.append(strs[0]);
            List<String> names = SearchFilterHelper.collectFirstNames(tabFilters);
            for (int i = 1; i < strs.length; i++) {
                if (!names.contains(strs[i])) {
                    sb.append("/").append(strs[i]);
                }
            }
            newStr = sb.toString();
            selectedText.setText(newStr);
            topSelectedText.setText(newStr);
        }

    }

    /**
     * Stores the raw state from onScrollStateChanged.
     */
    private int scrollState = 0;

    @Override
    public void onListViewScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount, int scrollY) {
        if (TextUtils.isEmpty(classifyFrom) || TextUtils.equals(classifyFrom, "classify_from_listen_zone_search")) {
            return;
        }
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        Log.d(TAG, "onListViewScroll: mSelectResultHeaderLayout.getHeight():" + selectedLayout.getMeasuredHeight());
        Log.d(TAG, "onListViewScroll: mSelectResultHeaderLayout.getBottom():" + selectedLayout.getBottom());
        if (scrollY != 0) {
            if (headerState == 0) {
                // Past both header rows (firstVisibleItem of 2 or more) with the header collapsed,
                // the top bar slides in and the header is re-expanded.
                if (firstVisibleItem > 1) {
                    Animation animation = AnimationUtils
                        .loadAnimation(ReaderApplication.getInstance(), R.anim.topbar_enter);
                    animation.setDuration(500);
                    topBar.clearAnimation();
                    topBar.startAnimation(animation);
                    topBar.setVisibility(View.VISIBLE);
                    showSelectResult();
                    // Set after showSelectResult, which had just reset tabState to 0.
                    tabState = 1;
                    headerState = 2;
                }
            } else {
                syncHeaderWithScroll();
            }
            backupLayout.setVisibility(View.GONE);
        }

    }

    /**
     * A first child whose top is at 0 means the list is at its top, so the header is shown and the
     * top bar hidden. Otherwise the top bar shows with tabState 1. If the pinned panel was up
     * (headerState 1), the top bar replays its entrance animation and headerState becomes 2.
     */
    private void syncHeaderWithScroll() {
        View view = listView.getChildAt(0);
        if (view != null && (view.getTop() == 0)) {
            Log.d(TAG, "onListViewScroll: 显示Header 隐藏backup");
            tabState = 0;
            showSelectResult();
            topBar.setVisibility(View.GONE);
        } else {
            Log.d(TAG, "onListViewScroll: 显示backup 隐藏Header");
            topBar.setVisibility(View.VISIBLE);
            tabState = 1;
            if (headerState == 1) {
                Animation animation = AnimationUtils.loadAnimation(
                        ReaderApplication.getInstance(), R.anim.topbar_enter);
                animation.setDuration(500);
                topBar.clearAnimation();
                topBar.startAnimation(animation);
                headerState = 2;
            }
        }
    }

    /**
     * Expands the header panel and shows the summary row. It resets tabState to 0 and headerState
     * to 2, so callers wanting other values must set them afterwards.
     */
    private void showSelectResult() {
        if (TextUtils.isEmpty(classifyFrom) || TextUtils.equals(classifyFrom, "classify_from_listen_zone_search")) {
            return;
        }
        selectedLayout.setVisibility(View.VISIBLE);
        tabPanel.expand();
        tabState = 0;
        headerState = 2;
    }

    /**
     * Collapses the header panel and hides the summary row, leaving headerState 0 and tabState 2.
     */
    public void hideSelectResult() {
        if (TextUtils.isEmpty(classifyFrom) || TextUtils.equals(classifyFrom, "classify_from_listen_zone_search")) {
            return;
        }
        selectedLayout.setVisibility(View.GONE);
        tabPanel.collapse();
        headerState = 0;
        tabState = 2;
    }

    /**
     * Two chained 500 ms animations. The top bar slides out first; when it ends, the bar is
     * hidden, headerState becomes 1, and the pinned panel is shown and slides in.
     */
    private void animateToBackup() {
        Animation animation = AnimationUtils.loadAnimation(
                ReaderApplication.getInstance(), R.anim.topbar_out);
        animation.setDuration(500);
        topBar.clearAnimation();
        topBar.startAnimation(animation);

        // 设置动画过滤动的监听器
        animation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                topBar.setVisibility(View.GONE);
                backupLayout.setVisibility(View.VISIBLE);
                headerState = 1;
                Animation quickAnimation = AnimationUtils.loadAnimation(ReaderApplication.getInstance(),
                        R.anim.topbar_enter);
                quickAnimation.setDuration(500);
                backupLayout.clearAnimation();
                backupLayout.startAnimation(quickAnimation);
            }
        });
    }

    @Override
    public void refreshTabs(boolean isListenSearchActivity, boolean hasVoicePlayer) {
        if (TextUtils.isEmpty(classifyFrom) || TextUtils.equals(classifyFrom, "classify_from_listen_zone_search")) {
            return;
        }

        if (!isListenSearchActivity) {
            listView.removeHeaderView(selectResultLayout);
            listView.removeHeaderView(headerTab);

            headerTab = tabPanel.getView();
            listView.addHeaderView(selectResultLayout);
            listView.addHeaderView(headerTab);
            tabPanel.setFilters(tabFilters);
            selectedLayout.setVisibility(View.GONE);
            topBar.setVisibility(View.GONE);
            // 添加后更新header高度属性
            tabPanel.setOnReadyListener(new SearchFilterPanel.OnReadyListener() {
                @Override
                public void ready() {
                    headerTab.post(new Runnable() {
                        @Override
                        public void run() {
                            updateHeaderHeight(headerTab, true);
                        }
                    });
                }
            });
            // With a voice player, both panels get the selection saved by onSearchStateChanged,
            // and a header showing the top bar (tabState 1) is collapsed. Without one,
            // showSelectResult brings back the summary row hidden above.
            if (hasVoicePlayer) {
                tabPanel.restoreSelection(savedSelection.clone());
                backupTabPanel.restoreSelection(savedSelection.clone());
                if (tabState == 1) {
                    hideSelectResult();
                    tabState = 2;
                }
            } else {
                showSelectResult();
            }
        }
        updateSelectedText();
        // Updates the height immediately as well as on the panel's ready callback.
        updateHeaderHeight(headerTab, true);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        this.scrollState = scrollState;
        switch (this.scrollState) {
        case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
        case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
            isIdle = false;
            break;
        case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
            isIdle = true;
            break;
        }

    }

    /**
     * 在搜索词面板弹出和隐藏时会调用此方法
     */
    @Override
    public void onSearchStateChanged(boolean expanded) {
        if (TextUtils.isEmpty(classifyFrom) || TextUtils.equals(classifyFrom, "classify_from_listen_zone_search")) {
            return;
        }
        // In the pinned state, the selection is saved from the pinned panel. On expanding, it is
        // copied into the header panel and the header is collapsed, which leaves headerState 0 and
        // tabState 2. In other states, the selection is saved from the header panel.
        if (headerState == 1) {
            // 吸吸钉状态
            savedSelection = backupTabPanel.saveSelection().clone();
            if (expanded) {
                // 展开，把值设置回tabPanel中
                tabPanel.restoreSelection(savedSelection.clone());
                hideSelectResult();
            }
        } else {
            savedSelection = tabPanel.saveSelection().clone();
        }
        if (!expanded) {
            // 回到正常搜索状态，显示选中结果,吸顶栏恢复默认值
            tabPanel.restoreSelection(defaultSelection.clone());
            backupTabPanel.restoreSelection(defaultSelection.clone());
            showSelectResult();
        }
        updateSelectedText();
    }

    /**
     * Posts so the height is read after layout. The weakly held activity must still exist and be a
     * NativeBookStoreBaseSearchActivity, since it is cast without a check. The height is always
     * stored; force also asks the activity to apply it, and every caller passes true.
     */
    private void updateHeaderHeight(final View view, final boolean force) {
        view.post(new Runnable() {
            @Override
            public void run() {
                ((NativeBookStoreBaseSearchActivity) activityRef.get()).headerTabHeight = view.getHeight();
                if (force) {
                    ((NativeBookStoreBaseSearchActivity) activityRef.get()).updateHeaderTabHeight(true);
                }
            }
        });
    }

}
