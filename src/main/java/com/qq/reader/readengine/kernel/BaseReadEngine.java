/*
 * Reading-engine base that fronts a page layout (ReadPager), a file parser, a paint context and a
 * TTS player, and forwards most queries to the pager. setFileParser hands the same parser to the
 * pager and to the TTS player, so both read through it. pageLayout and ttsPlayer are not assigned
 * here, so they must be set before any method that uses them is called. The layout-changing calls
 * (moveBy, turnToNext, resetPage) first require isReady and then re-run the pager's refreshLayout.
 * setReadMode toggles line spacing, updates the pager's mode and reports the change to an optional
 * Handler, while marks, jumps and repaint are left to subclasses.
 */
package com.qq.reader.readengine.kernel;

import android.os.Handler;
import android.os.Message;

import com.qq.reader.common.mark.Mark;
import com.qq.reader.common.mark.MarkPosition;
import com.qq.reader.module.readpage.PagePaintContext;
import com.qq.reader.module.readpage.ReaderPageController;
import com.qq.reader.plugin.tts.TtsController;
import com.qq.reader.plugin.tts.TtsPlayer;
import com.qq.reader.plugin.tts.model.TtsSegment;
import com.qq.reader.readengine.fileparse.FileParser;
import com.qq.reader.readengine.textmetrics.LineSpacing;

import java.io.IOException;

public abstract class BaseReadEngine {

    protected ReadPager pageLayout;
    protected FileParser fileParser;
    protected PagePaintContext readPage;
    protected TtsPlayer ttsPlayer;
    /**
     * Optional; when null, setReadMode still changes the mode but posts no message.
     */
    protected Handler handler;

    /**
     * Ready here means the pager reports it is at its start; moveBy, turnToNext and resetPage do
     * nothing and return false otherwise.
     */
    public boolean isReady() {
        return pageLayout.isAtStart();
    }

    public ReadPager getPageLayout() {
        return pageLayout;
    }

    public void setReadPage(PagePaintContext pReadPage) {
        readPage = pReadPage;
    }

    public PagePaintContext getReadPage() {
        return readPage;
    }

    /**
     * The same parser goes to the engine, the pager and the TTS player; pageLayout and ttsPlayer
     * must be non-null or this throws NullPointerException.
     */
    public void setFileParser(FileParser fp) {
        fileParser = fp;
        pageLayout.setFileParser(fp);
        ttsPlayer.setFileParser(fp);
    }

    public FileParser getFileParser() {
        return fileParser;
    }

    /**
     * Returns the pager's total page count, and when it is exactly 1 also starts the TTS player,
     * discarding the start result. For EpubPageLayout the count is 1 only once its layout is done.
     */
    public int getPageState() {
        int result = pageLayout.getTotalPages();
        if (result == 1) {
            startTts();
        }
        return result;
    }

    /**
     * Gives the pager's page index; EpubPageLayout always answers 0.
     */
    public int getPageCount() {
        return pageLayout.getPageIndex();
    }

    public int findPageAt(float pY) {
        return pageLayout.findPageAtY(pY);
    }

    public int findPageIndexAt(float pX) {
        return pageLayout.findPageIndexAtX(pX);
    }

    public Double getPercent() {
        return pageLayout.getProgress();
    }

    public MarkPosition getCurrentPosition() {
        return pageLayout.getRangeStart();
    }

    /**
     * Builds "current/total", e.g. current 0 and total 12 gives "1/12" because a current page at
     * or below 0 is shown as 1; without page progress the text is empty.
     */
    public String getPageNumberText() {
        PageProgress pp = pageLayout.getPageProgress();
        if (pp == null) {
            return "";
        }
        int currentPage = pp.getCurrentPage();
        if (currentPage <= 0) {
            currentPage = 1;
        }
        int totalPage = pp.getTotalPage();
        StringBuffer sb = new StringBuffer().append(currentPage).append("/").append(totalPage);
        return sb.toString();
    }

    public MarkPosition getPositionAt(double pProgress) {
        return pageLayout.getPositionAt(pProgress);
    }

    /**
     * Passes pY to the paint context as the text size, then re-lays out the pager so its pages
     * follow the new size.
     */
    public boolean moveBy(float pY) {
        if (!isReady()) return false;
        getReadPage().setTextSize(pY);
        pageLayout.refreshLayout();
        return true;
    }

    /**
     * Calls the paint context's onResume and then re-lays out the pager; when not ready neither
     * happens and false is returned.
     */
    public boolean turnToNext() {
        if (!isReady()) return false;
        getReadPage().onResume();
        pageLayout.refreshLayout();
        return true;
    }

    /**
     * The paint context reloads its configuration first, so the following refreshLayout runs with
     * the new settings.
     */
    public boolean resetPage() {
        if (!isReady()) return false;
        readPage.refreshConfig();
        pageLayout.refreshLayout();
        return true;
    }

    public int getReadMode() {
        return pageLayout.getMode();
    }

    /**
     * Line spacing is switched on for mode 2 only and off for every other mode, even when the mode
     * is unchanged. A pager starts with mode -1, so the first call sets the mode without a
     * relayout, and later changes do relayout. Every actual change is posted to the handler with
     * the new mode in arg1.
     */
    public void setReadMode(int pMode) {
        int oldMode = pageLayout.getMode();
        if (pMode == 2) {
            LineSpacing.setEnabled(true);
        } else {
            LineSpacing.setEnabled(false);
        }
        if (oldMode == pMode) return;

        pageLayout.setMode(pMode);
        if (oldMode != -1) {
            pageLayout.refreshLayout();
        }

        if (handler != null) {
            Message msg = Message.obtain();
            msg.what = 0x4d4;
            msg.arg1 = pMode;
            handler.sendMessage(msg);
        }
    }

    public void setHandler(Handler pHandler) {
        handler = pHandler;
    }

    public abstract boolean addMark(Mark pAdd);

    public abstract Mark getMarkAt(int pLineIdx);

    public abstract boolean gotoPosition(MarkPosition pPosition, boolean pNeedUk, boolean pRedraw, boolean pJumptoComment)
            throws IOException;

    public abstract void refresh(boolean pUseScrollPosition, boolean pRepaint, boolean pClearLayout);


    public abstract ReaderPageController getPageView();

    public void onRelease() {
        // no op
    }

    /**
     * Paging is done once the pager has no further pages; for EpubPageLayout that is when its end
     * cursor reaches the end of the last paragraph.
     */
    public boolean isPagingDone() {
        return !pageLayout.hasMorePages();
    }

    public abstract long getTotalLength();

    public boolean isTtsPlaying() {
        return ttsPlayer.isPlaying();
    }

    public boolean startTts() {
        return ttsPlayer.start();
    }

    public void setTtsSpeed(int percent) {
        ttsPlayer.setSpeed(percent);
    }

    /**
     * Asks the pager how the segment's start and end relate to its visible range. A result of 0 or
     * below marks the segment not found, and a positive result is stored as the segment's range
     * index. With EpubPageLayout the result is 1 on overlap, so the index becomes 1.
     */
    public void findTtsSegment(TtsSegment pSegment) {
        int compareResult = pageLayout.compareRange(pSegment.getStartPosition(), pSegment.getEndPosition());
        if (compareResult <= 0) {
            pSegment.setFound(false);
            return;
        } else {
            pSegment.setRangeIndex(compareResult);
            pSegment.setFound(true);
        }
    }

    public TtsController getTtsController() {
        return ttsPlayer.getController();
    }

    public void bindTts() {
        ttsPlayer.bind(this);
    }

    public void releaseTts() {
        ttsPlayer.release();
    }
}
