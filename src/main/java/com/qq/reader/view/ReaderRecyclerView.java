package com.qq.reader.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewParent;

/**
 * RecyclerView that, when set to, keeps its touches from an enclosing ViewPager, so a horizontal
 * list inside a paged screen scrolls itself instead of turning the page.
 */
public class ReaderRecyclerView extends RecyclerView {

    private boolean interceptViewPager;

    public ReaderRecyclerView(Context context) {
        super(context);
    }

    public ReaderRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ReaderRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setInterceptViewPager(boolean interceptViewPager) {
        this.interceptViewPager = interceptViewPager;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (interceptViewPager) {
            ViewParent parent = getParent();
            if (parent != null) {
                int action = ev.getActionMasked();
                // Held from the down until the gesture ends; the parent gets its touches back after.
                parent.requestDisallowInterceptTouchEvent(action != MotionEvent.ACTION_UP && action != MotionEvent.ACTION_CANCEL);
            }
        }
        return super.dispatchTouchEvent(ev);
    }
}
