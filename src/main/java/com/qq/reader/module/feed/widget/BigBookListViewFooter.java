package com.qq.reader.module.feed.widget;

import android.content.Context;

import com.dravovel.nyb.R;
import com.qq.reader.view.pullupdownlist.XListViewFooter;

/**
 * The footer row of the boutique big-book list: its hint in the light text of the page's dark
 * background.
 */
public class BigBookListViewFooter extends XListViewFooter {

    public BigBookListViewFooter(Context context) {
        super(context);
        setHintTextColor(context.getResources().getColor(R.color.big_book_footer_text));
    }
}
