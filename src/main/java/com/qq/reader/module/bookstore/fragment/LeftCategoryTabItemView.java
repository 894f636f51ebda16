/*
 * Shows one category tab, taking its name TextView from a view that is inflated and passed in. It
 * stores its position and switches the text color when it is selected or deselected.
 */
package com.qq.reader.module.bookstore.fragment;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dravovel.nyb.R;
import com.qq.reader.ReaderApplication;

public class LeftCategoryTabItemView extends LinearLayout {
    private TextView nameView;
    private int index;

    /**
     * The passed view must contain tv_category_name; it is only searched here and is not added as
     * a child of this layout.
     */
    public LeftCategoryTabItemView(Context context, AttributeSet attrs, View view) {
        super(context, attrs);
        bindViews(view);
    }

    private void bindViews(View view) {
        nameView = view.findViewById(R.id.tv_category_name);
    }

    public void setTabItemData(CategoryItemData categoryItemData) {
        nameView.setText(categoryItemData.getTitle());
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public int getIndex() {
        return index;
    }

    /**
     * Selection changes only the text color, not the tab's own state.
     */
    public void select() {
        nameView.setTextColor(ReaderApplication.getInstance().getResources().getColor(R.color.color_C201));
    }

    public void deselect() {
        nameView.setTextColor(ReaderApplication.getInstance().getResources().getColor(R.color.left_category_tab_normal_color));
    }

    public void setTabTitle(String title) {
        nameView.setText(title);
    }
}
