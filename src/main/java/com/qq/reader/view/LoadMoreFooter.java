/*
 * Supplies a footer layout and the ids of its loading, load-failed and load-end child views to the
 * BaseLoadMoreView base, plus a setter for the inherited footerText field.
 */
package com.qq.reader.view;

import com.qq.reader.resources.R;
import com.qq.reader.widget.recyclerview.loadmore.BaseLoadMoreView;

public class LoadMoreFooter extends BaseLoadMoreView {

    @Override
    public int getLayoutId() {
        return R.layout.view_load_more_layout;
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

    public void setFooterText(String string) {
        footerText = string;
    }
}
