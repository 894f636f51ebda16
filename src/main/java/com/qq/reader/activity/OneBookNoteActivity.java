package com.qq.reader.activity;

import com.dravovel.nyb.R;

/**
 * The user's book notes, opened from the profile tab; shows its title.
 */
public class OneBookNoteActivity extends TitleActivity {

    @Override
    protected int getTitleResId() {
        return R.string.profile_title_note;
    }
}
