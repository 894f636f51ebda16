package com.qq.reader.module.bookstore.qnative.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.qq.reader.common.monitor.v1.ShownEventBuilder;
import com.qq.reader.common.monitor.v1.param.MonitorParam;
import com.qq.reader.module.bookstore.qnative.callback.BookstoreCardHost;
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
}
