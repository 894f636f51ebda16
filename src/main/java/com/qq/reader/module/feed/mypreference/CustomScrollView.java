/*
 * Extends ScrollView only to pass each onScrollChanged call on to one ScrollListener, with the new
 * and old positions in the same order.
 */
package com.qq.reader.module.feed.mypreference;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * A ScrollView that reports each scroll change to its listener.
 */
public class CustomScrollView extends ScrollView {

    public interface ScrollListener {
        void onScroll(int scrollX, int scrollY, int oldX, int oldY);
    }

    private ScrollListener scrollListener;

    public CustomScrollView(Context context) {
        super(context);
    }

    public CustomScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Replaces any earlier listener; passing null stops the reports.
     */
    public void setOnScrollListener(ScrollListener listener) {
        scrollListener = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        // ScrollView's own handling runs before the listener is told.
        super.onScrollChanged(l, t, oldl, oldt);
        if (scrollListener != null) {
            scrollListener.onScroll(l, t, oldl, oldt);
        }
    }
}
