package com.qq.reader.module.bookstore.qnative.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import com.qq.reader.common.widget.PagerSlidingTabStrip;
import com.qq.reader.module.bookstore.qweb.TabInfo;
import com.qq.reader.module.bookstore.qweb.WebAdViewPager;
import com.qq.reader.module.bookstore.qweb.fragment.BaseWebFragment;
import com.tencent.mars.xlog.Log;

import java.util.List;

/**
 * Pager adapter of tab pages: page i is a new instance of tabs[i]'s fragment class, given the
 * tab's arguments. The list is the caller's own; after changing it call notifyDataChanged.
 */
public class WebAdTabAdapter extends FragmentStatePagerAdapter implements PagerSlidingTabStrip.CustomTabProvider {

    protected List<TabInfo> tabs;
    protected WebAdViewPager viewPager;
    protected Context context;
    private final SparseArray<Fragment> fragments = new SparseArray<>();

    public WebAdTabAdapter(FragmentManager manager, List<TabInfo> tabList, WebAdViewPager viewPager, Context context) {
        super(manager);
        this.tabs = tabList;
        this.viewPager = viewPager;
        this.context = context;
    }

    @Override
    public Fragment getItem(int position) {
        TabInfo tabInfo = tabs.get(position);
        try {
            Fragment fragment = tabInfo.fragmentClass.newInstance();
            if (fragment instanceof BaseWebFragment && tabInfo.args != null) {
                ((BaseWebFragment) fragment).setHashArguments(tabInfo.args);
            }
            return fragment;
        } catch (Exception e) {
            Log.e("WebAdTabAdapter", "getItem " + position + ": " + e);
            throw new IllegalStateException("can not create tab page " + tabInfo.fragmentClass, e);
        }
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Object item = super.instantiateItem(container, position);
        if (item instanceof Fragment) {
            fragments.put(position, (Fragment) item);
        }
        return item;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        fragments.remove(position);
        super.destroyItem(container, position, object);
    }

    @Override
    public int getCount() {
        return tabs == null ? 0 : tabs.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return tabs.get(position).title;
    }

    /**
     * Pages are rebuilt after notifyDataChanged, since the tab at a position may have changed.
     */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    /**
     * The page shown at position, or null while it is not created.
     */
    public Fragment getCurFragment(int position) {
        return fragments.get(position);
    }

    public void notifyDataChanged() {
        notifyDataSetChanged();
    }

    /**
     * The tab strip's view of the tab at position; null lets the strip show the title.
     */
    @Override
    public View createTabView(int position) {
        return null;
    }
}
