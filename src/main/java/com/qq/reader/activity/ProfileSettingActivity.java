package com.qq.reader.activity;

import com.dravovel.nyb.R;

/**
 * Settings of the profile tab; shows its title.
 */
public class ProfileSettingActivity extends TitleActivity {

    @Override
    protected int getTitleResId() {
        return R.string.profile_title_setting;
    }
}
