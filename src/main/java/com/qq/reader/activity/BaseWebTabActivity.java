package com.qq.reader.activity;

import android.os.Bundle;
import android.view.View;

import com.dravovel.nyb.R;
import com.qq.reader.common.widget.PagerSlidingTabStrip;
import com.qq.reader.module.bookstore.qnative.adapter.WebAdTabAdapter;
import com.qq.reader.module.bookstore.qweb.TabInfo;
import com.qq.reader.module.bookstore.qweb.WebAdViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * A screen of tab pages under a tab strip: the subclass reads its extras in handleBundle and fills
 * tabInfoList in initTabList; each tab's fragment is made by the pager when it is first shown.
 */
public abstract class BaseWebTabActivity extends ReaderBaseActivity {

    protected final List<TabInfo> tabInfoList = new ArrayList<TabInfo>();
    protected WebAdViewPager viewPager;
    protected PagerSlidingTabStrip tabIndicator;
    /** The bar that holds the tab strip. */
    protected View titleBar;
    protected WebAdTabAdapter tabAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.webtab_activity_layout);
        titleBar = findViewById(R.id.common_titler);
        viewPager = (WebAdViewPager) findViewById(R.id.common_tab_viewpager);
        tabIndicator = (PagerSlidingTabStrip) findViewById(R.id.common_tab_tabs);
        Bundle extras = getIntent().getExtras();
        handleBundle(extras);
        initTabList(extras);
        tabAdapter = new WebAdTabAdapter(getSupportFragmentManager(), tabInfoList, viewPager, this);
        viewPager.setAdapter(tabAdapter);
        tabIndicator.setViewPager(viewPager);
    }

    /** Reads the screen's extras (may be null) before the tabs are built. */
    public abstract void handleBundle(Bundle bundle);

    /** The web page of the screen; null when every tab is native. */
    protected abstract String getWebUrl();

    /** Adds the screen's tabs to tabInfoList; bundle is the intent's extras (may be null). */
    protected abstract void initTabList(Bundle bundle);
}
