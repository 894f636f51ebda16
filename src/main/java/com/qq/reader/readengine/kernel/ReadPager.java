/*
 * Abstract page layout that a reading engine queries for page counts, positions, progress and page
 * text. It holds the state every layout keeps: a PageProgress, a visible-range MarkPosition, the
 * current mode (-1 until set) and a chapter key. Listeners register through addListener and are
 * notified in registration order of each new layout buffer, together with the key last given to
 * setKey.
 */
package com.qq.reader.readengine.kernel;

import com.qq.reader.common.mark.MarkPosition;
import com.qq.reader.readengine.fileparse.FileParser;
import com.qq.reader.readengine.kernel.engine.PageLayoutBuffer;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public abstract class ReadPager {

    protected PageProgress pageProgress = new PageProgress();
    protected MarkPosition visibleRange = new MarkPosition();
    /**
     * -1 means no mode has been set yet; BaseReadEngine.setReadMode skips the relayout on that
     * first change.
     */
    protected int mode = -1;

    /**
     * Places target against the half-open range [start, end): 0 inside, -1 before start, 1 at or
     * past end. For example, with start 10 and end 20, target 10 gives 0, 5 gives -1 and 20 gives
     * 1.
     */
    protected int comparePosition(MarkPosition target) {
        MarkPosition startRange = getRangeStart();
        MarkPosition endRange = getRangeEnd();
        if (startRange.compareWith(target) <= 0 && endRange.compareWith(target) > 0) {
            return 0;
        }
        else if (startRange.compareWith(target) > 0) {
            return -1;
        }
        return 1;
    }

    public abstract int getTotalPages();

    public abstract int findPageAtY(float pY);

    public abstract int compareRange(MarkPosition start, MarkPosition end);

    protected void setMode(int pMode) {
        mode = pMode;
    }

    public int getMode() {
        return mode;
    }

    public abstract int getPageIndex();

    public abstract int findPageIndexAtX(float pX);

    public abstract MarkPosition getPositionAt(double pProgress);

    public abstract MarkPosition getRangeStart();

    public abstract MarkPosition getRangeEnd();

    public abstract Double getProgress();

    public abstract int getCurrentIndex();

    public abstract PageProgress getPageProgress();

    public abstract String getPageText();

    public abstract boolean isAtStart();

    private String key;

    public void setKey(String pKey) {
        key = pKey;
    }

    public abstract void refreshLayout();

    public abstract void clearLayout();

    public abstract boolean hasMorePages();

    public abstract boolean isLayoutReady();

    public static interface PageListener {

        public void onLayoutChanged(PageLayoutBuffer pPtr, String pChapterKey);
    }

    public abstract void setFileParser(FileParser fp);

    /**
     * ArrayList keeps duplicates, so a listener added twice is notified twice.
     */
    List<PageListener> listeners = new ArrayList<PageListener>();

    public boolean addListener(PageListener pListener) {
        return listeners.add(pListener);
    }

    /**
     * Passes the key from setKey, which is null until setKey has been called.
     */
    protected void notifyListeners(PageLayoutBuffer pLl) {
        Iterator<PageListener> it = listeners.iterator();
        while (it.hasNext()) {
            PageListener pl = it.next();
            pl.onLayoutChanged(pLl, key);
        }
    }
}
