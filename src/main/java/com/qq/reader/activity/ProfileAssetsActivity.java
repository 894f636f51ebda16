package com.qq.reader.activity;

import com.dravovel.nyb.R;

/**
 * The user's assets and bought packs, opened from the profile tab; shows its title.
 */
public class ProfileAssetsActivity extends TitleActivity {

    @Override
    protected int getTitleResId() {
        return R.string.profile_title_assets;
    }
}
