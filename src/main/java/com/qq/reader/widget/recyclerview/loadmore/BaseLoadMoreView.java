package com.qq.reader.widget.recyclerview.loadmore;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.qq.reader.widget.recyclerview.base.ItemViewHolder;

/**
 * The footer row of a list that loads more pages: one layout holding a loading view, a "failed,
 * tap to retry" view and an end view, of which the current status shows one.
 */
public abstract class BaseLoadMoreView {

    public static final int STATUS_DEFAULT = 1;
    public static final int STATUS_LOADING = 2;
    public static final int STATUS_FAIL = 3;
    public static final int STATUS_END = 4;

    private int loadMoreStatus = STATUS_DEFAULT;
    private boolean loadMoreEndGone = false;

    /**
     * Text of the end view; null or empty keeps the layout's own text.
     */
    protected String footerText;

    public void setLoadMoreStatus(int loadMoreStatus) {
        this.loadMoreStatus = loadMoreStatus;
    }

    public int getLoadMoreStatus() {
        return loadMoreStatus;
    }

    /**
     * Shows the view of the current status in the footer row.
     */
    public void convert(ItemViewHolder holder) {
        switch (loadMoreStatus) {
            case STATUS_LOADING:
                holder.setVisible(getLoadingLayoutId(), true);
                holder.setVisible(getLoadFailLayoutId(), false);
                bindHolder(holder, false);
                break;
            case STATUS_FAIL:
                holder.setVisible(getLoadingLayoutId(), false);
                holder.setVisible(getLoadFailLayoutId(), true);
                bindHolder(holder, false);
                break;
            case STATUS_END:
                holder.setVisible(getLoadingLayoutId(), false);
                holder.setVisible(getLoadFailLayoutId(), false);
                bindHolder(holder, !loadMoreEndGone);
                break;
            case STATUS_DEFAULT:
            default:
                holder.setVisible(getLoadingLayoutId(), false);
                holder.setVisible(getLoadFailLayoutId(), false);
                bindHolder(holder, false);
                break;
        }
    }

    /**
     * Shows or hides the end view; a TextView end view shows footerText when it has one.
     */
    protected void bindHolder(ItemViewHolder holder, boolean visible) {
        holder.setVisible(getLoadEndLayoutId(), visible);
        View endView = holder.getView(getLoadEndLayoutId());
        if (visible && endView instanceof TextView && !TextUtils.isEmpty(footerText)) {
            ((TextView) endView).setText(footerText);
        }
    }

    public final void setLoadMoreEndGone(boolean loadMoreEndGone) {
        this.loadMoreEndGone = loadMoreEndGone;
    }

    public final boolean isLoadEndGone() {
        return loadMoreEndGone;
    }

    public abstract int getLayoutId();

    protected abstract int getLoadingLayoutId();

    protected abstract int getLoadFailLayoutId();

    protected abstract int getLoadEndLayoutId();
}
