/*
 * Shows a row of tabs built from a NativeClassicSecondPage and, for the chosen tab, a book-list
 * fragment. onCreateView copies the hash arguments into pageArgs, wires the views and calls
 * initPage, whose DataLoader request answers through the handler. handleFragmentMessage then binds
 * the tab adapter and either puts a LocalBookListDetailFragment into the container in
 * single-container mode, or sets up a ViewPager of BaseNativeFragment pages. A tab click moves the
 * selection mark, the pager position and the detail fragment together. The pager reads tabCount,
 * which only tabAdapter.getCount writes, so the tab adapter must be counted before the pager gets
 * its adapter.
 */
package com.qq.reader.module.bookstore.qnative.fragment;

import android.annotation.TargetApi;
import android.app.Activity;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.qq.reader.common.monitor.v1.ClickEvent;
import com.qq.reader.common.monitor.v1.ShownEvent;
import com.qq.reader.common.utils.BrandChecker;
import com.qq.reader.module.bookstore.qnative.DataLoader;
import com.qq.reader.module.bookstore.qnative.activity.NativeBookStoreClassicActivity;
import com.qq.reader.module.bookstore.qnative.host.BookstoreCardHost;
import com.qq.reader.module.bookstore.qnative.item.ActionEntryItem;
import com.qq.reader.module.bookstore.qnative.page.NativePage2;
import com.qq.reader.module.bookstore.qnative.page.PageInfo2;
import com.qq.reader.module.bookstore.qnative.page.impl.NativeClassicSecondPage;
import com.qq.reader.module.bookstore.qweb.WebAdViewPager;
import com.qq.reader.module.bookstore.qweb.fragment.BaseWebFragment;
import com.qq.reader.module.feed.card.view.HallOfFameTabItemView;
import com.qq.reader.view.BaseFragmentPagerAdapter;
import com.qq.reader.view.LinearListView;
import com.tencent.mars.xlog.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ClassicTabFragment
  extends BaseWebFragment
  implements BookstoreCardHost
{
  /**
   * Detail fragment most recently put into the container by showDetailFragment; a new one replaces
   * it on each tab change.
   */
  private BaseWebFragment detailFragment;
  protected View loadingLayout = null;
  protected View loadingFailedLayout = null;
  protected NativePage2 page = null;
  private LinearListView tabList;
  private View tabListContainer;
  /**
   * selectedIndex is the tab to show. lastSelectedIndex is the tab whose view is currently marked,
   * so a click can unselect it before marking the new one.
   */
  private int selectedIndex = 0;
  private int lastSelectedIndex = 0;
  private String pageType;
  /**
   * Written by tabAdapter.getCount and read by ClassicPagerAdapter.getCount; it stays 0 until the
   * tab adapter has been counted once.
   */
  private int tabCount;
  protected View rootView;
  private NativeBookStoreClassicActivity activity;
  private List<PageInfo2> pageItems = new ArrayList<>();
  private ClassicPagerAdapter pagerAdapter;
  /**
   * Arguments for createPage, filled in onCreateView before initPage runs.
   */
  private Bundle pageArgs = new Bundle();
  private WebAdViewPager viewPager;
  /**
   * Moves the selection mark from the old tab view to the clicked one, then shows that tab's
   * detail. Outside single-container mode it first jumps the pager to the same position without
   * animation.
   */
  LinearListView.ItemClickListener itemClickListener = new LinearListView.ItemClickListener()
  {
    @Override
    public void onItemClick(LinearListView listView, View view, int position, long id)
    {
      ClassicTabFragment.this.selectedIndex = position;
      ((HallOfFameTabItemView)ClassicTabFragment.this.tabList.getItemView(ClassicTabFragment.this.lastSelectedIndex).getTag()).unselect();
      ClassicTabFragment.this.lastSelectedIndex = position;
      ((HallOfFameTabItemView)ClassicTabFragment.this.tabList.getItemView(position).getTag()).select();
      if (BrandChecker.isSingleContainerMode())
      {
        ClassicTabFragment.this.openDetail(position);
        return;
      }
      ClassicTabFragment.this.viewPager.setCurrentItem(position, false);
      ClassicTabFragment.this.openDetail(position);
    }
  };
  private BaseAdapter tabAdapter = new BaseAdapter()
  {
    // Also keeps the tab count for the pager adapter.
    @Override
    public int getCount()
    {
      ClassicTabFragment.this.tabCount = ((NativeClassicSecondPage)ClassicTabFragment.this.page).getActionItems().size();
      return ClassicTabFragment.this.tabCount;
    }
    
    @Override
    public Object getItem(int position)
    {
      return ((NativeClassicSecondPage)ClassicTabFragment.this.page).getActionItems().get(position);
    }
    
    @Override
    public long getItemId(int position)
    {
      return position;
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
      View itemView;
      try
      {
        // convertView is reused when given, but a new HallOfFameTabItemView wrapper is built on
        // every call and stored as the view's tag.
        if (convertView == null) {
          itemView = LayoutInflater.from(ClassicTabFragment.this.getActivity()).inflate(com.dravovel.nyb.R.layout.localstore_card_author_left, parent, false);
        } else {
          itemView = convertView;
        }
        HallOfFameTabItemView tabItemView = new HallOfFameTabItemView(ClassicTabFragment.this.getActivity(), null, itemView);
        ActionEntryItem item = ((NativeClassicSecondPage)ClassicTabFragment.this.page).getActionItems().get(position);
        tabItemView.setTabTitle(item.getTitle());
        itemView.setTag(tabItemView);
        // Until the fragment has been shown, tabs are bound with no selection mark and no exposure
        // report. setUserVisibleHint(true) re-binds them with both. Each later getView call for a
        // tab reports one more exposure.
        if (ClassicTabFragment.this.hasLoaded)
        {
          if (position == ClassicTabFragment.this.lastSelectedIndex) {
            tabItemView.select();
          }
          ClassicTabFragment.this.reportExposure(position, String.valueOf(item.getActionId()));
        }
      }
      catch (Exception e)
      {
        // Any failure while binding gives a null view for that position.
        itemView = null;
      }
      return itemView;
    }
  };
  /**
   * Set only in setUserVisibleHint(true) and never cleared.
   */
  private boolean hasLoaded = false;
  
  /**
   * Shows the tapped tab's detail fragment and reports the click.
   */
  private void openDetail(int position)
  {
    ActionEntryItem item = ((NativeClassicSecondPage)this.page).getActionItems().get(position);
    Bundle bundle = new Bundle();
    bundle.putString("KEY_ACTIONTAG", item.getActionTag());
    bundle.putString("KEY_ACTIONID", String.valueOf(item.getActionId()));
    bundle.putString("KEY_JUMP_PAGENAME", "classicboard_detail");
    showDetailFragment(position);
    reportStat(position, String.valueOf(item.getActionId()));
  }
  
  /**
   * Picks the statistics page name. A pageType of "hot" gives "jingpin-rm", "classic" gives
   * "jingpin-jp", and any other value or null gives "classicbook". The click is reported with data
   * type "column", the action id and the tab position.
   */
  protected void reportStat(int position, String dataId)
  {
    String pageName = "classicbook";
    if ("hot".equals(this.pageType)) {
      pageName = "jingpin-rm";
    } else if ("classic".equals(this.pageType)) {
      pageName = "jingpin-jp";
    }
    new ClickEvent.ClickEventBuilder(pageName).setDataType("column").setDataId(dataId).setPosition(position).build().report();
  }
  
  /**
   * Builds a fresh page hosted by this fragment and starts a non-forced load; the load-failed
   * layout also calls this to retry.
   */
  private void initPage()
  {
    this.page = createPage(this.pageArgs);
    this.page.setHost(this);
    requestData(false, false);
  }
  
  /**
   * The page of tabs this fragment shows.
   */
  protected NativeClassicSecondPage createPage(Bundle args)
  {
    return new NativeClassicSecondPage(args);
  }
  
  /**
   * Builds a LocalBookListDetailFragment for the tab at position and swaps it into the container
   * through the child fragment manager. The action id, tag, jump page name and pageType are
   * wrapped under "key_data". Nothing happens when the page has no action items or the item is
   * null.
   */
  private void showDetailFragment(int position)
  {
    List<ActionEntryItem> items = ((NativeClassicSecondPage)this.page).getActionItems();
    if ((items != null) && (items.size() > 0))
    {
      ActionEntryItem item = items.get(position);
      if (item != null)
      {
        try
        {
          this.detailFragment = new LocalBookListDetailFragment();
          Bundle bundle = new Bundle();
          bundle.putString("KEY_ACTIONID", String.valueOf(item.getActionId()));
          bundle.putString("KEY_ACTIONTAG", item.getActionTag());
          bundle.putString("KEY_JUMP_PAGENAME", "classicboard_detail");
          bundle.putString("pageType", this.pageType);
          HashMap arguments = new HashMap();
          arguments.put("key_data", bundle);
          this.detailFragment.setHashArguments(arguments);
          Log.d("devStat", getClass().getSimpleName() + " " + (this.viewPager.getCurrentItem() == position));
          // commit only schedules the replacement, so onShow below runs before the transaction has
          // been applied.
          getChildFragmentManager().beginTransaction().replace(com.dravovel.nyb.R.id.container, this.detailFragment).commit();
        }
        catch (Fragment.InstantiationException e)
        {
          ThrowableExtension.printStackTrace(e);
        }
        this.detailFragment.onShow();
      }
    }
  }
  
  @Override
  protected boolean handleFragmentMessage(Message message)
  {
    switch (message.what)
    {
    default: 
      return super.handleFragmentMessage(message);
    // page data arrived
    case 500000: 
    case 500001: 
      // A null obj keeps the current page content and only re-binds it.
      if (message.obj != null)
      {
        NativePage2 loadedPage = (NativePage2)message.obj;
        this.page.copyFrom(loadedPage);
      }
      // Counting here also sets tabCount before the pager adapter reads it below. A page without
      // tabs is turned into the load-failed state through message 500004.
      if (this.tabAdapter.getCount() <= 0)
      {
        getHandler().sendEmptyMessage(500004);
        return true;
      }
      if (this.tabListContainer.getVisibility() != View.VISIBLE) {
        this.tabListContainer.setVisibility(View.VISIBLE);
      }
      this.tabList.setAdapter(this.tabAdapter);
      // The selection restored from selectedIndex becomes the marked tab, so the next click
      // unselects it.
      this.lastSelectedIndex = this.selectedIndex;
      if (BrandChecker.isSingleContainerMode())
      {
        // If the list has no view at selectedIndex, no tab is marked and no detail is shown.
        if (this.tabList.getItemView(this.selectedIndex) != null)
        {
          ((HallOfFameTabItemView)this.tabList.getItemView(this.selectedIndex).getTag()).select();
          showDetailFragment(this.selectedIndex);
        }
      }
      else
      {
        this.viewPager.setAdapter(this.pagerAdapter);
        // Keeps up to two pages on each side of the current one alive.
        this.viewPager.setOffscreenPageLimit(2);
        if (this.tabList.getItemView(this.selectedIndex) != null)
        {
          ((HallOfFameTabItemView)this.tabList.getItemView(this.selectedIndex).getTag()).select();
          this.viewPager.setCurrentItem(this.selectedIndex);
        }
      }
      hideLoading();
      return true;
    case 500004: 
      showLoadFailed();
      return true;
    case 10000508: 
      if (this.tabAdapter != null) {
        this.tabAdapter.notifyDataSetChanged();
      }
      return true;
    }
  }
  
  @TargetApi(16)
  public void initViews()
  {
    // tabList and its click listener are set up only when the load-failed layout exists.
    // tabListContainer is looked up in every case.
    this.loadingLayout = this.rootView.findViewById(com.dravovel.nyb.R.id.loading_layout);
    this.loadingFailedLayout = this.rootView.findViewById(com.dravovel.nyb.R.id.loading_failed_layout);
    if (this.loadingFailedLayout != null)
    {
      this.loadingFailedLayout.setOnClickListener(new View.OnClickListener()
      {
        @Override
        public void onClick(View view)
        {
          ClassicTabFragment.this.reload();
        }
      });
      this.tabList = ((LinearListView)this.rootView.findViewById(com.dravovel.nyb.R.id.leaderboard_list));
      this.tabList.setOnItemClickListener(this.itemClickListener);
      // Replaces the listener above: a retry re-creates the page.
      if (this.loadingFailedLayout != null) {
        this.loadingFailedLayout.setOnClickListener(new View.OnClickListener()
        {
          @Override
          public void onClick(View view)
          {
            ClassicTabFragment.this.initPage();
          }
        });
      }
    }
    this.tabListContainer = this.rootView.findViewById(com.dravovel.nyb.R.id.haffoffame_tab_list_outer);
  }
  
  protected void hideLoading()
  {
    this.loadingLayout.setVisibility(View.GONE);
  }
  
  public void handleAction(Bundle bundle) {}
  
  public void onViewReset() {}
  
  public void onViewRefresh() {}
  
  public void onViewRelease() {}
  
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
  {
    // rootView is inflated once and reused when the view is recreated, but arguments, views and
    // the page are set up again on every call.
    if (this.rootView == null) {
      this.rootView = inflater.inflate(com.dravovel.nyb.R.layout.classic_tab_layout, null);
    }
    // Three keys go from the hash arguments into pageArgs for the page. pageType is also kept for
    // statistics names and for the detail fragment.
    this.pageArgs.putString("KEY_JUMP_PAGENAME", (String)getHashArguments().get("KEY_JUMP_PAGENAME"));
    this.pageArgs.putString("sex", (String)getHashArguments().get("sex"));
    this.pageArgs.putString("pageType", (String)getHashArguments().get("pageType"));
    this.pageType = ((String)getHashArguments().get("pageType"));
    this.activity = (NativeBookStoreClassicActivity)getActivity();
    initViews();
    this.viewPager = ((WebAdViewPager)this.rootView.findViewById(com.dravovel.nyb.R.id.haffoffame_author_list_author));
    if (BrandChecker.isSingleContainerMode())
    {
      this.rootView.findViewById(com.dravovel.nyb.R.id.container).setVisibility(View.VISIBLE);
      this.viewPager.setVisibility(View.GONE);
    }
    else
    {
      this.pagerAdapter = new ClassicPagerAdapter();
      // Horizontal swipes are off and the interceptor never intercepts, so only tab clicks change
      // the pager page.
      this.viewPager.setCanHorizontalScroll(false);
      this.viewPager.setInterceptListener(new WebAdViewPager.InterceptListener()
      {
        @Override
        public boolean shouldIntercept()
        {
          return false;
        }
        
        @Override
        public void resetIntercept() {}
      });
      this.rootView.findViewById(com.dravovel.nyb.R.id.container).setVisibility(View.GONE);
      this.viewPager.setVisibility(View.VISIBLE);
    }
    // Runs last because the page reads pageArgs, and the handler callback uses the views found
    // above.
    initPage();
    return this.rootView;
  }
  
  protected void showLoadFailed()
  {
    this.loadingLayout.setVisibility(View.GONE);
    this.loadingFailedLayout.setVisibility(View.VISIBLE);
  }
  
  @Override
  public Activity getHostActivity()
  {
    return this.activity;
  }
  
  @Override
  public void setUserVisibleHint(boolean isVisible)
  {
    super.setUserVisibleHint(isVisible);
    // Becoming visible turns on selection marks and exposure reports in getView, and re-binds the
    // tabs so they take effect.
    if (isVisible)
    {
      this.hasLoaded = true;
      this.tabAdapter.notifyDataSetChanged();
    }
  }
  
  @Override
  public void onDestroy()
  {
    super.onDestroy();
    // Cancels any pending DataLoader request for the page.
    DataLoader.getInstance().cancelLoad(this.page);
  }
  
  public void reload()
  {
    // Unlike initPage, this keeps the current page, marks it with request type 1000 and forces a
    // new load.
    this.page.setRequestType(1000);
    requestData(true, false);
  }
  
  protected void requestData(boolean forceLoad, boolean skipLoadingState)
  {
    // A true result hides the loading layout and false shows it; the result itself arrives through
    // the handler. With skipLoadingState true, both layouts are left as they are.
    boolean loaded = DataLoader.getInstance().loadData(getActivity(), this.page, this.handler, forceLoad);
    if (!skipLoadingState)
    {
      if (loaded) {
        hideLoading();
      } else {
        showLoading();
      }
    }
  }
  
  public void reportExposure(int position, String dataId)
  {
    // Uses the same page-name mapping as reportStat, but reports a shown event instead of a click.
    String pageName = "classicbook";
    if ("hot".equals(this.pageType)) {
      pageName = "jingpin-rm";
    } else if ("classic".equals(this.pageType)) {
      pageName = "jingpin-jp";
    }
    new ShownEvent.ShownEventBuilder(pageName).setDataType("column").setDataId(dataId).setPosition(position).build().report();
  }
  
  protected void showLoading()
  {
    this.loadingFailedLayout.setVisibility(View.GONE);
    this.loadingLayout.setVisibility(View.VISIBLE);
  }
  
  /**
   * Pager of BaseNativeFragment pages, one per tab. It is registered with the activity's support
   * fragment manager, not this fragment's child manager.
   */
  private class ClassicPagerAdapter
    extends BaseFragmentPagerAdapter
  {
    public ClassicPagerAdapter()
    {
      super(ClassicTabFragment.this.activity.getSupportFragmentManager());
    }
    
    @Override
    public int getCount()
    {
      return ClassicTabFragment.this.tabCount;
    }
    
    @Override
    public int getItemPosition(Object object)
    {
      return super.getItemPosition(object);
    }
    
    @Override
    public BaseWebFragment getItemFragment(int position)
    {
      return createFragment(position);
    }
    
    /**
     * Creates the page fragment by reflection with the same action id, tag and jump page name as
     * the detail fragment. It returns null when there are no items or the item is null. On a
     * creation exception it returns whatever was assigned, which is null if newInstance itself
     * failed.
     */
    private BaseWebFragment createFragment(int position)
    {
      List<ActionEntryItem> items = ((NativeClassicSecondPage)ClassicTabFragment.this.page).getActionItems();
      if ((items != null) && (items.size() > 0))
      {
        ActionEntryItem item = items.get(position);
        if (item != null)
        {
          BaseNativeFragment fragment = null;
          try
          {
            fragment = BaseNativeFragment.class.newInstance();
            Bundle bundle = new Bundle();
            bundle.putString("KEY_ACTIONID", String.valueOf(item.getActionId()));
            bundle.putString("KEY_ACTIONTAG", item.getActionTag());
            bundle.putString("KEY_JUMP_PAGENAME", "classicboard_detail");
            HashMap arguments = new HashMap();
            arguments.put("key_data", bundle);
            fragment.setHashArguments(arguments);
            Log.d("devStat", getClass().getSimpleName() + " " + (ClassicTabFragment.this.viewPager.getCurrentItem() == position));
            // Only the page matching the pager's current item is flagged. For example, with
            // current item 2 only position 2 gets setCurrentPage(true).
            if (ClassicTabFragment.this.viewPager.getCurrentItem() == position) {
              fragment.setCurrentPage(true);
            }
            return fragment;
          }
          catch (Fragment.InstantiationException e)
          {
            ThrowableExtension.printStackTrace(e);
            return fragment;
          }
          catch (IllegalAccessException e)
          {
            ThrowableExtension.printStackTrace(e);
            return fragment;
          }
          catch (java.lang.InstantiationException e)
          {
            ThrowableExtension.printStackTrace(e);
            return fragment;
          }
        }
      }
      return null;
    }
  }
}
