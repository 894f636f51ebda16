package com.qq.reader.module.bookstore.qweb;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * The pager of the tab pages.
 */
public class WebAdViewPager extends ViewPager {

    public WebAdViewPager(Context context) {
        super(context);
    }

    public WebAdViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Asked on each touch whether the pager may take the touch from its pages. */
    public interface InterceptListener {
        boolean shouldIntercept();

        /** The touch ended: the listener may allow intercepting again. */
        void resetIntercept();
    }

    private InterceptListener interceptListener;
    private boolean canHorizontalScroll = true;

    /** Puts the pager in its default state: swiping on, no intercept listener. */
    public void init() {
        canHorizontalScroll = true;
        interceptListener = null;
    }

    public void setInterceptListener(InterceptListener listener) {
        interceptListener = listener;
    }

    /** false: the pages change only through setCurrentItem, not by swiping. */
    public void setCanHorizontalScroll(boolean canScroll) {
        canHorizontalScroll = canScroll;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!canHorizontalScroll) {
            return false;
        }
        if (interceptListener != null && !interceptListener.shouldIntercept()) {
            return false;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (interceptListener != null && (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)) {
            interceptListener.resetIntercept();
        }
        return canHorizontalScroll && super.onTouchEvent(ev);
    }
}
