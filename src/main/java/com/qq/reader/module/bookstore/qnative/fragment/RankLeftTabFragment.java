/*
 * Shows the left-hand column tabs of a ranking group and swaps a RankDetailFragment into
 * R.id.container for the chosen tab. onViewCreated calls loadPage when a network is available.
 * loadPage reuses a page held under "LOCAL_STORE_HOLD_PAGE" or creates one and fetches it through
 * DataLoader. Handler messages then drive the rest. Messages 500000 and 500001 copy the result
 * into page, bind tabAdapter and pick a tab, 500004 shows the failure layout, and 500002 reloads.
 * currentTab is shared by the click listener, the adapter and selectTab to track which tab is
 * styled as chosen. pageName, taken from "KEY_JUMP_PAGENAME", selects the NEW_RANK_FLAG and the
 * stat page names.
 */
package com.qq.reader.module.bookstore.qnative.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.dravovel.nyb.R;
import com.qq.reader.common.monitor.v1.ClickEvent;
import com.qq.reader.common.monitor.v1.ShownEvent;
import com.qq.reader.common.utils.AutoPayUtil;
import com.qq.reader.common.utils.DisplaySize;
import com.qq.reader.common.utils.ResourceUtil;
import com.qq.reader.core.utils.NetworkUtil;
import com.qq.reader.module.bookstore.qnative.DataLoader;
import com.qq.reader.module.bookstore.qnative.NativePageFactory;
import com.qq.reader.module.bookstore.qnative.NewRankAction;
import com.qq.reader.module.bookstore.qnative.card.view.NewRankLeftTabView;
import com.qq.reader.module.bookstore.qnative.item.RankColumnItem;
import com.qq.reader.module.bookstore.qnative.page.NativePage2;
import com.qq.reader.module.bookstore.qnative.page.RankGroupPage;
import com.qq.reader.view.LinearListView;
import com.qq.reader.view.LinearListView.ItemClickListener;
import com.tencent.mars.xlog.Log;

import java.util.HashMap;
import java.util.List;

/**
 * 新版排行榜左侧tab列表的Fragment
 *
 */
public class RankLeftTabFragment extends NativePageFragment implements Handler.Callback {
  protected View rootView;
  protected View loadingLayout = null;
  protected View failedLayout = null;
  protected Bundle pageData = null;

  /**
   * Index of the highlighted tab, starting at 0. It is changed only by the click listener,
   * selectTab and the inventory skip in handleFragmentMessage, and getView reads it to pick the
   * chosen style.
   */
  private int currentTab = 0;
  private LinearListView tabList;
  private Context context;
  /**
   * Column id from "KEY_ACTIONID". After loading, the tab whose column id matches it is selected
   * instead of currentTab.
   */
  private String actionId;
  private RankDetailFragment detailFragment;
  private View tabListOuter, actLine;
  /**
   * Assigned in loadPage only when no held page was found. The adapter, tab selection and flag
   * reset compare against it.
   */
  private String pageName;
  /**
   * Updated on every getCount call with the current item count.
   */
  private int tabCount;
  /**
   * Set from hasMultiplePinned of each loaded RankGroupPage and handed to the inventory detail
   * fragment.
   */
  private boolean needMoreInventory;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    context = getActivity();
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    super.onCreateView(inflater, container, savedInstanceState);
    // The view is inflated without a parent, and initViews then looks up the loading, failure and
    // tab views inside it.
    rootView = inflater.inflate(getLayoutId(), null);
    initViews(rootView);
    return rootView;
  }


  @Override
  public void onViewCreated(View v, Bundle savedInstanceState) {
    super.onViewCreated(v, savedInstanceState);

    // With no network, the failure layout is shown and nothing loads. Tapping it retries through
    // loadPage once a network is available.
    if (!NetworkUtil.isNetworkAvailable()) {
      if (failedLayout != null) {
        failedLayout.setVisibility(View.VISIBLE);
      }
    } else {
      if (failedLayout != null) {
        failedLayout.setVisibility(View.GONE);
      }
      loadPage();
    }
  }

  @Override
  public void startActivity(Intent intent) {
    // Each activity start first passes the slide-in and slide-out animation ids to
    // DisplaySize.setDisplaySize.
    DisplaySize.setDisplaySize(R.anim.slide_in_right, R.anim.slide_out_left);
    super.startActivity(intent);
  }

  public void initViews(View v) {
    loadingLayout = v.findViewById(R.id.loading_layout);
    failedLayout = v.findViewById(R.id.loading_failed_layout);
    tabList = (LinearListView) v.findViewById(R.id.rank_left_tab_list);
    HashMap<String, Object> args = getHashArguments();
    if (args != null) {
      pageData = (Bundle) args.get("key_data");
      actionId = pageData.getString("KEY_ACTIONID");
    }
    tabList.setOnItemClickListener(tabClickListener);
    if (failedLayout != null) {
      failedLayout.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View arg0) {
          if (NetworkUtil.isNetworkAvailable()) {
            loadPage();
          }
        }
      });
    }

    tabListOuter = v.findViewById(R.id.rank_left_tab_list_outer);
    actLine = v.findViewById(R.id.rank_act_line);

    // The fragment starts in the loading state, with the tab list invisible until data arrives.
    showLoadingView();
  }

  ItemClickListener tabClickListener = new ItemClickListener() {

    @Override
    public void onItemClick(LinearListView parent, View view, int position, long id) {
      // Tapping the current tab does nothing. Any other tab moves the chosen style and builds a
      // new detail fragment.
      if (position != currentTab) {
        ((NewRankLeftTabView) (tabList.getItemView(currentTab).getTag())).setUnChoose();
        currentTab = position;
        ((NewRankLeftTabView) (tabList.getItemView(position).getTag())).setChoose();
        showDetailFragment(position);
      }
    }
  };

  /**
   * Every adapter method casts page to RankGroupPage, so the adapter is set only from the handler
   * after page has been filled.
   */
  private BaseAdapter tabAdapter = new BaseAdapter() {

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
      if (convertView == null) {
        convertView = LayoutInflater.from(context).inflate(R.layout.item_native_book_rank_left_tab, parent, false);
      }
      // A new holder is made on each call, even for a recycled view, and stored as the view tag.
      // Later setChoose and setUnChoose calls reach it through getItemView.
      NewRankLeftTabView holder = new NewRankLeftTabView(context, null, convertView);
      RankColumnItem rankColumnItem = ((RankGroupPage) page).getItems().get(position);
      // The column with id "3" is the inventory column. It never shows a rank title and uses the
      // fixed inventory string as its label.
      if (rankColumnItem.isSelected() && !rankColumnItem.getId().equals("3")) {
        holder.showRankTitle();
        holder.setRankTitle(rankColumnItem.getRankTitle());
      } else {
        holder.hideRankTitle();
      }
      if (rankColumnItem.getId().equals("3")) {
        holder.setTitle(ResourceUtil.getString(R.string.inventory));
      } else {
        holder.setTitle(rankColumnItem.getTitle());
      }
      if (position != currentTab) {
        holder.setUnChoose();
      } else {
        holder.setChoose();
      }
      convertView.setTag(holder);
      String pageNameForStat = "";
      if (pageName.equals("BookLibTopRank_boy")) {
        pageNameForStat = "rank_boy";
      } else if (pageName.equals("BookLibTopRank_girl")) {
        pageNameForStat = "rank_girl";
      } else if (pageName.equals("BookLibTopRank_publish")) {
        pageNameForStat = "rank_publish";
      }
      // The shown event fires only when the stat name equals NewRankAction.defaultRankFlag. For
      // example, "BookLibTopRank_girl" becomes "rank_girl" and is logged only if the flag is
      // "rank_girl". It repeats each time getView runs.
      if (!TextUtils.isEmpty(pageNameForStat) && pageNameForStat.equals(NewRankAction.defaultRankFlag)) {
        new ShownEvent.ShownEventBuilder(pageNameForStat)
                .setDataType("column")
                .setDataId(rankColumnItem.getColumnId())
                .setPosition(position).create().build();
      }
      return convertView;
    }

    @Override
    public long getItemId(int position) {
      return position;
    }

    @Override
    public Object getItem(int position) {
      return ((RankGroupPage) page).getItems().get(position);
    }

    @Override
    public int getCount() {
      tabCount = ((RankGroupPage) page).getItems().size();
      return tabCount;
    }
  };

  protected void loadPage() {
    if (pageData != null) {
      try {
        // A page held under "LOCAL_STORE_HOLD_PAGE" is reused and only the loading view is hidden,
        // with no fetch. A failed lookup or cast is logged and page stays as it was.
        Object obj = getHashArguments().get("LOCAL_STORE_HOLD_PAGE");
        if (obj != null) {
          page = (NativePage2) obj;
        }
      } catch (Exception e) {
        Log.e("LBPageFragment", "LBPageFragment  loadPage exception : " + e.toString());
      }
      if (page == null) {
        pageName = pageData.getString("KEY_JUMP_PAGENAME");
        // The page name maps to NEW_RANK_FLAG: boy "1", girl "2", publish "3". Any other name
        // leaves the flag unset, while "NEW_RANK_URL_FLAG" is always "rank_list".
        if (pageName.equals("BookLibTopRank_boy")) {
          pageData.putString("NEW_RANK_FLAG", "1");
        } else if (pageName.equals("BookLibTopRank_girl")) {
          pageData.putString("NEW_RANK_FLAG", "2");
        } else if (pageName.equals("BookLibTopRank_publish")) {
          pageData.putString("NEW_RANK_FLAG", "3");
        }
        pageData.putString("NEW_RANK_URL_FLAG", "rank_list");
        page = NativePageFactory.getInstance().createPage(pageData, this);
        // The first argument false means the fetch is not limited to the cache. The second is
        // false so fetchPage does not return early.
        fetchPage(false, false);
      } else {
        hideLoadingView();
      }
    }
  }

  @Override
  protected boolean handleFragmentMessage(Message msg) {
    boolean result = false;
    switch (msg.what) {
      // Both message codes are handled as a successful load.
      case 500000:
      case 500001: {
        try {
          if (msg.obj != null) {
            NativePage2 tempPage = (NativePage2) msg.obj;
            // Results are copied into the existing page object, so the adapter keeps reading the
            // same instance. The inventory flag comes from the fresh page.
            page.copyFrom(tempPage);
            updateInventoryFlag(tempPage);
          }
          if (tabListOuter.getVisibility() != View.VISIBLE) {
            tabListOuter.setVisibility(View.VISIBLE);
            actLine.setVisibility(View.VISIBLE);
          }
          hideLoadingView();
          tabList.setAdapter(tabAdapter);
          int selectedTab = -1;

          List<RankColumnItem> itemList = ((RankGroupPage) page).getItems();
          // If the current tab is the inventory column and the matching NewRankAction flag is
          // false, selection moves one tab forward. For example, inventory at index 0 for boy with
          // flagOne false selects tab 1.
          if (itemList.get(currentTab).getId().equals("3")) {
            if (pageName.equals("BookLibTopRank_boy")) {
              if (!NewRankAction.flagOne) {
                currentTab += 1;
              }
            } else if (pageName.equals("BookLibTopRank_girl")) {
              if (!NewRankAction.flagTwo) {
                currentTab += 1;
              }
            } else if (pageName.equals("BookLibTopRank_publish")) {
              if (!NewRankAction.flagThree) {
                currentTab += 1;
              }
            }
          }

          // The loop keeps the last column whose id equals actionId. If none matches, -1 falls
          // back to currentTab.
          for (int i = 0; i < itemList.size(); i++) {
            if (itemList.get(i).getColumnId().equals(actionId)) {
              selectedTab = i;
            }
          }
          if (selectedTab == -1) {
            selectTab(currentTab);
          } else {
            selectTab(selectedTab);
          }
          // Once the final tab is index 0, the stored rank counters for this page's group are
          // cleared.
          if (currentTab == 0) {
            resetRankFlags();
          }
        } catch (Exception e) {
          // Any exception while binding or selecting is only logged, and the content is still
          // shown after it.
          Log.e("NativePageFragmentforMultiTab", e.getMessage());
        }
        showContent();
        result = true;
      }
      break;
      case 500004: {
        // If the tab list was never shown, page is dropped so the next loadPage builds a new one.
        // Otherwise the old page is kept behind the failure layout.
        if (tabListOuter.getVisibility() != View.VISIBLE) {
          page = null;
        }
        showFailedView();
        result = true;
      }
      break;
      case 500002: {
        // This message is posted by onReload.
        loadPage();
        result = true;
      }
      break;
      default:
        result = super.handleFragmentMessage(msg);
    }
    return result;
  }

  /**
   * The previous tab is reached through the holder tag set in getView. A new detail fragment is
   * built even when position equals currentTab.
   */
  private void selectTab(int position) {
    ((NewRankLeftTabView) (tabList.getItemView(currentTab).getTag())).setUnChoose();
    currentTab = position;
    ((NewRankLeftTabView) (tabList.getItemView(position).getTag())).setChoose();
    showDetailFragment(position);
  }

  /**
   * Each call creates a new RankDetailFragment and replaces the one in R.id.container. Its
   * arguments go in a map under "key_data", the key RankDetailFragment.initViews reads.
   */
  private void showDetailFragment(int position) {
    RankColumnItem rankColumnItem = ((RankGroupPage) page).getItems().get(position);
    if (rankColumnItem != null) {
      detailFragment = new RankDetailFragment();
      try {
        detailFragment.setUserVisibleHint(false);
        Bundle mBundle = new Bundle();
        mBundle.putString("NEW_RANK_FLAG", pageData.getString("NEW_RANK_FLAG"));
        mBundle.putString("NEW_RANK_ACTION_GROUP_ID", rankColumnItem.getId());
        mBundle.putString("NEW_RANK_ACTION_COLUMN_ID", rankColumnItem.getColumnId());
        mBundle.putString("columnTitle", rankColumnItem.getTitle());
        mBundle.putString("columnIntro", rankColumnItem.getIntro());
        mBundle.putBoolean("NEW_RANK_ACTION_TEN_YEAR", rankColumnItem.isTenYears());
        // The inventory column gets the "rankboard_inventory" page name plus the need-more flag,
        // and every other column gets "rankboard_detail".
        if (rankColumnItem.getId().equals("3")) {
          mBundle.putString("KEY_JUMP_PAGENAME", "rankboard_inventory");
          mBundle.putBoolean("NEW_RANK_FLAG_NEED_MORE_INVENTORY", needMoreInventory);
        } else {
          mBundle.putString("KEY_JUMP_PAGENAME", "rankboard_detail");
        }
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("key_data", mBundle);
        detailFragment.setHashArguments(map);
      } catch (Fragment.InstantiationException e) {
        ThrowableExtension.printStackTrace(e);
      }
      getChildFragmentManager().beginTransaction().replace(R.id.container, detailFragment).commit();
      // commit schedules the replacement, and loadContent is called on the new fragment straight
      // after.
      detailFragment.loadContent();

      // The click event is sent for every detail shown, including the automatic selection after
      // loading.
      String pageNameForStat = "";
      if (pageName.equals("BookLibTopRank_boy")) {
        pageNameForStat = "rank_boy";
      } else if (pageName.equals("BookLibTopRank_girl")) {
        pageNameForStat = "rank_girl";
      } else if (pageName.equals("BookLibTopRank_publish")) {
        pageNameForStat = "rank_publish";
      }
      if (!TextUtils.isEmpty(pageNameForStat)) {
        new ClickEvent.ClickEventBuilder(pageNameForStat)
                .setDataType("column")
                .setDataId(rankColumnItem.getColumnId())
                .setPosition(position).create().build();
      }

    }
  }

  protected void showLoadingView() {
    hideFailedView();
    // INVISIBLE keeps the tab list's space, and handleFragmentMessage checks for VISIBLE to tell
    // whether content was ever shown.
    tabListOuter.setVisibility(View.INVISIBLE);
    actLine.setVisibility(View.INVISIBLE);
    loadingLayout.setVisibility(View.VISIBLE);
  }

  protected void showContent() {
    hideFailedView();
    tabListOuter.setVisibility(View.VISIBLE);
    actLine.setVisibility(View.VISIBLE);
    loadingLayout.setVisibility(View.GONE);
  }

  protected void hideLoadingView() {
    loadingLayout.setVisibility(View.GONE);
  }

  protected void showFailedView() {
    loadingLayout.setVisibility(View.GONE);
    failedLayout.setVisibility(View.VISIBLE);
  }

  protected void hideFailedView() {
    failedLayout.setVisibility(View.GONE);
  }

  protected void fetchPage(boolean onlyFromCache, boolean isLogin) {
    // A login fetch returns at once without loading.
    if (isLogin) {
      return;
    }
    // When loadData returns true the content is shown at once. Otherwise the loading view stays
    // until a handler message arrives.
    if (DataLoader.getInstance().loadData(context, page, handler, onlyFromCache)) {
      this.hideLoadingView();
      showContent();
    } else {
      showLoadingView();
    }
  }

  public int getLayoutId() {
    return R.layout.fragment_rankboard_left_tab;
  }

  @Override
  public void onReload() {
    if (NetworkUtil.isNetworkAvailable()) {
      // Reload runs only with a network and goes through message 500002, so handleFragmentMessage
      // performs it.
      this.handler.sendEmptyMessage(500002);
    }
  }

  public void updateInventoryFlag(NativePage2 page) {
    if (page instanceof RankGroupPage) {
      needMoreInventory = ((RankGroupPage) page).hasMultiplePinned();
    }
  }

  /**
   * Redraws the tabs and marks the current detail page for refresh without reloading it here.
   */
  public void refreshList() {
    tabAdapter.notifyDataSetChanged();
    if (detailFragment != null) {
      detailFragment.onVisibilityChanged(true);
    }
  }

  /**
   * Boy clears rankBoyOne and slot 0, girl clears rankBoyTwo and slot 1, and publish clears
   * rankBoyThree and slot 2. Other names change nothing.
   */
  private void resetRankFlags() {
    if (pageName.equals("BookLibTopRank_boy")) {
      NewRankAction.rankBoyOne = 0;
      AutoPayUtil.setRankSlot0(false);
    } else if (pageName.equals("BookLibTopRank_girl")) {
      NewRankAction.rankBoyTwo = 0;
      AutoPayUtil.setRankSlot1(false);
    } else if (pageName.equals("BookLibTopRank_publish")) {
      NewRankAction.rankBoyThree = 0;
      AutoPayUtil.setRankSlot2(false);
    }
  }
}
