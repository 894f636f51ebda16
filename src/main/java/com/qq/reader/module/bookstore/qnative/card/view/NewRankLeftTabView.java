package com.qq.reader.module.bookstore.qnative.card.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.dravovel.nyb.R;

/**
 * The views of one tab of the rank board's left column: the rank's name, the group title above
 * the group's first rank, and the bar that marks the chosen tab.
 */
public class NewRankLeftTabView {

    private final Context context;
    private final View rootView;
    private final TextView title;
    private final TextView rankTitle;
    private final View indicator;

    public NewRankLeftTabView(Context context, AttributeSet attrs, View rootView) {
        this.context = context;
        this.rootView = rootView;
        title = (TextView) rootView.findViewById(R.id.rank_left_tab_title);
        rankTitle = (TextView) rootView.findViewById(R.id.rank_left_tab_rank_title);
        indicator = rootView.findViewById(R.id.rank_left_tab_indicator);
    }

    public void setTitle(String text) {
        title.setText(text);
    }

    public void setRankTitle(String text) {
        rankTitle.setText(text);
    }

    public void showRankTitle() {
        rankTitle.setVisibility(View.VISIBLE);
    }

    public void hideRankTitle() {
        rankTitle.setVisibility(View.GONE);
    }

    /** Marks the tab as the chosen one. */
    public void setChoose() {
        title.setTextColor(context.getResources().getColor(R.color.rank_left_tab_choose));
        rootView.setBackgroundColor(context.getResources().getColor(R.color.rank_left_tab_choose_bg));
        indicator.setVisibility(View.VISIBLE);
    }

    public void setUnChoose() {
        title.setTextColor(context.getResources().getColor(R.color.rank_left_tab_unchoose));
        rootView.setBackgroundColor(context.getResources().getColor(R.color.rank_left_tab_unchoose_bg));
        indicator.setVisibility(View.INVISIBLE);
    }
}
