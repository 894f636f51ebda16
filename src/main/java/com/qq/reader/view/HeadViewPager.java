package com.qq.reader.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * Header pager that can turn its pages by itself, one step every few seconds, wrapping at the end.
 */
public class HeadViewPager extends ViewPager {

    private static final long AUTO_SCROLL_INTERVAL = 4000;
    private boolean autoScrolling;

    private final Runnable autoScroll = new Runnable() {
        @Override
        public void run() {
            if (getAdapter() != null && getAdapter().getCount() > 1) {
                setCurrentItem((getCurrentItem() + 1) % getAdapter().getCount(), true);
            }
            postDelayed(this, AUTO_SCROLL_INTERVAL);
        }
    };

    public HeadViewPager(Context context) {
        super(context);
    }

    public HeadViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void startAutoScroll() {
        autoScrolling = true;
        removeCallbacks(autoScroll);
        postDelayed(autoScroll, AUTO_SCROLL_INTERVAL);
    }

    public void stopAutoScroll() {
        autoScrolling = false;
        removeCallbacks(autoScroll);
    }

    /**
     * A page was selected: while turning by itself, the pager waits a full step before the next.
     */
    public void notifyPageSelected() {
        if (autoScrolling) {
            startAutoScroll();
        }
    }
}
