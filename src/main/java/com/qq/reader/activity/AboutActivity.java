package com.qq.reader.activity;

import com.dravovel.nyb.R;

/**
 * About page of the profile tab; shows its title.
 */
public class AboutActivity extends TitleActivity {

    @Override
    protected int getTitleResId() {
        return R.string.profile_title_about;
    }
}
