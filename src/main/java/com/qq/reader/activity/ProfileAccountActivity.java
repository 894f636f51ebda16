package com.qq.reader.activity;

import com.dravovel.nyb.R;

/**
 * The user's account (route /profile/account); shows its title.
 */
public class ProfileAccountActivity extends TitleActivity {

    @Override
    protected int getTitleResId() {
        return R.string.profile_title_account;
    }
}
