/*
 * Supplies ViewPager pages through a FragmentStatePagerAdapter, whose getItem hands each request
 * straight to the subclass's getItemFragment.
 */
package com.qq.reader.view;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.qq.reader.module.bookstore.qweb.fragment.BaseWebFragment;

/**
 * Pager adapter whose pages are BaseWebFragments made by getItemFragment.
 */
public abstract class BaseFragmentPagerAdapter extends FragmentStatePagerAdapter {

    public BaseFragmentPagerAdapter(FragmentManager manager) {
        super(manager);
    }

    @Override
    public Fragment getItem(int position) {
        // The state adapter calls this only when it must create a page's fragment afresh.
        return getItemFragment(position);
    }

    public abstract BaseWebFragment getItemFragment(int position);
}
