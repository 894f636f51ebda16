package com.qq.reader.readengine.kernel.epub;

import com.qq.reader.common.mark.Mark;
import com.qq.reader.common.mark.MarkPosition;
import com.qq.reader.module.readpage.PagePaintContext;
import com.qq.reader.module.readpage.ReaderPageController;
import com.qq.reader.plugin.tts.TtsPlayer;
import com.qq.reader.readengine.kernel.BaseReadEngine;

import format.epub.common.text.model.TextModel;

import java.io.IOException;

/**
 * The engine for EPUB books: the EpubFileParser's text model, paged chapter by chapter by an
 * EpubPager. Positions are offset MarkPositions: the book-wide paragraph index in the high 32
 * bits and the element (character of the paragraph) in bits 8 to 31.
 */
public class EpubReadEngine extends BaseReadEngine {

    private final EpubPager pager = new EpubPager();

    public EpubReadEngine() {
        super();
        this.pageLayout = pager;
        ttsPlayer = new TtsPlayer(this.pageLayout);
    }

    /**
     * The pager lays out for the paint context's content size and text size.
     */
    @Override
    public void setReadPage(PagePaintContext pReadPage) {
        super.setReadPage(pReadPage);
        pager.setReadPage(pReadPage);
    }

    public int getChapterCount() {
        return pager.getChapterCount();
    }

    public int getChapterIndex() {
        return pager.getChapterIndex();
    }

    public String getChapterTitle(int chapter) {
        TextModel model = ((EpubFileParser) fileParser).getTextModel();
        return model == null ? null : model.getChapterTitle(chapter);
    }

    /**
     * Shows the first page of the chapter; false when there is no such chapter.
     */
    public boolean gotoChapter(int chapter) {
        return pager.openChapter(chapter, 0, 0);
    }

    /**
     * Shows the page holding the position. pNeedUk asks for the last page of its chapter.
     */
    @Override
    public boolean gotoPosition(MarkPosition pPosition, boolean pNeedUk, boolean pRedraw, boolean pJumptoComment)
            throws IOException {
        boolean result = pager.openPosition(pPosition, pNeedUk);
        if (result && pRedraw && readPage != null) {
            readPage.notifyPageRefresh();
        }
        return result;
    }

    /**
     * Lays the current chapter out again (for the paint context's size when it has one).
     */
    @Override
    public void refresh(boolean pUseScrollPosition, boolean pRepaint, boolean pClearLayout) {
        if (pClearLayout) {
            pager.refreshLayout();
        }
        if (pRepaint && readPage != null) {
            readPage.notifyPageRefresh();
        }
    }

    @Override
    public boolean addMark(Mark pAdd) {
        return false;
    }

    @Override
    public Mark getMarkAt(int pLineIdx) {
        return null;
    }

    @Override
    public ReaderPageController getPageView() {
        return pager;
    }

    @Override
    public long getTotalLength() {
        return ((EpubFileParser) fileParser).getTextLength();
    }

    /**
     * Characters between two positions; negative when to lies before from.
     */
    public int getOffsetBetween(long from, long to) {
        return (int) (charsBefore(to) - charsBefore(from));
    }

    /**
     * The position offset characters after the start of the book-wide paragraph.
     */
    public long getPositionOf(int paragraph, int offset) {
        TextModel model = ((EpubFileParser) fileParser).getTextModel();
        int p = paragraph;
        int left = offset;
        while (p < model.getParagraphCount() - 1 && left >= model.getTextLength(p) - model.getTextLength(p - 1)) {
            left -= model.getTextLength(p) - model.getTextLength(p - 1);
            p++;
        }
        return ((long) p << 32) | ((long) left << 8);
    }

    private long charsBefore(long position) {
        TextModel model = ((EpubFileParser) fileParser).getTextModel();
        return model.getTextLength((int) (position >> 32) - 1) + ((position >> 8) & 0xffffff);
    }

    @Override
    public void onRelease() {
        pager.clearLayout();
    }
}
