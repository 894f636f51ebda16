package com.qq.reader.view.pullupdownlist;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.dravovel.nyb.R;

/**
 * A ListView with a load-more footer: with pull-load enabled, reaching the last row asks the
 * LoadMoreListener for the next page (once, until showLoadMore or showNoMore is called again).
 */
public class XListView extends ListView {

    private XListViewFooter footer;
    private boolean pullLoadEnable;
    private boolean loading;
    private boolean noMore;
    private LoadMoreListener loadMoreListener;
    private OnScrollListener userScrollListener;
    private String crashTag;
    private boolean openQapm;
    private String sceneNameQapm;

    public XListView(Context context) {
        this(context, null);
    }

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        footer = new XListViewFooter(context);
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        footer.setPadding(pad, pad, pad, pad);
        footer.setGravity(Gravity.CENTER);
        footer.setVisibility(View.GONE);
        super.setOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (userScrollListener != null) {
                    userScrollListener.onScrollStateChanged(view, scrollState);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (userScrollListener != null) {
                    userScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
                }
                if (totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount) {
                    requestMore();
                }
            }
        });
    }

    @Override
    public void setOnScrollListener(OnScrollListener listener) {
        this.userScrollListener = listener;
    }

    public void setCrashTag(String tag) {
        this.crashTag = tag;
    }

    public String getCrashTag() {
        return crashTag;
    }

    /**
     * The footer row, whose hint a page may set.
     */
    public XListViewFooter getFooterView() {
        return footer;
    }

    /**
     * Whether the performance monitor watches this list's scrolling, and the scene it reports.
     */
    public void setOpenQAPM(boolean open) {
        this.openQapm = open;
    }

    public void setSceneNameQAPM(String sceneName) {
        this.sceneNameQapm = sceneName;
    }

    /**
     * Puts a page's own footer row in place of the list's footer, keeping its visibility.
     */
    public void setXListFooter(XListViewFooter newFooter) {
        boolean attached = removeFooterView(footer);
        newFooter.setVisibility(footer.getVisibility());
        newFooter.setPadding(footer.getPaddingLeft(), footer.getPaddingTop(), footer.getPaddingRight(), footer.getPaddingBottom());
        footer = newFooter;
        if (attached) {
            addFooterView(footer, null, false);
        }
    }

    /**
     * The pending load of the next page ended.
     */
    public void stopLoadMore() {
        loading = false;
    }

    public void setXListViewListener(LoadMoreListener listener) {
        this.loadMoreListener = listener;
    }

    public void setPullLoadEnable(boolean enable) {
        pullLoadEnable = enable;
        if (enable) {
            if (getFooterViewsCount() == 0) {
                addFooterView(footer, null, false);
            }
            footer.setVisibility(View.VISIBLE);
        } else {
            footer.setVisibility(View.GONE);
        }
    }

    /**
     * The next page may be asked for again.
     */
    public void showLoadMore() {
        loading = false;
        noMore = false;
        footer.setText(R.string.xlistview_footer_loading);
    }

    /**
     * The list is complete: no more pages are asked for.
     */
    public void showNoMore() {
        loading = false;
        noMore = true;
        footer.setText(R.string.xlistview_footer_no_more);
    }

    private void requestMore() {
        if (pullLoadEnable && !loading && !noMore && loadMoreListener != null) {
            loading = true;
            footer.setText(R.string.xlistview_footer_loading);
            loadMoreListener.onLoadMore();
        }
    }

    public interface LoadMoreListener {
        void onLoadMore();
    }
}
