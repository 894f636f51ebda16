package com.qq.reader.module.feed.mypreference;

import com.dravovel.nyb.R;
import com.qq.reader.activity.TitleActivity;

/**
 * The user's reading gene (route /profile/readingGene); shows its title.
 */
public class MyReadingGeneActivity extends TitleActivity {

    @Override
    protected int getTitleResId() {
        return R.string.profile_title_reading_gene;
    }
}
