/*
 * Wraps an already inflated tab view and finds tab_title and tab_selected_mark inside it. select
 * and unselect switch the mark's visibility, the title colour and the row background between the
 * selected and normal colours. The constructor calls unselect, so every new tab starts in the
 * normal state; attrs is not used.
 */
package com.qq.reader.module.feed.card.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.dravovel.nyb.R;

/**
 * One tab of a left tab list (localstore_card_author_left): its title, and a mark and colours
 * that tell the selected tab from the others.
 */
public class HallOfFameTabItemView {

    private final Context context;
    private final View itemView;
    private final TextView titleView;
    private final View selectedMark;

    public HallOfFameTabItemView(Context context, AttributeSet attrs, View itemView) {
        this.context = context;
        this.itemView = itemView;
        this.titleView = (TextView) itemView.findViewById(R.id.tab_title);
        this.selectedMark = itemView.findViewById(R.id.tab_selected_mark);
        unselect();
    }

    public void setTabTitle(String title) {
        titleView.setText(title);
    }

    public void select() {
        selectedMark.setVisibility(View.VISIBLE);
        titleView.setTextColor(context.getResources().getColor(R.color.classic_tab_text_selected));
        itemView.setBackgroundColor(context.getResources().getColor(R.color.classic_tab_bg_selected));
    }

    public void unselect() {
        // INVISIBLE rather than GONE keeps the mark's space, so the title does not shift when the
        // selection changes.
        selectedMark.setVisibility(View.INVISIBLE);
        titleView.setTextColor(context.getResources().getColor(R.color.classic_tab_text_normal));
        itemView.setBackgroundColor(context.getResources().getColor(R.color.classic_tab_bg_normal));
    }
}
