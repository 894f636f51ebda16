/*
 * Shows a two-tab book store screen whose tabs are native fragments in a swipeable pager, with tab
 * titles, tab contents and title bar look picked by BrandChecker channel checks. onCreate keeps
 * the launch extras, lets the base tab activity build itself, then initViews sets up the pager,
 * indicator and title bar and opens the starting tab. initTabList turns the extras into the
 * argument maps of the two TabInfo entries, and the three report methods send analytics events
 * when a tab is shown or selected. Page exposure goes to ExposureMonitor on create and on each
 * resume under the name from getPageName.
 */
package com.qq.reader.module.bookstore.qnative.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.dravovel.nyb.R;
import com.qq.reader.activity.BaseWebTabActivity;
import com.qq.reader.common.monitor.v1.ClickEvent;
import com.qq.reader.common.monitor.v1.ShownEvent;
import com.qq.reader.common.utils.BrandChecker;
import com.qq.reader.common.utils.ResourceUtil;
import com.qq.reader.module.bookstore.qnative.host.BookstoreCardHost;
import com.qq.reader.module.bookstore.qnative.fragment.ClassicTabFragment;
import com.qq.reader.module.bookstore.qnative.fragment.HallOfFameFragment;
import com.qq.reader.module.bookstore.qweb.TabInfo;
import com.qq.reader.module.bookstore.qweb.WebAdViewPager;
import com.qq.reader.monitor.ExposureMonitor;

import java.util.HashMap;

public class NativeBookStoreClassicActivity extends BaseWebTabActivity implements BookstoreCardHost {

    /**
     * Launch intent extras, set in onCreate; may be null, which initTabList and initViews both
     * check before reading keys.
     */
    protected Bundle bundleExtras = null;
    /**
     * Only its length (2) is used, as the pager's offscreen page limit.
     */
    private String[] tabTypes = new String[]{"classic", "halloffame"};
    // Returned to the view pager when it asks whether to intercept touch events
    private boolean interceptEnabled = true;
    /**
     * Picked once when the activity is built; index 0 titles the first tab and index 1 the second
     * in initTabList.
     */
    private String[] tabTitles = BrandChecker.isCofreeChannel() ?
            new String[]{"热门", "精品"} :
            new String[]{"经典书", "名人堂"};

    /**
     * Does nothing; the extras are read from bundleExtras instead.
     */
    @Override
    public void handleBundle(Bundle bundle) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Reported before super.onCreate, so page creation is logged before any base-class setup
        // runs.
        ExposureMonitor.onPageCreate(shouldReportPage(), getPageName());
        // Stored before super.onCreate because initTabList reads these extras; if the base class
        // builds its tab list during its own onCreate, they must already be set.
        bundleExtras = getIntent().getExtras();
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate since it works on the inherited viewPager, tabIndicator and
        // titleBar.
        initViews();
        // Special channels keep the action bar with a channel-specific title; cooperate channels
        // hide it and use the back arrow that initViews adds to the title bar.
        if (BrandChecker.isSpecialChannel()) {
            if (BrandChecker.isCofreeChannel()) {
                getReaderActionBar().setTitle(getString(R.string.classic_title_cofree));
            } else {
                getReaderActionBar().setTitle(getString(R.string.classic_title));
            }
        } else if (BrandChecker.isCooperateChannel()) { // 标题栏
            getReaderActionBar().hide();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reported on every resume, so coming back from another screen counts as another page
        // view.
        ExposureMonitor.onPageResume(shouldReportPage(), getPageName());
    }

    public String getPageName() {
        return "NativeBookStoreClassicActivity";
    }

    public boolean shouldReportPage() {
        return true;
    }

    public void initViews() {
        if (BrandChecker.isCooperateChannel()) {
            findViewById(R.id.common_tab__line).setVisibility(View.VISIBLE);
            findViewById(R.id.common_tab__line).setBackgroundColor(getResources().getColor(R.color.classic_title_divider));
        }
        // With a limit of 2 and only two tabs, both fragments stay alive while swiping, so neither
        // is rebuilt when the user returns to it.
        viewPager.setOffscreenPageLimit(tabTypes.length);
        viewPager.init();
        // The pager asks this listener whether it may intercept touches; resetIntercept puts the
        // flag back to true, and nothing in this class sets it to false.
        viewPager.setInterceptListener(new WebAdViewPager.InterceptListener() {
            @Override
            public boolean shouldIntercept() {
                return interceptEnabled;
            }

            @Override
            public void resetIntercept() {
                interceptEnabled = true;
            }
        });
        interceptEnabled = true;
        tabIndicator.init();
        tabIndicator.setOnPageChaneListenerForTitle(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                reportTabSelected(position);
                reportTabClick(position);
                reportTabExpose(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        findViewById(R.id.common_titler).setBackgroundResource(R.drawable.titlebar_backgroundcolor);
        tabIndicator.setIndicatorHeight(getResources().getDimensionPixelOffset(R.dimen.common_dp_2));
        tabIndicator.setIndicatorBottomPadding(0);
        titleBar.setVisibility(View.VISIBLE);
        // Cooperate channels get a back arrow that finishes the activity, and the indicator is
        // inset 40dp on each side so it clears the arrow.
        if (BrandChecker.isCooperateChannel()) {
            ImageView leftImage = (ImageView) titleBar.findViewById(R.id.title_left);
            leftImage.setVisibility(View.VISIBLE);
            leftImage.setImageResource(R.drawable.cooprate_back_arrow);
            leftImage.setScaleType(ImageView.ScaleType.CENTER);
            leftImage.setPadding(0, 0, 0, 0);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) tabIndicator.getLayoutParams();
            layoutParams.leftMargin = ResourceUtil.dip2px(40.0f);
            layoutParams.rightMargin = ResourceUtil.dip2px(40.0f);
            tabIndicator.setLayoutParams(layoutParams);
            leftImage.setOnClickListener(v -> {
                finish();
            });
        }

        // Special channels hide the left title image, leaving the action bar title set in
        // onCreate.
        if (BrandChecker.isSpecialChannel()) {
            ((ImageView) titleBar.findViewById(R.id.title_left)).setVisibility(View.GONE);
        }

        // The caller can choose the starting tab: extras with index 1 open the second tab and
        // report "author" (or "jingpin-jp" on the cofree channel); without the key the first tab
        // opens. The starting tab is reported here directly rather than through the page change
        // listener.
        if (bundleExtras != null && bundleExtras.containsKey("jump_parameter_authors_index")) {
            int index = bundleExtras.getInt("jump_parameter_authors_index");
            viewPager.setCurrentItem(index);
            reportTabSelected(index);
        } else {
            viewPager.setCurrentItem(0);
            reportTabSelected(0);
        }
    }

    @Override
    protected String getWebUrl() {
        // Returns null because both tabs are native fragments given in initTabList, not web pages.
        return null;
    }

    @Override
    protected void initTabList(Bundle bundle) {
        // Cofree channels use ClassicTabFragment for both tabs, told apart only by pageType "hot"
        // or "classic"; the jump page name and sex are copied from the extras into each map, and
        // with no extras both maps stay empty.
        if (BrandChecker.isCofreeChannel()) {
            HashMap<String, Object> bundleMap = new HashMap<>();
            if (bundleExtras != null) {
                bundleMap.put("KEY_JUMP_PAGENAME", bundleExtras.getString("KEY_JUMP_PAGENAME"));
                String sex = bundleExtras.getString("sex");
                bundleMap.put("sex", sex);
                bundleMap.put("pageType", "hot");
            }
            tabInfoList.add(0, new TabInfo(ClassicTabFragment.class, "", tabTitles[0], bundleMap));

            HashMap<String, Object> bundleMap1 = new HashMap<>();
            if (bundleExtras != null) {
                bundleMap1.put("KEY_JUMP_PAGENAME", bundleExtras.getString("KEY_JUMP_PAGENAME"));
                String sex1 = bundleExtras.getString("sex");
                bundleMap1.put("sex", sex1);
                bundleMap1.put("pageType", "classic");
            }
            tabInfoList.add(1, new TabInfo(ClassicTabFragment.class, "", tabTitles[1], bundleMap1));
        } else {
            // Other channels show ClassicTabFragment with no pageType first, then
            // HallOfFameFragment, whose map always holds the fixed page name "HallOfFamePage",
            // even with no extras.
            HashMap<String, Object> bundleMap = new HashMap<>();
            if (bundleExtras != null) {
                bundleMap.put("KEY_JUMP_PAGENAME", bundleExtras.getString("KEY_JUMP_PAGENAME"));
                String sex = bundleExtras.getString("sex");
                bundleMap.put("sex", sex);
            }
            tabInfoList.add(0, new TabInfo(ClassicTabFragment.class, "", tabTitles[0], bundleMap));
            HashMap<String, Object> bundleMap1 = new HashMap<>();
            bundleMap1.put("KEY_JUMP_PAGENAME", "HallOfFamePage");
            tabInfoList.add(1, new TabInfo(HallOfFameFragment.class, "", tabTitles[1], bundleMap1));
        }
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    /**
     * Positions other than 0 or 1 send nothing; the event id depends on both the channel and the
     * tab.
     */
    private void reportTabSelected(int position) {
        if (position == 0) {
            new ShownEvent.ShownEventBuilder(BrandChecker.isCofreeChannel() ? "jingpin-rm" : "classicbook")
                    .build().report();
        } else if (position == 1) {
            new ShownEvent.ShownEventBuilder(BrandChecker.isCofreeChannel() ? "jingpin-jp" : "author")
                    .build().report();
        }
    }

    /**
     * Sends the same ShownEvent ids as reportTabSelected but with the position id set; only
     * positions 0 and 1 report.
     */
    private void reportTabClick(int position) {
        if (position == 0) {
            new ShownEvent.ShownEventBuilder(BrandChecker.isCofreeChannel() ? "jingpin-rm" : "classicbook")
                    .setPositionId("1000001")
                    .build()
                    .report();
        } else if (position == 1) {
            new ShownEvent.ShownEventBuilder(BrandChecker.isCofreeChannel() ? "jingpin-jp" : "author")
                    .setPositionId("1000001")
                    .build()
                    .report();
        }
    }

    /**
     * Sends a ClickEvent with data type "tab" and the position as its index, e.g. index 1 for the
     * second tab; other positions send nothing.
     */
    private void reportTabExpose(int position) {
        if (position == 0) {
            new ClickEvent.ClickEventBuilder(BrandChecker.isCofreeChannel() ? "jingpin-rm" : "classicbook")
                    .setDataType("tab")
                    .setIndex(position)
                    .build()
                    .report();
        } else if (position == 1) {
            new ClickEvent.ClickEventBuilder(BrandChecker.isCofreeChannel() ? "jingpin-jp" : "author")
                    .setDataType("tab")
                    .setIndex(position)
                    .build()
                    .report();
        }
    }
}
