/*
 * Holds one laid-out EPUB page window bounded by a start and an end TextCursor, together with its
 * lines, style nodes and styles. A pager anchors the window with setStartPoint or setEndPoint.
 * Each anchor resets the other cursor, drops the previous lines and styles and records state 2 or
 * 3. State 1, set from outside through setState, marks the layout done and gates getTotalPages,
 * compareRange and isLayoutReady. Positions are exported as MarkPositions packed from the
 * book-wide paragraph index and the element index.
 */
package com.qq.reader.readengine.kernel.epub;

import android.graphics.RectF;

import com.qq.reader.common.mark.MarkPosition;
import com.qq.reader.readengine.fileparse.FileParser;
import com.qq.reader.readengine.kernel.PageCollection;
import com.qq.reader.readengine.kernel.PageProgress;

import format.epub.common.text.model.TextModel;
import format.epub.common.utils.ZLStyleNodeList;
import format.epub.view.StyleNode;
import format.epub.view.TextCursor;
import format.epub.view.TextLineInfo;
import format.epub.view.style.StyleElement;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class EpubPageLayout extends PageCollection {

    final TextCursor startPoint;
    final TextCursor endPoint;
    /**
     * Laid-out lines of the page in order; findPageAtY, getPositionAt and getPageText treat each
     * entry as one line.
     */
    final List<TextLineInfo> pages;
    float contentWidth;
    public final ZLStyleNodeList styleNodes;
    public List<StyleElement> styles;
    public Set<StyleElement> styleSet;
    float contentHeight;
    /**
     * 0 after construction or clearLayout, 2 after setStartPoint, 3 after setEndPoint, and 1 once
     * done, as set through setState.
     */
    int state;
    float topOffset;
    float leftOffset;
    float bottomOffset;

    public EpubPageLayout() {
        startPoint = new TextCursor();
        endPoint = new TextCursor();
        pages = new ArrayList<TextLineInfo>();
        styleNodes = new ZLStyleNodeList();
        styles = new ArrayList<StyleElement>();
        styleSet = new HashSet<StyleElement>();
        state = 0;
    }

    /**
     * Anchors from the start: copies the cursor, resets the end cursor and clears lines and styles
     * so the page is laid out afresh.
     */
    void setStartPoint(TextCursor pPoint) {
        startPoint.setCursor(pPoint);
        endPoint.reset();
        pages.clear();
        styles.clear();
        styleSet.clear();
        styleNodes.clear();
        state = 2;
    }

    /**
     * Anchors from the end. Chapter, paragraph and element are read before the copy; if the copied
     * cursor is null, the start cursor is copied instead and the read values are then applied to
     * it.
     */
    void setEndPoint(TextCursor pPoint) {
        int chapter = pPoint.getChapterIndex();
        int paragraph = pPoint.getParagraphIndex();
        int word = pPoint.getElementIndex();
        endPoint.setCursor(pPoint);
        if (endPoint.isNull()) {
            endPoint.setCursor(startPoint);
        }
        endPoint.setChapterIndex(chapter);
        // a chapter start position is moved to the chapter's first paragraph
        if ((chapter > 0) && (paragraph == 0) && (word == 0)) {
            endPoint.resetParagraph();
            endPoint.moveToParagraphStart();
        } else {
            endPoint.moveTo(paragraph, word);
        }

        // The start cursor is reset so only the end anchor remains.
        startPoint.reset();
        pages.clear();
        styles.clear();
        styleSet.clear();
        styleNodes.clear();
        state = 3;
    }

    public boolean isLayoutDone() {
        return state == 1;
    }

    /**
     * 下翻到尽头
     */
    public boolean isEndReached() {
        // A null or reset end cursor also counts as reached.
        return endPoint == null || endPoint.isNull()
                || endPoint.isEndOfParagraph() && endPoint.getParagraphCursor().isLast();
    }

    /**
     * 上翻读到尽头
     */
    public boolean isStartReached() {
        // A null or reset start cursor also counts as reached, which makes isAtStart true.
        return startPoint == null || startPoint.isNull()
                || startPoint.isStartOfParagraph() && startPoint.getParagraphCursor().isFirst();
    }

    public TextCursor getStartPoint() {
        return startPoint;
    }

    public TextCursor getEndPoint() {
        return endPoint;
    }

    public List<TextLineInfo> getPages() {
        return pages;
    }

    public float getContentWidth() {
        return contentWidth;
    }

    public void setContentWidth(float pContentWidth) {
        contentWidth = pContentWidth;
    }

    public float getContentHeight() {
        return contentHeight;
    }

    public void setContentHeight(float pContentHeight) {
        contentHeight = pContentHeight;
    }

    public int getState() {
        return state;
    }

    public void setState(int pState) {
        state = pState;
    }

    public float getTopOffset() {
        return topOffset;
    }

    public ZLStyleNodeList getStyleNodes() {
        return styleNodes;
    }

    // passes each node's bounds on to its parent node's style
    public void applyStyles() {
        // Walks the list from its last entry to its first and, for each entry, along its next
        // links; a node without a parent passes its bounds nowhere.
        int idx = styleNodes.size() - 1;
        for (; idx >= 0; idx--) {
            StyleNode node = styleNodes.get(idx);
            do {
                StyleElement sa = (StyleElement) node.style;
                RectF pos = sa.getBounds();
                StyleNode pNode = node.parent;
                if (pNode != null) {
                    StyleElement psa = (StyleElement) pNode.style;
                    psa.includeBounds(pos);
                }
                node = node.next;
            } while (node != null);
        }

    }

    /**
     * An offset position: the book-wide paragraph index in the high 32 bits and the element in
     * bits 8 to 31. A null cursor gives position 0.
     */
    static MarkPosition toMarkPosition(TextCursor cursor) {
        MarkPosition pos = new MarkPosition();
        if (!cursor.isNull()) {
            // E.g. a chapter whose first paragraph index is 40, paragraph 3 and element 5 give
            // global 43 and position (43 << 32) | 1280.
            int global = cursor.getParagraphCursor().model.getFirstParagraphIndex(cursor.getChapterIndex())
                    + cursor.getParagraphIndex();
            pos.setPosition(((long) global << 32) | ((long) cursor.getElementIndex() << 8));
        }
        return pos;
    }

    // The window is one page; the ReadPager queries below answer for that page.

    @Override
    public int getTotalPages() {
        return isLayoutDone() ? 1 : 0;
    }

    /**
     * The index of the line at pY, or -1 past the last line.
     */
    @Override
    public int findPageAtY(float pY) {
        // Returns the first line whose y is at least pY; e.g. line y values 20, 40, 60 with pY 35
        // give 1.
        for (int i = 0; i < pages.size(); i++) {
            if (pY <= pages.get(i).y) {
                return i;
            }
        }
        return -1;
    }

    /**
     * 1 when the range [start, end) overlaps this page, else 0.
     */
    @Override
    public int compareRange(MarkPosition start, MarkPosition end) {
        // An unfinished layout never reports overlap.
        if (!isLayoutDone()) {
            return 0;
        }
        // Overlap holds when the page start is before the range end and the page end is after the
        // range start, so a range beginning exactly at the page end does not count.
        return getRangeStart().compareWith(end) < 0 && getRangeEnd().compareWith(start) > 0 ? 1 : 0;
    }

    @Override
    public int getPageIndex() {
        return 0;
    }

    @Override
    public int findPageIndexAtX(float pX) {
        return 0;
    }

    /**
     * The start of the line at the given share of this page's lines.
     */
    @Override
    public MarkPosition getPositionAt(double pProgress) {
        if (pages.isEmpty()) {
            return getRangeStart();
        }
        TextLineInfo line = pages.get(Math.max(0, Math.min(pages.size() - 1, (int) (pProgress * pages.size()))));
        TextCursor cursor = new TextCursor(line.paragraphCursor);
        cursor.moveTo(line.paragraphCursor.index, line.startElement);
        return toMarkPosition(cursor);
    }

    @Override
    public MarkPosition getRangeStart() {
        return toMarkPosition(startPoint);
    }

    @Override
    public MarkPosition getRangeEnd() {
        return toMarkPosition(endPoint);
    }

    /**
     * Share of the book's characters before this page's start, in percent (0 to 100) like the TXT
     * layout's.
     */
    @Override
    public Double getProgress() {
        if (startPoint.isNull()) {
            return 0d;
        }
        TextModel m = startPoint.getParagraphCursor().model;
        // before is the text length through the paragraph just ahead of the start paragraph plus
        // the start element index; e.g. 500 of 2000 gives 25.0. An empty book gives 0 instead of
        // dividing by zero.
        long total = m.getTextLength(m.getParagraphCount() - 1);
        int global = m.getFirstParagraphIndex(startPoint.getChapterIndex()) + startPoint.getParagraphIndex();
        long before = m.getTextLength(global - 1) + startPoint.getElementIndex();
        return total == 0 ? 0d : before * 100.0 / total;
    }

    @Override
    public int getCurrentIndex() {
        // Index is the start cursor's chapter.
        return startPoint.getChapterIndex();
    }

    @Override
    public PageProgress getPageProgress() {
        return pageProgress;
    }

    /**
     * The page's lines, one per row.
     */
    @Override
    public String getPageText() {
        StringBuilder sb = new StringBuilder();
        for (TextLineInfo line : pages) {
            if (sb.length() > 0) {
                sb.append('\n');
            }
            sb.append(line.getText());
        }
        return sb.toString();
    }

    @Override
    public boolean isAtStart() {
        // BaseReadEngine.isReady relies on this, so layout-changing engine calls work only while
        // this window's start is at the book's beginning.
        return isStartReached();
    }

    /**
     * A window is laid out by its pager (EpubPager); there is nothing to redo here.
     */
    @Override
    public void refreshLayout() {
    }

    @Override
    public void clearLayout() {
        // Cursors are kept; only lines, styles and the state are reset.
        pages.clear();
        styles.clear();
        styleSet.clear();
        styleNodes.clear();
        state = 0;
    }

    @Override
    public boolean hasMorePages() {
        return !isEndReached();
    }

    @Override
    public boolean isLayoutReady() {
        return isLayoutDone();
    }

    /**
     * The window reads the text through its cursors.
     */
    @Override
    public void setFileParser(FileParser fp) {
    }
}
