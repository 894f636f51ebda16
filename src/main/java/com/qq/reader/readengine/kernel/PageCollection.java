/*
 * Answers every ReadPager query with a fixed empty value: zero pages, index 0, zero progress, an
 * empty page text, and no layout ready or more pages. refreshLayout, clearLayout and setFileParser
 * do nothing.
 */
package com.qq.reader.readengine.kernel;

import com.qq.reader.common.mark.MarkPosition;
import com.qq.reader.readengine.fileparse.FileParser;

/**
 * A pager that keeps its laid-out pages in memory. As it stands it holds no page: a subclass
 * that lays pages out answers for them.
 */
public class PageCollection extends ReadPager {

    @Override
    public int getTotalPages() {
        return 0;
    }

    @Override
    public int findPageAtY(float pY) {
        return 0;
    }

    @Override
    public int compareRange(MarkPosition start, MarkPosition end) {
        return 0;
    }

    @Override
    public int getPageIndex() {
        return 0;
    }

    @Override
    public int findPageIndexAtX(float pX) {
        return 0;
    }

    @Override
    public MarkPosition getPositionAt(double pProgress) {
        // Each call returns a new MarkPosition, so callers may change it freely.
        return new MarkPosition();
    }

    @Override
    public MarkPosition getRangeStart() {
        // Start and end both return the same inherited visibleRange object, not a copy, so a
        // change made through one shows in the other.
        return visibleRange;
    }

    @Override
    public MarkPosition getRangeEnd() {
        return visibleRange;
    }

    @Override
    public Double getProgress() {
        return 0.0;
    }

    @Override
    public int getCurrentIndex() {
        return 0;
    }

    @Override
    public PageProgress getPageProgress() {
        // Returns null, not a PageProgress, so callers must check for null.
        return null;
    }

    @Override
    public String getPageText() {
        return "";
    }

    @Override
    public boolean isAtStart() {
        return false;
    }

    @Override
    public void refreshLayout() {
    }

    @Override
    public void clearLayout() {
    }

    @Override
    public boolean hasMorePages() {
        return false;
    }

    @Override
    public boolean isLayoutReady() {
        return false;
    }

    @Override
    public void setFileParser(FileParser fp) {
    }
}
