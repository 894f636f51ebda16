package com.qq.reader.readengine.kernel.epub;

import android.graphics.RectF;
import android.text.TextPaint;

import com.qq.reader.common.mark.MarkPosition;
import com.qq.reader.module.readpage.PagePaintContext;
import com.qq.reader.module.readpage.ReaderPageController;
import com.qq.reader.readengine.fileparse.FileParser;
import com.qq.reader.readengine.kernel.PageProgress;
import com.qq.reader.readengine.kernel.ReadPager;

import format.epub.common.text.model.TextModel;
import format.epub.view.ParagraphCursor;
import format.epub.view.StyleNode;
import format.epub.view.TextCursor;
import format.epub.view.TextLayoutCache;
import format.epub.view.TextLineInfo;
import format.epub.view.style.StyleCache;
import format.epub.view.style.StyleElement;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages one EPUB chapter at a time: the chapter is laid out into EpubPageLayout pages for the
 * paint context's content size and text size (720 x 1080 at 40 px until it has a size), and one of
 * them is current.
 */
public class EpubPager extends ReadPager implements ReaderPageController {

    private EpubFileParser parser;
    private PagePaintContext readPage;
    private final TextPaint paint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
    private float contentWidth = 720;
    private float contentHeight = 1080;
    private final List<EpubPageLayout> chapterPages = new ArrayList<EpubPageLayout>();
    private int chapter = -1;
    private int pageIndex;

    public EpubPager() {
        paint.setTextSize(40);
    }

    @Override
    public void setFileParser(FileParser fp) {
        parser = (EpubFileParser) fp;
        clearLayout();
    }

    public void setReadPage(PagePaintContext pReadPage) {
        readPage = pReadPage;
    }

    /**
     * Takes the paint context's content size, text size and typeface once it has a size.
     */
    private void takePageSize() {
        if (readPage == null || readPage.getContentWidth() <= 0 || readPage.getContentHeight() <= 0) {
            return;
        }
        contentWidth = readPage.getContentWidth();
        contentHeight = readPage.getContentHeight();
        if (readPage.getScaledTextSize() > 0) {
            paint.setTextSize(readPage.getScaledTextSize());
        }
        paint.setTypeface(readPage.getTextPaint().getTypeface());
    }

    public TextPaint getPaint() {
        return paint;
    }

    public float getLineHeight() {
        return paint.getTextSize() * 1.4f;
    }

    private TextModel model() {
        return parser != null ? parser.getTextModel() : null;
    }

    public int getChapterCount() {
        TextModel m = model();
        return m == null ? 0 : m.getChapterCount();
    }

    /**
     * Lays out the chapter and shows the page holding (paragraph, element). False when the book is
     * not loaded or has no such chapter.
     */
    public boolean openChapter(int chapterIndex, int paragraph, int element) {
        TextModel m = model();
        if (m == null || chapterIndex < 0 || chapterIndex >= m.getChapterCount()) {
            return false;
        }
        takePageSize();
        chapterPages.clear();
        chapter = chapterIndex;
        TextCursor cursor = new TextCursor(new ParagraphCursor(m, chapterIndex, 0));
        do {
            EpubPageLayout page = layoutPage(cursor);
            chapterPages.add(page);
            cursor = page.getEndPoint();
        } while (!chapterPages.get(chapterPages.size() - 1).isEndReached());
        pageIndex = 0;
        for (int i = chapterPages.size() - 1; i >= 0; i--) {
            TextCursor start = chapterPages.get(i).getStartPoint();
            if (start.getParagraphIndex() < paragraph
                    || start.getParagraphIndex() == paragraph && start.getElementIndex() <= element) {
                pageIndex = i;
                break;
            }
        }
        return true;
    }

    /**
     * Shows the page holding a position (book-wide paragraph in the high 32 bits, element in bits
     * 8 to 31); lastPage asks for the last page of that paragraph's chapter instead.
     */
    public boolean openPosition(MarkPosition position, boolean lastPage) {
        TextModel m = model();
        if (m == null) {
            return false;
        }
        int global = position.getHighBits();
        int c = m.getChapterCount() - 1;
        while (c > 0 && m.getFirstParagraphIndex(c) > global) {
            c--;
        }
        if (lastPage) {
            return openChapter(c, Integer.MAX_VALUE, Integer.MAX_VALUE);
        }
        return openChapter(c, global - m.getFirstParagraphIndex(c), position.getMiddleBits());
    }

    /**
     * One page from pStart on: whole lines while they fit the content height, at least one line.
     */
    EpubPageLayout layoutPage(TextCursor pStart) {
        EpubPageLayout page = new EpubPageLayout();
        page.setContentWidth(contentWidth);
        page.setContentHeight(contentHeight);
        page.setStartPoint(pStart);
        float lineHeight = getLineHeight();
        TextCursor cursor = new TextCursor();
        cursor.setCursor(pStart);
        StyleElement body = new StyleElement("body");
        StyleNode bodyNode = new StyleNode(body, null);
        page.styleNodes.add(bodyNode);
        StyleNode lastNode = null;
        int lastParagraph = -1;
        float y = 0;
        while (true) {
            if (cursor.isEndOfParagraph()) {
                if (!cursor.nextParagraph()) {
                    break;
                }
            }
            if (!page.pages.isEmpty() && y + lineHeight > contentHeight) {
                break;
            }
            ParagraphCursor p = cursor.getParagraphCursor();
            int start = cursor.getElementIndex();
            int end = p.getLength();
            for (int b : TextLayoutCache.getBreaks(p, contentWidth, paint)) {
                if (b > start) {
                    end = b;
                    break;
                }
            }
            y += lineHeight;
            TextLineInfo line = new TextLineInfo(p, start, end, y);
            page.pages.add(line);
            if (lastNode == null || lastParagraph != p.index) {
                StyleElement style = StyleCache.get(p.chapter, p.index, start, "p");
                StyleNode node = new StyleNode(style, bodyNode);
                if (lastNode != null) {
                    lastNode.next = node;
                }
                page.styleNodes.add(node);
                page.styles.add(style);
                page.styleSet.add(style);
                style.getBounds().setEmpty();
                lastNode = node;
                lastParagraph = p.index;
            }
            ((StyleElement) lastNode.style).includeBounds(new RectF(0, y - lineHeight, paint.measureText(line.getText()), y));
            cursor.moveTo(p.index, end);
        }
        page.endPoint.setCursor(cursor);
        page.applyStyles();
        page.setState(1);
        return page;
    }

    public EpubPageLayout getCurrentPage() {
        return chapterPages.isEmpty() ? null : chapterPages.get(pageIndex);
    }

    public int getChapterIndex() {
        return chapter;
    }

    /**
     * The next page, or the next chapter's first page after a chapter's last page.
     */
    @Override
    public boolean nextPage() {
        if (chapterPages.isEmpty()) {
            return false;
        }
        if (pageIndex < chapterPages.size() - 1) {
            pageIndex++;
            return true;
        }
        return openChapter(chapter + 1, 0, 0);
    }

    /**
     * The previous page, or the previous chapter's last page before a chapter's first page.
     */
    @Override
    public boolean prevPage() {
        if (chapterPages.isEmpty()) {
            return false;
        }
        if (pageIndex > 0) {
            pageIndex--;
            return true;
        }
        if (!openChapter(chapter - 1, 0, 0)) {
            return false;
        }
        pageIndex = chapterPages.size() - 1;
        return true;
    }

    @Override
    public int getTotalPages() {
        return chapterPages.size();
    }

    /**
     * The index of the current page's line at pY, or -1 past the last line.
     */
    @Override
    public int findPageAtY(float pY) {
        EpubPageLayout page = getCurrentPage();
        return page == null ? -1 : page.findPageAtY(pY);
    }

    /**
     * 1 when the range [start, end) overlaps the current page, else 0.
     */
    @Override
    public int compareRange(MarkPosition start, MarkPosition end) {
        EpubPageLayout page = getCurrentPage();
        return page == null ? 0 : page.compareRange(start, end);
    }

    @Override
    public int getPageIndex() {
        return pageIndex;
    }

    /**
     * The page the x position turns to: the previous one in the left third, the next one in the
     * right third, the current one between.
     */
    @Override
    public int findPageIndexAtX(float pX) {
        if (pX < contentWidth / 3) {
            return pageIndex - 1;
        } else if (pX > contentWidth * 2 / 3) {
            return pageIndex + 1;
        }
        return pageIndex;
    }

    /**
     * The start of the paragraph where the given share of the book's text lies.
     */
    @Override
    public MarkPosition getPositionAt(double pProgress) {
        TextModel m = model();
        MarkPosition pos = new MarkPosition();
        if (m == null || m.getParagraphCount() == 0) {
            return pos;
        }
        long target = (long) (pProgress * m.getTextLength(m.getParagraphCount() - 1));
        for (int c = 0; c < m.getChapterCount(); c++) {
            int first = m.getFirstParagraphIndex(c);
            for (int p = 0; p < m.getParagraphCount(c); p++) {
                if (m.getTextLength(first + p) > target) {
                    pos.setPosition((long) (first + p) << 32);
                    return pos;
                }
            }
        }
        pos.setPosition((long) (m.getParagraphCount() - 1) << 32);
        return pos;
    }

    @Override
    public MarkPosition getRangeStart() {
        EpubPageLayout page = getCurrentPage();
        return page == null ? new MarkPosition() : page.getRangeStart();
    }

    @Override
    public MarkPosition getRangeEnd() {
        EpubPageLayout page = getCurrentPage();
        return page == null ? new MarkPosition() : page.getRangeEnd();
    }

    /**
     * Share of the book's characters before the current page's start, 0 to 1.
     */
    @Override
    public Double getProgress() {
        EpubPageLayout page = getCurrentPage();
        return page == null ? 0d : page.getProgress();
    }

    @Override
    public int getCurrentIndex() {
        return chapter;
    }

    @Override
    public PageProgress getPageProgress() {
        return pageProgress;
    }

    /**
     * The current page's lines, one per row.
     */
    @Override
    public String getPageText() {
        EpubPageLayout page = getCurrentPage();
        return page == null ? "" : page.getPageText();
    }

    @Override
    public boolean isAtStart() {
        return isLayoutReady();
    }

    /**
     * Lays the current chapter out again and keeps the current page's start in view.
     */
    @Override
    public void refreshLayout() {
        EpubPageLayout page = getCurrentPage();
        if (page == null) {
            return;
        }
        TextCursor start = page.getStartPoint();
        openChapter(chapter, start.getParagraphIndex(), start.getElementIndex());
    }

    @Override
    public void clearLayout() {
        chapterPages.clear();
        chapter = -1;
        pageIndex = 0;
    }

    @Override
    public boolean hasMorePages() {
        return !chapterPages.isEmpty()
                && (pageIndex < chapterPages.size() - 1 || chapter < getChapterCount() - 1);
    }

    @Override
    public boolean isLayoutReady() {
        return getCurrentPage() != null;
    }
}
