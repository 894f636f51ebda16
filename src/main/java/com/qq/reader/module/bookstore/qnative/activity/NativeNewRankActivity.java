package com.qq.reader.module.bookstore.qnative.activity;

import android.os.Bundle;
import android.view.View;

import com.dravovel.nyb.R;
import com.qq.reader.common.utils.ReddotManager;
import com.qq.reader.module.bookstore.qnative.NewRankAction;
import com.qq.reader.module.bookstore.qnative.fragment.RankLeftTabFragment;
import com.qq.reader.module.bookstore.qweb.TabInfo;

import java.util.HashMap;

/**
 * The rank board: one tab each for the boys', girls' and publishing ranks, each a
 * RankLeftTabFragment (the ranks on the left, the chosen rank's books beside them). The extras'
 * NEW_RANK_FLAG ("1", "2" or "3") picks the first tab shown, and KEY_ACTIONID the rank (column)
 * chosen in it.
 */
public class NativeNewRankActivity extends NativeBookStoreTwoLevelActivity {

    /** The pages of the three tabs, in tab order (NEW_RANK_FLAG 1, 2, 3). */
    private static final String[] TAB_PAGE_NAMES = {
            "BookLibTopRank_boy", "BookLibTopRank_girl", "BookLibTopRank_publish"};
    /** The statistics names of the tabs, in tab order. */
    private static final String[] TAB_STAT_NAMES = {"rank_boy", "rank_girl", "rank_publish"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    private void initView() {
        Bundle extras = getIntent().getExtras();
        if (extras == null) {
            extras = new Bundle();
        }
        int startTab = 0;
        String flag = extras.getString("NEW_RANK_FLAG");
        for (int i = 0; i < TAB_PAGE_NAMES.length; i++) {
            if (String.valueOf(i + 1).equals(flag)) {
                startTab = i;
            }
        }
        String[] titles = {getString(R.string.boy), getString(R.string.girl), getString(R.string.publisher)};
        tabList.clear();
        for (int i = 0; i < TAB_PAGE_NAMES.length; i++) {
            Bundle bundle = new Bundle();
            bundle.putString("KEY_JUMP_PAGENAME", TAB_PAGE_NAMES[i]);
            // Only the tab that was asked for opens on the asked rank.
            bundle.putString("KEY_ACTIONID", i == startTab ? extras.getString("KEY_ACTIONID", "") : "");
            HashMap<String, Object> map = new HashMap<String, Object>();
            map.put("key_data", bundle);
            RankLeftTabFragment fragment = new RankLeftTabFragment();
            fragment.setHashArguments(map);
            tabList.add(new TabInfo(fragment, null, titles[i], null));
        }
        tabBarLayout.setVisibility(View.VISIBLE);
        titleBar.setVisibility(View.VISIBLE);
        setupViewPager();
        refreshTabStrip();
        viewPager.setCurrentItem(startTab, false);
    }

    @Override
    public void onPageSelected(int position) {
        // The rank lists report their rows under the statistics name of the tab shown.
        if (position >= 0 && position < TAB_STAT_NAMES.length) {
            NewRankAction.rankStart = position + 1;
            NewRankAction.defaultRankFlag = TAB_STAT_NAMES[position];
        }
        super.onPageSelected(position);
        ReddotManager.dealPageSelectedReddot(getString(R.string.rank_list), position);
    }
}
