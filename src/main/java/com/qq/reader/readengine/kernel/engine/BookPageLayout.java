package com.qq.reader.readengine.kernel.engine;

import android.text.TextPaint;

import com.qq.reader.common.mark.Mark;
import com.qq.reader.common.mark.MarkPosition;
import com.qq.reader.module.readpage.PagePaintContext;
import com.qq.reader.module.readpage.ReaderPageController;
import com.qq.reader.readengine.fileparse.FileParser;
import com.qq.reader.readengine.fileparse.TxtFileParser;
import com.qq.reader.readengine.kernel.PageProgress;
import com.qq.reader.readengine.textmetrics.TextWidthMeasurer;

import java.util.ArrayList;
import java.util.List;

/**
 * The paginator of a text book: breaks the parser's text into lines that fit the page painter's
 * content width and into pages of as many lines as its content height holds. A line ends at a
 * line feed or before the first character that would cross the right edge.
 */
public class BookPageLayout extends PageLayoutBuffer implements ReaderPageController {

    private FileParser fileParser;
    private PagePaintContext readPage;
    private final TextWidthMeasurer measurer = new TextWidthMeasurer();
    private final com.qq.reader.readengine.kernel.ReadSettings settings =
            new com.qq.reader.readengine.kernel.ReadSettings(null);
    private boolean active = true;
    private boolean refreshPending;
    /** Byte offset the next locatePage shows; -1 when none is asked for. */
    private long targetOffset = -1;
    /** Byte offset of the page start shown before the last relayout. */
    private long keepOffset = 0;
    private int laidWidth;
    private int laidHeight;
    private float laidTextSize;

    public BookPageLayout() {
        settings.setLayoutMode(1);
    }

    public void setReadPage(PagePaintContext readPage) {
        this.readPage = readPage;
    }

    @Override
    public void setFileParser(FileParser fp) {
        fileParser = fp;
        if (fp != null) {
            setEncoding(fp.getEncoding());
        }
        clearLayout();
        keepOffset = 0;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public boolean isActive() {
        return active;
    }

    public void setRefreshPending(boolean refreshPending) {
        this.refreshPending = refreshPending;
    }

    public boolean isRefreshPending() {
        return refreshPending;
    }

    private boolean canLayout() {
        return fileParser != null && readPage != null && readPage.getContentWidth() > 0
                && readPage.getContentHeight() > 0;
    }

    /**
     * Lays out the pages from page startPage on (from the start of the book when there is no such
     * page), keeping the pages before it. Without forceAppend, a finished layout stays as it is.
     */
    public void appendPages(FileParser fp, int startPage, boolean forceAppend) {
        if (fp != fileParser) {
            setFileParser(fp);
        }
        if ((!forceAppend && isLayoutDone()) || !canLayout()) {
            return;
        }
        int fromIndex = 0;
        if (startPage > 0 && startPage < getPageCount()) {
            fromIndex = getPage(startPage).getStartIndex();
            while (getPageCount() > startPage) {
                removeLastPage();
            }
        } else {
            rememberStart();
            clearPages();
        }
        paginate(fromIndex);
    }

    public boolean isBuffered() {
        return hasPages();
    }

    /**
     * True when the page size or the text size changed since the pages were laid out.
     */
    public boolean needsRelayout() {
        return readPage != null && (readPage.getWidth() != laidWidth || readPage.getHeight() != laidHeight
                || readPage.getTextPaint().getTextSize() != laidTextSize);
    }

    public void relayout(boolean goLast) {
        rememberStart();
        clearPages();
        setLayoutDone(false);
        if (canLayout()) {
            paginate(0);
        }
    }

    /**
     * Shows the page holding the position asked for by gotoPosition, else the page holding the
     * start of the page shown before. goLast shows the last page when neither is known.
     */
    public void locatePage(boolean goLast) {
        if (!hasPages()) {
            setCurrentPage(0);
            return;
        }
        long offset = targetOffset >= 0 ? targetOffset : keepOffset;
        if (offset < 0 && goLast) {
            setCurrentPage(getPageCount() - 1);
        } else {
            setCurrentPage(findPageByOffset(offset));
        }
        if (targetOffset >= 0) {
            targetOffset = -1;
        }
        keepOffset = getPage(getCurrentPage()).getStartOffset();
    }

    public void refreshBuffered(boolean goLast) {
        locatePage(goLast);
    }

    /**
     * Drops the painted pages so each is painted again from the buffer.
     */
    public void clearBuffer() {
        if (readPage != null && readPage.pageCache != null) {
            readPage.pageCache.clearIndexes();
        }
    }

    public boolean isPagingDone() {
        return isLayoutDone();
    }

    private void rememberStart() {
        if (hasPages() && getCurrentPage() < getPageCount()) {
            keepOffset = getPage(getCurrentPage()).getStartOffset();
        }
    }

    /**
     * The last page that starts at or before offset.
     */
    public int findPageByOffset(long offset) {
        int found = 0;
        for (int i = 0; i < getPageCount(); i++) {
            if (getPage(i).getStartOffset() <= offset) {
                found = i;
            } else {
                break;
            }
        }
        return found;
    }

    private void paginate(int fromIndex) {
        String text = fileParser.getText();
        TextPaint paint = readPage.getTextPaint();
        int width = readPage.getContentWidth();
        int height = readPage.getContentHeight();
        float lineHeight = readPage.getLineHeight();
        float textHeight = paint.descent() - paint.ascent();
        // A page holds at least one line, also when a font reports no line height.
        int linesPerPage = lineHeight > 0 ? Math.max(1, (int) ((height - textHeight) / lineHeight) + 1) : 1;
        float left = PagePaintContext.getLeftMargin();
        float top = PagePaintContext.getTopMargin() - paint.ascent();
        measurer.resetCache();
        int index = fromIndex;
        do {
            LayoutPage page = layoutPage(text, index, width, linesPerPage, left, top, lineHeight, paint);
            addPage(page);
            index = page.getEndIndex();
        } while (index < text.length());
        laidWidth = readPage.getWidth();
        laidHeight = readPage.getHeight();
        laidTextSize = paint.getTextSize();
        setLayoutDone(true);
        notifyListeners(this);
    }

    private LayoutPage layoutPage(String text, int start, int width, int linesPerPage, float left, float top,
            float lineHeight, TextPaint paint) {
        List<Float> coords = new ArrayList<Float>();
        List<Integer> lineStarts = new ArrayList<Integer>();
        lineStarts.add(0);
        int line = 0;
        float x = 0;
        int i = start;
        while (i < text.length()) {
            char c = text.charAt(i);
            float y = top + line * lineHeight;
            if (c == '\n') {
                coords.add(left + x);
                coords.add(y);
                i++;
                line++;
                x = 0;
                if (line >= linesPerPage) {
                    break;
                }
                lineStarts.add(i - start);
                continue;
            }
            if (c == '\r') {
                coords.add(left + x);
                coords.add(y);
                i++;
                continue;
            }
            float w = measurer.measureCharWidth(c, paint);
            if (x > 0 && x + w > width) {
                line++;
                x = 0;
                if (line >= linesPerPage) {
                    break;
                }
                lineStarts.add(i - start);
                y = top + line * lineHeight;
            }
            coords.add(left + x);
            coords.add(y);
            x += w;
            i++;
        }
        float[] charCoords = new float[coords.size()];
        for (int k = 0; k < charCoords.length; k++) {
            charCoords[k] = coords.get(k);
        }
        long[] charOffsets = new long[i - start];
        for (int k = 0; k < charOffsets.length; k++) {
            charOffsets[k] = fileParser.getByteOffset(start + k);
        }
        int[] starts = new int[lineStarts.size()];
        for (int k = 0; k < starts.length; k++) {
            starts[k] = lineStarts.get(k);
        }
        return new LayoutPage(settings, text.substring(start, i), start, i, fileParser.getByteOffset(i),
                charCoords, charOffsets, starts);
    }

    /**
     * Moves to the next page; the painted pages move back one place with it.
     */
    @Override
    public boolean nextPage() {
        if (!hasMorePages()) {
            return false;
        }
        setCurrentPage(getCurrentPage() + 1);
        keepOffset = getPage(getCurrentPage()).getStartOffset();
        if (readPage != null && readPage.pageCache != null) {
            readPage.pageCache.shiftPages(true);
        }
        return true;
    }

    @Override
    public boolean prevPage() {
        if (!hasPages() || getCurrentPage() <= 0) {
            return false;
        }
        setCurrentPage(getCurrentPage() - 1);
        keepOffset = getPage(getCurrentPage()).getStartOffset();
        if (readPage != null && readPage.pageCache != null) {
            readPage.pageCache.shiftPages(false);
        }
        return true;
    }

    public ReaderPageController getPageView() {
        return this;
    }

    /**
     * A mark at the start of line lineIdx of the page on screen, named after the line.
     */
    public Mark getMarkAt(int lineIdx) {
        if (!hasPages() || lineIdx < 0 || lineIdx >= getPage(getCurrentPage()).getLineCount()) {
            return null;
        }
        LayoutPage page = getPage(getCurrentPage());
        int from = page.getLineStart(lineIdx);
        int to = lineIdx + 1 < page.getLineCount() ? page.getLineStart(lineIdx + 1) : page.getText().length();
        Mark mark = new Mark().setStartPoint(fileParser.getByteOffset(page.getStartIndex() + from))
                .setChapterName(page.getText().substring(from, to).trim());
        if (fileParser instanceof TxtFileParser) {
            mark.setFilePath(((TxtFileParser) fileParser).getPath());
        }
        return mark;
    }

    /**
     * How far the end of the page on screen is through the file, 0 to 100.
     */
    public Double getPercent() {
        if (!hasPages() || fileParser == null) {
            return 0.0;
        }
        long length = fileParser.getLength();
        if (length <= 0) {
            return 100.0;
        }
        return getPage(getCurrentPage()).getEndOffset() * 100.0 / length;
    }

    public long getTotalLength() {
        return fileParser != null ? fileParser.getLength() : 0;
    }

    /**
     * Asks for the page holding pos; the next locatePage shows it. False when pos lies outside
     * the file.
     */
    public boolean gotoPosition(MarkPosition pos, boolean isInLastPage) {
        if (pos == null || pos.getPosition() < 0 || pos.getPosition() > getTotalLength()) {
            return false;
        }
        targetOffset = pos.getPosition();
        if (isLayoutDone() && !refreshPending) {
            locatePage(isInLastPage);
        }
        return true;
    }

    @Override
    public int getTotalPages() {
        return getPageCount();
    }

    @Override
    public int findPageAtY(float pY) {
        return getCurrentPage();
    }

    /**
     * 1 + the index of the laid-out page holding start when the range [start, end) is on one,
     * else 0.
     */
    @Override
    public int compareRange(MarkPosition start, MarkPosition end) {
        for (int i = 0; i < getPageCount(); i++) {
            LayoutPage page = getPage(i);
            if (start.getPosition() < page.getEndOffset() && end.getPosition() > page.getStartOffset()) {
                return i + 1;
            }
        }
        return 0;
    }

    @Override
    public int getPageIndex() {
        return getCurrentPage();
    }

    @Override
    public int findPageIndexAtX(float pX) {
        return getCurrentPage();
    }

    /**
     * The start of the page that holds the point pProgress percent through the file.
     */
    @Override
    public MarkPosition getPositionAt(double pProgress) {
        long offset = (long) (getTotalLength() * pProgress / 100.0);
        MarkPosition pos = new MarkPosition();
        pos.setPosition(hasPages() ? getPage(findPageByOffset(offset)).getStartOffset() : offset);
        return pos;
    }

    @Override
    public MarkPosition getRangeStart() {
        MarkPosition pos = new MarkPosition();
        pos.setPosition(hasPages() ? getPage(getCurrentPage()).getStartOffset() : keepOffset);
        return pos;
    }

    @Override
    public MarkPosition getRangeEnd() {
        MarkPosition pos = new MarkPosition();
        pos.setPosition(hasPages() ? getPage(getCurrentPage()).getEndOffset() : keepOffset);
        return pos;
    }

    @Override
    public Double getProgress() {
        return getPercent();
    }

    @Override
    public int getCurrentIndex() {
        return getCurrentPage();
    }

    @Override
    public PageProgress getPageProgress() {
        if (!hasPages()) {
            return null;
        }
        pageProgress.setCurrentPage(getCurrentPage() + 1);
        pageProgress.setTotalPage(getPageCount());
        return pageProgress;
    }

    @Override
    public String getPageText() {
        return hasPages() ? getPage(getCurrentPage()).getText() : "";
    }

    /**
     * True once the pages are laid out: the engine turns nothing before that.
     */
    @Override
    public boolean isAtStart() {
        return isLayoutDone();
    }

    @Override
    public void refreshLayout() {
        relayout(false);
        locatePage(false);
        clearBuffer();
    }

    @Override
    public void clearLayout() {
        rememberStart();
        clearPages();
        setCurrentPage(0);
        setLayoutDone(false);
    }

    @Override
    public boolean hasMorePages() {
        return hasPages() && getCurrentPage() < getPageCount() - 1;
    }

    @Override
    public boolean isLayoutReady() {
        return isLayoutDone();
    }
}
