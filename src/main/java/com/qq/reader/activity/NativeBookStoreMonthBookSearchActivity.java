package com.qq.reader.activity;

import com.dravovel.nyb.R;

/**
 * Route target that shows its title until its screen is built.
 */
public class NativeBookStoreMonthBookSearchActivity extends TitleActivity {

    @Override
    protected int getTitleResId() {
        return R.string.route_title_month_search;
    }
}
