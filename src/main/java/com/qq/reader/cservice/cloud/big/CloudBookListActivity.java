package com.qq.reader.cservice.cloud.big;

import com.qq.reader.activity.TitleActivity;
import com.dravovel.nyb.R;

/**
 * Route target that shows its title until its screen is built.
 */
public class CloudBookListActivity extends TitleActivity {

    @Override
    protected int getTitleResId() {
        return R.string.route_title_cloud_books;
    }
}
