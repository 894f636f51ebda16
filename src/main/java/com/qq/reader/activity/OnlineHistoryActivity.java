package com.qq.reader.activity;

import com.dravovel.nyb.R;

/**
 * Recently read online books (route /profile/history); shows its title.
 */
public class OnlineHistoryActivity extends TitleActivity {

    @Override
    protected int getTitleResId() {
        return R.string.profile_title_history;
    }
}
