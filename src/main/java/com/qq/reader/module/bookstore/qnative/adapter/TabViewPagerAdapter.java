/*
 * Builds the tab views for a WebAdTabAdapter pager: each tab inflates the channel tab layout and
 * shows the title of the TabInfo at the same position.
 */
package com.qq.reader.module.bookstore.qnative.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.dravovel.nyb.R;
import com.qq.reader.module.bookstore.qweb.TabInfo;
import com.qq.reader.module.bookstore.qweb.WebAdViewPager;

import java.util.List;

public class TabViewPagerAdapter extends WebAdTabAdapter
{

  public TabViewPagerAdapter(android.support.v4.app.FragmentManager manager, List<TabInfo> tabList, WebAdViewPager viewPager, Context context)
  {
    super(manager, tabList, viewPager, context);
  }

  @Override
  public View createTabView(int position)
  {
    View tabView = null;
    // Without a context no view is built and null is returned, and position must be a valid index
    // into the inherited tabs list.
    if (this.context != null)
    {
      TabInfo tabInfo = this.tabs.get(position);
      tabView = LayoutInflater.from(this.context).inflate(R.layout.channel_tab_item, null);
      ((TextView)tabView.findViewById(R.id.tab_text)).setText(tabInfo.title);
    }
    return tabView;
  }
}
