package com.qq.reader.module.bookstore.qnative.activity;

import com.qq.reader.activity.TitleActivity;
import com.dravovel.nyb.R;

/**
 * Route target that shows its title until its screen is built.
 */
public class NativeAuthorPageActivity extends TitleActivity {

    @Override
    protected int getTitleResId() {
        return R.string.route_title_author;
    }
}
