package com.qq.reader.module.feed.activity;

import com.qq.reader.activity.TitleActivity;
import com.dravovel.nyb.R;

/**
 * Route target that shows its title until its screen is built.
 */
public class FeedSearchOptionActivity extends TitleActivity {

    @Override
    protected int getTitleResId() {
        return R.string.route_title_search_options;
    }
}
