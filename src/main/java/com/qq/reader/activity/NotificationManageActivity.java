package com.qq.reader.activity;

import com.dravovel.nyb.R;

/**
 * Notification settings of the profile tab; shows its title.
 */
public class NotificationManageActivity extends TitleActivity {

    @Override
    protected int getTitleResId() {
        return R.string.profile_title_notification;
    }
}
