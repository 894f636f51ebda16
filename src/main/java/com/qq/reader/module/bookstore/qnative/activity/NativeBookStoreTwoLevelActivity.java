package com.qq.reader.module.bookstore.qnative.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.dravovel.nyb.R;
import com.qq.reader.activity.ReaderBaseActivity;
import com.qq.reader.common.widget.PagerSlidingTabStrip;
import com.qq.reader.module.bookstore.qnative.NativePageFactory;
import com.qq.reader.module.bookstore.qnative.adapter.TabViewPagerAdapter;
import com.qq.reader.module.bookstore.qnative.page.NativePage2;
import com.qq.reader.module.bookstore.qweb.TabInfo;
import com.qq.reader.module.bookstore.qweb.WebAdViewPager;
import com.qq.reader.module.bookstore.qweb.fragment.BaseWebFragment;
import com.tencent.mars.xlog.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Second-level bookstore screen (route /bookStore/twoLevel): shows the native page that the
 * extras' KEY_JUMP_PAGENAME names, in the fragment that page asks for, under the title
 * LOCAL_STORE_IN_TITLE. The fragment builds and loads its own page from the extras ("key_data").
 */
public class NativeBookStoreTwoLevelActivity extends ReaderBaseActivity {
    private static final String TAG = "NativeBookStoreTwoLevel";
    private static final String FRAGMENT_TAG = "nativePage";

    /**
     * Tab mode, for subclasses: they fill tabList, then call setupViewPager and refreshTabStrip;
     * the pager then replaces the single page and the tab bar (titleBar with tabStrip) shows.
     */
    protected final List<TabInfo> tabList = new ArrayList<TabInfo>();
    protected View tabBarLayout;
    protected View titleBar;
    protected PagerSlidingTabStrip tabStrip;
    protected WebAdViewPager viewPager;
    protected TabViewPagerAdapter tabAdapter;
    /** The title bar's action item a subclass shows (e.g. search). */
    protected MenuItem actionMenuItem;
    private int selectedTab = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.native_two_level_activity);
        tabBarLayout = findViewById(R.id.native_two_level_tab_bar);
        titleBar = findViewById(R.id.native_two_level_titlebar);
        tabStrip = (PagerSlidingTabStrip) findViewById(R.id.native_two_level_tab_strip);
        viewPager = (WebAdViewPager) findViewById(R.id.native_two_level_pager);
        Bundle extras = getIntent().getExtras();
        if (extras == null) {
            extras = new Bundle();
        }
        String title = extras.getString("LOCAL_STORE_IN_TITLE");
        TextView titleView = (TextView) findViewById(R.id.native_two_level_title);
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
        }
        int bgColorRes = extras.getInt("NATIVE_BG_COLOR_Resource", 0);
        if (bgColorRes != 0) {
            findViewById(R.id.native_two_level_content).setBackgroundResource(bgColorRes);
        }
        if (savedInstanceState == null) {
            showPage(extras);
        }
    }

    private void showPage(Bundle extras) {
        NativePage2 page = NativePageFactory.getInstance().createPage(extras, null);
        if (page == null) {
            Log.e(TAG, "no page named " + extras.getString("KEY_JUMP_PAGENAME"));
            return;
        }
        BaseWebFragment fragment;
        try {
            fragment = (BaseWebFragment) page.getFragmentClass().newInstance();
        } catch (Exception e) {
            Log.printErrStackTrace(TAG, e, null, null);
            return;
        }
        HashMap<String, Object> args = new HashMap<String, Object>();
        args.put("key_data", extras);
        args.put("pageName", extras.getString("KEY_JUMP_PAGENAME"));
        fragment.setHashArguments(args);
        getSupportFragmentManager().beginTransaction()
                .add(R.id.native_two_level_content, fragment, FRAGMENT_TAG)
                .commit();
    }

    /**
     * Shows the tabs of tabList in the pager in place of the single page.
     */
    protected void setupViewPager() {
        findViewById(R.id.native_two_level_title).setVisibility(View.GONE);
        findViewById(R.id.native_two_level_content).setVisibility(View.GONE);
        viewPager.setVisibility(View.VISIBLE);
        tabAdapter = new TabViewPagerAdapter(getSupportFragmentManager(), tabList, viewPager, this);
        viewPager.setAdapter(tabAdapter);
        viewPager.setOffscreenPageLimit(Math.max(1, tabList.size()));
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                NativeBookStoreTwoLevelActivity.this.onPageSelected(position);
            }
        });
        tabStrip.setViewPager(viewPager);
        showTitleBarMenu();
        // The first tab hears its selection once the pager has created it.
        viewPager.post(new Runnable() {
            @Override
            public void run() {
                if (selectedTab < 0 && !tabList.isEmpty()) {
                    onPageSelected(viewPager.getCurrentItem());
                }
            }
        });
    }

    /**
     * The tab bar carries the options menu as title bar items: built here once, as this screen has
     * no action bar to ask for it.
     */
    private void showTitleBarMenu() {
        if (getReaderActionBar() == null) {
            return;
        }
        Menu menu = new PopupMenu(this, titleBar).getMenu();
        if (onCreateOptionsMenu(menu)) {
            onPrepareOptionsMenu(menu);
            getReaderActionBar().invalidateMenu();
        }
    }

    /**
     * Rebuilds the pages and the tab strip after tabList changed.
     */
    protected void refreshTabStrip() {
        if (tabAdapter != null) {
            tabAdapter.notifyDataChanged();
        }
        tabStrip.notifyDataSetChanged();
    }

    /**
     * The pager moved to position: the tab left and the tab shown hear it.
     */
    public void onPageSelected(int position) {
        if (tabAdapter == null) {
            return;
        }
        if (selectedTab >= 0 && selectedTab != position) {
            Fragment old = tabAdapter.getCurFragment(selectedTab);
            if (old instanceof BaseWebFragment) {
                ((BaseWebFragment) old).onPageSelected(false);
            }
        }
        selectedTab = position;
        Fragment current = tabAdapter.getCurFragment(position);
        if (current instanceof BaseWebFragment) {
            ((BaseWebFragment) current).onPageSelected(true);
        }
    }
}
