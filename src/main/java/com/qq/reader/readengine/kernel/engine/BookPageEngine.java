/*
 * Acts as a read engine that passes paging, positioning, progress and page-view lookups to one
 * BookPageLayout held in pageBuffer. The constructor installs that buffer as the inherited
 * pageLayout and hands it to the TTS player, so the base class, the player and this engine share
 * one layout state. refresh appends pages from the current parser starting at page 0, then either
 * relays out or reuses the buffer, optionally clears it, and finally drops the pending-refresh
 * flag. gotoPosition moves within the buffer and, unless told otherwise, runs that refresh.
 */
package com.qq.reader.readengine.kernel.engine;

import com.qq.reader.common.mark.Mark;
import com.qq.reader.common.mark.MarkPosition;
import com.qq.reader.module.readpage.PagePaintContext;
import com.qq.reader.module.readpage.ReaderPageController;
import com.qq.reader.plugin.tts.TtsPlayer;
import com.qq.reader.readengine.fileparse.FileParser;
import com.qq.reader.readengine.fileparse.PagelessFileParser;
import com.qq.reader.readengine.kernel.BaseReadEngine;

import java.io.IOException;

public class BookPageEngine extends BaseReadEngine {

    BookPageLayout pageBuffer = new BookPageLayout();

    public void appendPage(FileParser fileParser, int startPage,
            boolean forceAppend) {
        pageBuffer.appendPages(fileParser, startPage, forceAppend);
    }

    public void refreshPage(boolean goLast, boolean notNotifySizeChanged) {
        // A relayout plus locate happens when the caller forces it, nothing is buffered yet, or
        // the buffer asks for relayout; only otherwise are the buffered pages refreshed in place.
        if (notNotifySizeChanged || !pageBuffer.isBuffered() || pageBuffer.needsRelayout()) {
            pageBuffer.relayout(goLast);
            pageBuffer.locatePage(goLast);
        } else
            pageBuffer.refreshBuffered(goLast);
    }

    public BookPageEngine() {
        super();
        // This must run before the TtsPlayer is built, since the player receives this.pageLayout
        // and must see the same buffer.
        this.pageLayout = pageBuffer;
        ttsPlayer = new TtsPlayer(this.pageLayout);
    }
    
    @Override
    public void setReadPage(PagePaintContext readPage) {
        this.readPage = readPage;
        pageBuffer.setReadPage(readPage);
    }
    
    @Override
    public int getPageCount() {
        return pageBuffer.getPageCount();
    }

    protected void clearBuffer() {
        pageBuffer.clearBuffer();
    }

    @Override
    public boolean isPagingDone() {
        return pageBuffer.isPagingDone();
    }

    @Override
    public Mark getMarkAt(int offset) {
        return pageBuffer.getMarkAt(offset);
    }

    @Override
    public Double getPercent() {
        return pageBuffer.getPercent();
    }

    @Override
    public long getTotalLength() {
        return pageBuffer.getTotalLength();
    }

    @Override
    public boolean gotoPosition(MarkPosition pos, boolean isInLastPage,
            boolean goNewPage, boolean notNotifySizeChanged) throws IOException {
        boolean result = pageBuffer.gotoPosition(pos, isInLastPage);
        // With the flag false this calls refresh(goNewPage, true, true), so refreshPage(true,
        // true) always takes the relayout branch with goLast true, and the buffer is cleared
        // afterward only when goNewPage is true.
        if (!notNotifySizeChanged)
            refresh(goNewPage, true, true);
        return result;
    }

    @Override
    public boolean addMark(Mark mark) {
        // This engine stores no marks and always reports false.
        return false;
    }
    
    @Override
    public void refresh(boolean resetBuffer, boolean needRefreshPageBuffer,
            boolean forceRefreshPageBuffer) {
        appendPage(fileParser, 0, true);
        refreshPage(needRefreshPageBuffer, forceRefreshPageBuffer);
        // Clearing happens only after pages were appended and refreshed.
        if (resetBuffer)
            clearBuffer();
        pageBuffer.setRefreshPending(false);
    }

    @Override
    public ReaderPageController getPageView() {
        return pageBuffer.getPageView();
    }
    
    @Override
	public final String getPageNumberText() {
		// An empty string is shown for chapters of read type 1 or for pageless parsers; the null
		// checks cover a missing parser or missing chapter info.
		if (fileParser != null
				&& fileParser.getChapterInfo() != null
				&& fileParser.getChapterInfo().getReadType() == 1)
			return "";
		if (fileParser instanceof PagelessFileParser)
			return "";
		return super.getPageNumberText();
	}
    
    @Override
    public void onRelease() {
    	pageBuffer.setActive(false);
    }

}
