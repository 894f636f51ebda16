/*
 * Keeps a horizontal row of tab views in step with a ViewPager: setViewPager registers a
 * PageListener and builds the tabs through notifyDataSetChanged, which must run again whenever the
 * adapter's pages change. PageListener records the scrolling page and its fraction in shared
 * fields, scrolls the strip to keep that tab in view and redraws. onDraw reads those same fields
 * to place the indicator line, while page selection restyles the tabs. The style setters store
 * values and reapply them through updateTabStyles; tabMargin is only read while tabs are built.
 */
package com.qq.reader.common.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Strip of page titles above a ViewPager. Each tab is the adapter's own view when the adapter is a
 * CustomTabProvider, else a TextView with the page title; a tap selects its page, and a line under
 * the selected tab follows the pager while it scrolls.
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {

    /**
     * An adapter that builds the view of each tab itself.
     */
    public interface CustomTabProvider {
        View createTabView(int position);
    }

    /**
     * Called whenever the selected tab changes, to restyle the tab views.
     */
    public interface UpdateTabTextListener {
        void updateTabText(LinearLayout tabsContainer, int currentPosition);
    }

    private final LinearLayout tabsContainer;
    private final Paint indicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ViewPager pager;
    private ViewPager.OnPageChangeListener titlePageListener;
    private UpdateTabTextListener updateTabTextListener;

    /**
     * Page count at the last rebuild; zero stops scrolling and indicator drawing.
     */
    private int tabCount;
    /**
     * currentPosition and currentPositionOffset follow the pager's live scroll (page at the left
     * plus a fraction towards the next) and drive the indicator; selectedPosition is the selected
     * page and drives tab styles.
     */
    private int currentPosition;
    private float currentPositionOffset;
    private int selectedPosition;

    private int indicatorColor = 0xFF303030;
    private int indicatorHeight;
    private int indicatorBottomPadding;
    private int tabMargin;
    private int lineLeftPadding;
    private int lineRightPadding;
    private boolean needLineExtendAnim;
    private Typeface typeface;
    private int typefaceStyle = Typeface.NORMAL;
    /**
     * Last scroll target, so a repeated request for the same x skips scrollTo.
     */
    private int lastScrollX = 0;
    private int tabBackgroundColor;
    /**
     * Tab backgrounds are left untouched until setTabBackground is called, since any int, 0
     * included, is a valid color.
     */
    private boolean hasTabBackground;
    /**
     * Zero or less keeps each TextView's own size.
     */
    private int tabTextSize;

    public PagerSlidingTabStrip(Context context) {
        this(context, null);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFillViewport(true);
        // A ViewGroup skips drawing by default; without this, onDraw would not run and no
        // indicator would appear.
        setWillNotDraw(false);
        setHorizontalScrollBarEnabled(false);
        tabsContainer = new LinearLayout(context);
        tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        tabsContainer.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(tabsContainer);
        // Default indicator height is 3dp in pixels; at density 2 that is 6px.
        indicatorHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3,
                getResources().getDisplayMetrics());
        indicatorPaint.setStyle(Paint.Style.FILL);
    }

    public void setViewPager(ViewPager pager) {
        this.pager = pager;
        // The adapter must be set on the pager before this call.
        if (pager.getAdapter() == null) {
            throw new IllegalStateException("ViewPager does not have adapter instance.");
        }
        pager.addOnPageChangeListener(new PageListener());
        notifyDataSetChanged();
    }

    /**
     * Rebuilds the tabs from the pager's adapter.
     */
    public void notifyDataSetChanged() {
        if (pager == null) {
            return;
        }
        tabsContainer.removeAllViews();
        PagerAdapter adapter = pager.getAdapter();
        // A null adapter gives zero tabs.
        tabCount = adapter == null ? 0 : adapter.getCount();
        for (int i = 0; i < tabCount; i++) {
            View tab = null;
            if (adapter instanceof CustomTabProvider) {
                tab = ((CustomTabProvider) adapter).createTabView(i);
            }
            // A provider that returns null for a position falls back to a TextView with the page
            // title.
            if (tab == null) {
                TextView text = new TextView(getContext());
                text.setText(adapter.getPageTitle(i));
                text.setGravity(Gravity.CENTER);
                text.setSingleLine();
                tab = text;
            }
            addTab(i, tab);
        }
        currentPosition = pager.getCurrentItem();
        selectedPosition = currentPosition;
        currentPositionOffset = 0f;
        updateTabStyles();
        // Posted so the scroll runs after layout has given the new tabs their positions.
        post(() -> scrollToChild(currentPosition, 0));
    }

    private void addTab(final int position, View tab) {
        tab.setFocusable(true);
        tab.setOnClickListener(v -> {
            if (pager != null) {
                pager.setCurrentItem(position);
            }
        });
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // The first tab gets half a margin on its left, every tab a full margin on its right; with
        // tabMargin 20, tab 0 has 10 left and 20 right.
        params.leftMargin = position == 0 ? tabMargin / 2 : 0;
        params.rightMargin = tabMargin;
        tabsContainer.addView(tab, position, params);
    }

    private void updateTabStyles() {
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            View tab = tabsContainer.getChildAt(i);
            TextView text = tab instanceof TextView ? (TextView) tab : null;
            // Text styling reaches a TextView tab, or a ViewGroup tab whose first child is a
            // TextView; other tabs get only background and selected state.
            if (text == null && tab instanceof ViewGroup && ((ViewGroup) tab).getChildCount() > 0
                    && ((ViewGroup) tab).getChildAt(0) instanceof TextView) {
                text = (TextView) ((ViewGroup) tab).getChildAt(0);
            }
            if (text != null && typeface != null) {
                // A negative style, such as -1, is applied as NORMAL.
                text.setTypeface(typeface, typefaceStyle < 0 ? Typeface.NORMAL : typefaceStyle);
            }
            if (text != null && tabTextSize > 0) {
                text.setTextSize(TypedValue.COMPLEX_UNIT_SP, tabTextSize);
            }
            if (hasTabBackground) {
                tab.setBackgroundColor(tabBackgroundColor);
            }
            // Selected state lets the tabs' state-based drawables and colors mark the chosen page.
            tab.setSelected(i == selectedPosition);
        }
        if (updateTabTextListener != null) {
            updateTabTextListener.updateTabText(tabsContainer, selectedPosition);
        }
    }

    private void scrollToChild(int position, int offset) {
        if (tabCount == 0 || position >= tabsContainer.getChildCount()) {
            return;
        }
        // Target is the tab's left edge plus the scroll offset, less a third of the strip width
        // except at the very start; tab left 400, offset 0, width 900 gives 100.
        int newScrollX = tabsContainer.getChildAt(position).getLeft() + offset;
        if (position > 0 || offset > 0) {
            newScrollX -= getWidth() / 3;
        }
        if (newScrollX != lastScrollX) {
            lastScrollX = newScrollX;
            scrollTo(newScrollX, 0);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (isInEditMode() || tabCount == 0 || currentPosition >= tabsContainer.getChildCount()) {
            return;
        }
        int height = getHeight();
        View currentTab = tabsContainer.getChildAt(currentPosition);
        float lineLeft = currentTab.getLeft();
        float lineRight = currentTab.getRight();
        // The line moves between tabs only while scrolling towards a next tab that exists.
        if (currentPositionOffset > 0f && currentPosition < tabCount - 1) {
            View nextTab = tabsContainer.getChildAt(currentPosition + 1);
            if (needLineExtendAnim) {
                // The line first stretches to the next tab, then its left end catches up.
                float offset = currentPositionOffset;
                // With the current tab at 0..100 and the next at 120..220, offset 0.25 gives right
                // 160, left 0; offset 0.75 gives right 220, left 60.
                if (offset < 0.5f) {
                    lineRight = lineRight + (nextTab.getRight() - lineRight) * offset * 2;
                } else {
                    lineRight = nextTab.getRight();
                    lineLeft = lineLeft + (nextTab.getLeft() - lineLeft) * (offset - 0.5f) * 2;
                }
            } else {
                // Linear blend of both edges: with the same tabs, offset 0.5 spans 60..160.
                lineLeft = currentPositionOffset * nextTab.getLeft() + (1f - currentPositionOffset) * lineLeft;
                lineRight = currentPositionOffset * nextTab.getRight() + (1f - currentPositionOffset) * lineRight;
            }
        }
        indicatorPaint.setColor(indicatorColor);
        // The line is inset by the left and right paddings, is indicatorHeight tall, and sits
        // indicatorBottomPadding above the bottom edge.
        canvas.drawRect(lineLeft + lineLeftPadding, height - indicatorBottomPadding - indicatorHeight,
                lineRight - lineRightPadding, height - indicatorBottomPadding, indicatorPaint);
    }

    private class PageListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // position is the page at the left, and positionOffset how far, from 0 up to 1, the
            // next page has come in.
            currentPosition = position;
            currentPositionOffset = positionOffset;
            if (position < tabsContainer.getChildCount()) {
                // Scroll offset is that fraction of the current tab's width, so the strip moves
                // smoothly with the page.
                scrollToChild(position, (int) (positionOffset * tabsContainer.getChildAt(position).getWidth()));
            }
            invalidate();
            if (titlePageListener != null) {
                titlePageListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }
        }

        @Override
        public void onPageSelected(int position) {
            selectedPosition = position;
            updateTabStyles();
            if (titlePageListener != null) {
                titlePageListener.onPageSelected(position);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            // When scrolling settles, the strip snaps to the current item with no offset.
            if (state == ViewPager.SCROLL_STATE_IDLE && pager != null) {
                scrollToChild(pager.getCurrentItem(), 0);
            }
            if (titlePageListener != null) {
                titlePageListener.onPageScrollStateChanged(state);
            }
        }
    }

    public void setOnPageChaneListenerForTitle(ViewPager.OnPageChangeListener listener) {
        // Only one listener is kept; it gets each pager event after the strip has handled it.
        this.titlePageListener = listener;
    }

    public void setUpdateTabTextListener(UpdateTabTextListener listener) {
        this.updateTabTextListener = listener;
        // Runs the listener at once on the existing tabs.
        updateTabStyles();
    }

    public void setNeedLineExtendAnim(boolean needLineExtendAnim) {
        this.needLineExtendAnim = needLineExtendAnim;
    }

    /** Builds the tabs from the pager's adapter, as it is now. */
    public void init() {
        notifyDataSetChanged();
    }

    public void setIndicatorHeight(int height) {
        indicatorHeight = height;
        invalidate();
    }

    /** The space between the indicator line and the strip's bottom edge. */
    public void setIndicatorBottomPadding(int padding) {
        indicatorBottomPadding = padding;
        invalidate();
    }

    public void setIndicatorColor(int indicatorColor) {
        this.indicatorColor = indicatorColor;
        invalidate();
    }

    /**
     * Space between two tabs, in px.
     */
    public void setTabMargin(int tabMargin) {
        // Only read in addTab, so it applies from the next rebuild; set it before setViewPager or
        // notifyDataSetChanged.
        this.tabMargin = tabMargin;
    }

    /**
     * How far the line under a tab stays inside the tab's left and right edges, in px.
     */
    public void setLineRightAndLeftPadding(int right, int left) {
        this.lineRightPadding = right;
        this.lineLeftPadding = left;
        invalidate();
    }

    /**
     * @param style a Typeface style, or -1 to keep the face's own
     */
    public void setTypeface(Typeface typeface, int style) {
        this.typeface = typeface;
        this.typefaceStyle = style;
        // Reapplied at once to the existing tabs.
        updateTabStyles();
    }

    public void setIndicatorColorResource(int resId) {
        setIndicatorColor(getResources().getColor(resId));
    }

    /**
     * Each tab's background color.
     */
    public void setTabBackground(int color) {
        this.tabBackgroundColor = color;
        this.hasTabBackground = true;
        updateTabStyles();
    }

    /**
     * The tab titles' text size, in sp.
     */
    public void setTextSize(int textSize) {
        this.tabTextSize = textSize;
        updateTabStyles();
    }
}
