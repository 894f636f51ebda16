/*
 * Lays children out in rows. onMeasure and onLayout walk the visible children with the same
 * wrapping rule: a child starts a new row when it is not first in its row and would pass the right
 * edge. The same spacing separates chips and rows. createItemView inflates a chip for a WordItem
 * but does not add it; the caller adds the chip, and the shared click listener gets the item back
 * from the view's tag.
 */
package com.qq.reader.module.bookstore.search;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dravovel.nyb.R;

/**
 * Word chips laid out left to right, wrapping onto the next line when a row is full.
 */
public class SearchWaterFallsView extends ViewGroup {

    /**
     * Pixel gap used both between chips in a row and between rows.
     */
    private final int spacing;

    public SearchWaterFallsView(Context context) {
        this(context, null);
    }

    public SearchWaterFallsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        spacing = context.getResources().getDimensionPixelSize(R.dimen.search_word_chip_spacing);
    }

    /**
     * A chip showing the item's name; style 1 is a history chip, 2 a hot word chip.
     */
    public View createItemView(int style, WordItem item, Activity activity, View.OnClickListener listener) {
        // Inflated against this view so the chip gets its layout params, but not attached; the
        // caller adds it.
        TextView chip = (TextView) LayoutInflater.from(activity).inflate(R.layout.search_word_chip, this, false);
        chip.setText(item.name);
        // Any style other than 2, not only 1, gets the history background.
        chip.setBackgroundResource(style == 2 ? R.drawable.search_hot_chip_bg : R.drawable.search_history_chip_bg);
        chip.setTag(item);
        chip.setOnClickListener(listener);
        return chip;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int maxWidth = MeasureSpec.getSize(widthMeasureSpec);
        if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) {
            // With no width limit, no chip ever wraps and all chips end up on one row.
            maxWidth = Integer.MAX_VALUE;
        }
        int available = maxWidth - getPaddingLeft() - getPaddingRight();
        int x = 0;
        int lineHeight = 0;
        int height = 0;
        int widest = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            int w = child.getMeasuredWidth();
            // The x > 0 test gives a chip wider than the row a row of its own instead of wrapping
            // before it forever. For example, with available 300 and spacing 10, chips of width
            // 120 end at x 130 and 260; the third would reach 380, so it starts a new row.
            if (x > 0 && x + w > available) {
                height += lineHeight + spacing;
                x = 0;
                lineHeight = 0;
            }
            x += w + spacing;
            // Subtracting spacing leaves out the gap after the row's last chip, so a row's width
            // is the sum of its chips and their inner gaps.
            widest = Math.max(widest, x - spacing);
            lineHeight = Math.max(lineHeight, child.getMeasuredHeight());
        }
        // The loop adds a row's height only when a row wraps, so the last row's height is added
        // here together with the vertical padding.
        height += lineHeight + getPaddingTop() + getPaddingBottom();
        int width = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.EXACTLY
                ? MeasureSpec.getSize(widthMeasureSpec) : widest + getPaddingLeft() + getPaddingRight();
        setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // x starts at the left padding here, so the limit is the right edge minus right padding.
        // That gives the same wrap points as onMeasure as long as the laid-out width equals the
        // measured one.
        int available = r - l - getPaddingRight();
        int x = getPaddingLeft();
        int y = getPaddingTop();
        int lineHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            // Mirrors onMeasure's x > 0 check: the first chip of a row never wraps.
            if (x > getPaddingLeft() && x + w > available) {
                x = getPaddingLeft();
                y += lineHeight + spacing;
                lineHeight = 0;
            }
            child.layout(x, y, x + w, y + h);
            x += w + spacing;
            lineHeight = Math.max(lineHeight, h);
        }
    }

    /**
     * What a chip shows: id, name and type of a hot word or history entry.
     */
    public static class WordItem {
        public long id;
        public String name;
        public int type;
    }
}
