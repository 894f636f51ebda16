package com.qq.reader.module.bookstore.qnative.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.qq.reader.common.monitor.v1.ShownEvent.ShownEventBuilder;
import com.qq.reader.common.login.LoginManager;
import com.qq.reader.common.monitor.v1.MonitorEvent.MonitorParam;
import com.qq.reader.module.bookstore.qnative.host.BookstoreCardHost;
import com.qq.reader.module.bookstore.qnative.page.NativePage2;
import com.qq.reader.module.bookstore.qnative.page.impl.NativeServerPage;
import com.qq.reader.module.bookstore.qweb.fragment.BaseWebFragment;
import com.tencent.mars.xlog.Log;

/**
 * Hosts a NativePage2 and reports a shown event whenever the page becomes selected.
 */
public class NativePageFragment extends BaseWebFragment implements BookstoreCardHost {
  public NativePage2 page = null;
  private boolean pageStatted = false;

  @Override
  public void onPageSelected(boolean isSelected) {
    super.onPageSelected(isSelected);
    Log.d("devStat", "NativePageFragment onPageSelected " + isSelected
        + " " + (this.page != null) + " "
        + (this.page instanceof NativeServerPage));
    // Only NativeServerPage pages receive selection changes and the shown-event report.
    if ((this.page != null) && ((this.page instanceof NativeServerPage))) {
      if (isSelected)
        logPageStat();
      this.page.onSelectedChanged(isSelected);
    }
    // A page shown in a pager loads when its tab is selected.
    if (isSelected)
      startLoadPage();
    else
      stopLoadPage();
  }

  /**
   * Marks the page as the one its pager shows (the pager's user-visible page).
   */
  public void setCurrentPage(boolean isCurrent) {
    setUserVisibleHint(isCurrent);
  }

  /**
   * Reports a shown event only when there is a page and it has page info.
   */
  public void logPageStat() {
    Log.d("devStat", "statPage " + this.pageStatted);
    if (this.page != null) {
      MonitorParam pageInfo = this.page.getPageInfo();
      Log.d("devStat", "pageInfo (pageInfo != null) ? " + (pageInfo != null));
      if (pageInfo != null)
        new ShownEventBuilder(pageInfo).build().report();
    }
  }

  @Override
  public View onCreateView(LayoutInflater paramLayoutInflater, ViewGroup paramViewGroup, Bundle paramBundle) {
    // Copies the selection state into the page before the view exists. A page that is already
    // selected at creation is reported here.
    if (this.page != null) {
      this.page.selected = isPageSelected();
      this.page.updateSelected(isPageSelected());
      if (isPageSelected())
        logPageStat();
    }
    return super.onCreateView(paramLayoutInflater, paramViewGroup, paramBundle);
  }

  @Override
  public void onHide() {
  }

  @Override
  public void onShow() {

  }

  @Override
  public void onRefresh() {
  }

  /**
   * Asked to load the page again (the failed view's retry); subclasses that can reload do.
   */
  public void onReload() {
  }

  public void onPageShow() {

  }

  @Override
  public void onPageDestroy() {

  }

  @Override
  public void onPageRestore(Bundle paramBundle) {

  }

  @Override
  public Activity getHostActivity() {
    return getActivity();
  }

  /**
   * Public, so that subclasses can be the Handler.Callback of their own handlers.
   */
  @Override
  public boolean handleMessage(Message msg) {
    return super.handleMessage(msg);
  }

  /**
   * True while the page and every fragment it sits in are added and not hidden.
   */
  public boolean isPageVisible() {
    Fragment fragment = this;
    while (fragment != null) {
      if (!fragment.isAdded() || fragment.isHidden())
        return false;
      fragment = fragment.getParentFragment();
    }
    return true;
  }

  /**
   * The page's data changed; subclasses show it.
   */
  public void notifyData() {
  }

  /**
   * The page was selected: a subclass starts loading its page here.
   */
  public void startLoadPage() {
  }

  /**
   * The page was left: a subclass stops its pending load here.
   */
  public void stopLoadPage() {
  }

  /**
   * Runs a page action given by its "function_type": 3 asks the user to log in again.
   */
  public void doFunction(Bundle bundle) {
    if (bundle.getInt("function_type") == 3 && getActivity() != null)
      LoginManager.login(getActivity(), 0);
  }
}
