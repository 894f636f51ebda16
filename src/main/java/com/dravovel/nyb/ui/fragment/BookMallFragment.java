/*
 * Shows a three-page book store screen: a ViewPager of three child fragments kept in sync with a
 * TabLayout whose tabs use a custom layout holding a text label and an indicator. initData builds
 * the fragment list and reads the saved sex_category value, and initWidget adds the three tabs.
 * processLogic then attaches the adapter and picks the starting tab, and only afterwards registers
 * the tab and page listeners. A selected tab gets the TabLayoutTextSize style and a visible
 * indicator, and an unselected one reverts to the default style. The search icon opens the search
 * activity.
 */
package com.dravovel.nyb.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.dravovel.nyb.R;
import com.dravovel.nyb.ui.adapter.CommonItemAdapter;
import com.dravovel.nyb.ui.base.BaseFragment;
import com.dravovel.nyb.utils.SharedPreUtils;
import com.qq.reader.ReaderApplication;
import com.qq.reader.activity.NativeBookStoreCommonSearchActivity;

import java.util.ArrayList;

public class BookMallFragment extends BaseFragment {

    private static final String TAG = BookMallFragment.class.getName();
    /**
     * Tab labels, indexed by the same positions as the pages in mFragmentList, so their order must
     * match the order used in initData.
     */
    private String[] bgs = new String[]{"精选", "男生", "女生"};
    @BindView(R.id.viewPager)
    ViewPager mViewPager;
    @BindView(R.id.tabLayout)
    TabLayout mTabLayout;
    @BindView(R.id.iv_search)
    ImageView mIvSearch;
    /**
     * Value read from preferences that chooses the starting tab in initAdapter.
     */
    private int mSexCategory;
    private final ArrayList<Fragment> mFragmentList = new ArrayList<>();

    @Override
    protected int getContentId() {
        return R.layout.fragment_book_mall;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        // With three pages, a limit of two keeps every page alive whichever one is shown.
        mViewPager.setOffscreenPageLimit(2);
        // Defaults to 0 when nothing is stored, which opens the first tab.
        mSexCategory = SharedPreUtils.getInstance().getInt("sex_category",0);
        ChoicenessFragment c =new ChoicenessFragment();
        BoyFragment b =new BoyFragment();
        GirlFragment g =new GirlFragment();
        // Insertion order fixes the page positions 0, 1 and 2 that the tabs and selectTab rely on.
        mFragmentList.add(c);
        mFragmentList.add(b);
        mFragmentList.add(g);

    }

    @Override
    protected void initWidget(Bundle savedInstanceState) {
        super.initWidget(savedInstanceState);
        // The loop bound of 3 must match the length of bgs and of mFragmentList.
        for (int i=0;i<3;i++){
            TabLayout.Tab tab = mTabLayout.newTab();
            View view = LayoutInflater.from(getContext()).inflate(R.layout.tab_text_item, null);
            TextView text2 = view.findViewById(R.id.text1);
            text2.setText(bgs[i]);
            tab.setCustomView(view);
            mTabLayout.addTab(tab);
        }

    }

    @Override
    protected void processLogic() {
        super.processLogic();
        // The adapter is set and the starting tab is chosen before the listeners exist, which is
        // why selectTab styles the tab itself.
        initAdapter();
        initTabListener();
        initViewPagerListener();
    }

    private void initAdapter() {

        CommonItemAdapter adapter = new CommonItemAdapter(getChildFragmentManager());
        adapter.setFragmentList(mFragmentList);
        mViewPager.setAdapter(adapter);
        // Maps the stored value to a tab: 0 selects position 0, 15 selects position 1 and 1
        // selects position 2; any other value leaves the tab and page as they are.
        if (mSexCategory == 0){
            //精选
            selectTab(0);
        }
        if (mSexCategory == 15){
            //男
            selectTab(1);
        }
        if (mSexCategory == 1){
            //女
           selectTab(2);
        }


    }

    /**
     * Selects the tab, moves the pager to the matching page and applies the selected style and
     * indicator by hand, because no tab listener is registered yet when initAdapter calls it.
     */
    private void selectTab(int position) {
        mTabLayout.getTabAt(position).select();
        // Reads the position back from the TabLayout after select(), so pager and tabs agree.
        mViewPager.setCurrentItem(mTabLayout.getSelectedTabPosition());
        View customView = mTabLayout.getTabAt(position).getCustomView();
        TextView name = mTabLayout.getTabAt(position)
                .getCustomView().findViewById(R.id.text1);
        TextView indicator = customView.findViewById(R.id.indicator);
        name.setTextAppearance(ReaderApplication.getApplicationImp(), R.style.TabLayoutTextSize);
        indicator.setVisibility(View.VISIBLE);
    }

    private void initTabListener() {
        mTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Tab taps drive the pager; the page listener below drives the tabs the other way.
                mViewPager.setCurrentItem(tab.getPosition());

                View customView = tab.getCustomView();
                if (customView == null) {
                    // 如果不设置，getCustomView()会为null
                    tab.setCustomView(R.layout.tab_text_item);
                }
                TextView name = tab.getCustomView().findViewById(R.id.text1);
                TextView indicator = customView.findViewById(R.id.indicator);
                name.setTextAppearance(ReaderApplication.getApplicationImp(), R.style.TabLayoutTextSize);
                indicator.setVisibility(View.VISIBLE);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                View customView = tab.getCustomView();
                if (customView == null) {
                    // 如果不设置，getCustomView()会为null
                    tab.setCustomView(R.layout.tab_text_item);
                }

                TextView name = tab.getCustomView().findViewById(R.id.text1);
                TextView indicator = customView.findViewById(R.id.indicator);
                name.setTextAppearance(ReaderApplication.getApplicationImp(), R.style.TabLayoutTextSizeDefault);
                indicator.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    private void initViewPagerListener() {
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Selecting the tab runs onTabSelected, which sets the pager to the page already
                // shown; this is how swipes reach the tabs.
                mTabLayout.getTabAt(position).select();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }


    @OnClick(R.id.iv_search)
    public void onViewClicked() {
        // Runs from the click listener bound to iv_search.
        startActivity(new Intent(getContext(),NativeBookStoreCommonSearchActivity.class));
    }
}
