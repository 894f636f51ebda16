/*
 * Supplies the layout and view ids for the base footer's loading, failed and end states, and also
 * shows or hides an extra bottom view of the end state.
 */
package com.qq.reader.view;

import com.qq.reader.res.R;
import com.qq.reader.widget.recyclerview.base.ItemViewHolder;

public class LoadMoreFooter2 extends LoadMoreFooter {

    @Override
    public int getLayoutId() {
        return R.layout.channel_load_more_layout;
    }

    @Override
    protected int getLoadingLayoutId() {
        return R.id.layout_loading;
    }

    @Override
    protected int getLoadFailLayoutId() {
        return R.id.view_load_fail;
    }

    @Override
    protected int getLoadEndLayoutId() {
        return R.id.view_load_end;
    }

    @Override
    public void setFooterText(String text) {
        // Only stores the text and updates no view.
        footerText = text;
    }

    @Override
    protected void bindHolder(ItemViewHolder holder, boolean visible) {
        super.bindHolder(holder, visible);
        holder.setVisible(R.id.view_load_end_bottom, visible);
    }
}
