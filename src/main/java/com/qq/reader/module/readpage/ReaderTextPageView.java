package com.qq.reader.module.readpage;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.Layout;
import android.text.StaticLayout;

import com.qq.reader.common.mark.MarkPosition;
import com.qq.reader.common.utils.AutoPayUtil;
import com.qq.reader.readengine.fileparse.FileParser;
import com.qq.reader.readengine.kernel.BaseReadEngine;
import com.qq.reader.readengine.kernel.PageIndex;
import com.qq.reader.readengine.kernel.engine.LayoutPage;
import com.qq.reader.readengine.kernel.engine.PageLayoutBuffer;
import com.qq.reader.readengine.textmetrics.LineSpacing;

import format.epub.view.TextElementArea;
import format.epub.view.ZLRectNoteArrayList;
import format.epub.view.ZLTextElementAreaArrayList;

/**
 * Paints the pages of a text book: each character where the page layout placed it, and the
 * page number and percent at the foot of the page.
 */
public class ReaderTextPageView extends PagePaintContext {

    private final Paint footPaint;
    private int pageMode;

    public ReaderTextPageView(Context context, BaseReadEngine engine) {
        super(context, engine);
        LineSpacing.updateRatios();
        setTextSize(AutoPayUtil.getFontSize());
        footPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        footPaint.setColor(0xFF888888);
        footPaint.setTextSize(AutoPayUtil.getFontSize() * 0.6F);
    }

    public BaseReadEngine getEngine() {
        return pageController;
    }

    /**
     * The text of the book from start to end.
     */
    @Override
    public String describeMarkRange(MarkPosition start, MarkPosition end) {
        FileParser parser = pageController.getFileParser();
        if (parser == null || start == null || end == null) {
            return "";
        }
        int from = parser.getCharIndex(start.getPosition());
        int to = parser.getCharIndex(end.getPosition());
        return from < to ? parser.getText().substring(from, to) : "";
    }

    @Override
    public void setPageMode(int mode) {
        pageMode = mode;
    }

    public int getPageMode() {
        return pageMode;
    }

    /**
     * The number (from 0) of the laid-out page that index stands for, -1 when there is none.
     */
    private static int pageNumberFor(PageLayoutBuffer buffer, PageIndex index) {
        int page = buffer.getCurrentPage();
        if (index == PageIndex.previous) {
            page--;
        } else if (index == PageIndex.next) {
            page++;
        } else if (index != PageIndex.current) {
            return -1;
        }
        return page >= 0 && page < buffer.getPageCount() ? page : -1;
    }

    @Override
    protected void drawPageContent(Canvas canvas, PageIndex pageindex, ZLTextElementAreaArrayList areas,
            ZLRectNoteArrayList notes, HitRectList hitRects, PageInfo pageInfo, int mode) {
        if (!(pageController.getPageLayout() instanceof PageLayoutBuffer)) {
            drawPagerText(canvas, pageindex);
            return;
        }
        PageLayoutBuffer buffer = (PageLayoutBuffer) pageController.getPageLayout();
        int number = pageNumberFor(buffer, pageindex);
        LayoutPage page = number < 0 ? null : buffer.getPage(number);
        if (page == null) {
            return;
        }
        String text = page.getText();
        for (int i = 0; i * 2 + 1 < page.charCoords.length; i++) {
            char c = text.charAt(i);
            if (c == '\n' || c == '\r') {
                continue;
            }
            canvas.drawText(text, i, i + 1, page.charCoords[i * 2], page.charCoords[i * 2 + 1], textPaint);
        }
        for (TextElementArea area : page.getElementAreas()) {
            areas.add(area);
        }
        if (pageindex == PageIndex.current) {
            textLayout.setAreas(areas);
        }
        if (pageInfo != null) {
            pageInfo.setPageNumberText((number + 1) + "/" + buffer.getPageCount());
            long length = pageController.getTotalLength();
            pageInfo.setPercent(length > 0 ? page.getEndOffset() * 100.0 / length : 100.0);
            String foot = pageInfo.getPageNumberText() + "  " + String.format("%.1f%%", pageInfo.getPercent());
            canvas.drawText(foot, getLeftMargin(), getHeight() - getBottomMargin() / 2F, footPaint);
        }
    }

    /**
     * A pager that places no characters itself (an EPUB chapter): the text of its page on screen,
     * broken into lines of the content width.
     */
    private void drawPagerText(Canvas canvas, PageIndex pageindex) {
        if (pageindex != PageIndex.current || getContentWidth() <= 0) {
            return;
        }
        String text = pageController.getPageLayout().getPageText();
        if (text == null || text.length() == 0) {
            return;
        }
        StaticLayout layout = new StaticLayout(text, textPaint, getContentWidth(), Layout.Alignment.ALIGN_NORMAL,
                1F, 0F, false);
        canvas.save();
        canvas.translate(getLeftMargin(), getTopMargin());
        layout.draw(canvas);
        canvas.restore();
    }

    /**
     * A text page has no links or notes to touch.
     */
    @Override
    public boolean handleTouch(int x, int y) {
        return false;
    }

    @Override
    public int getPageCount() {
        return pageController.getPageCount();
    }

    @Override
    public void onResume() {
        refreshConfig();
    }

    @Override
    public void onPause() {
    }

    @Override
    public boolean isReady() {
        return pageController.getPageLayout().isLayoutReady();
    }

    /**
     * The bitmap the page was last painted into; null drops it so the page paints anew.
     */
    public android.graphics.Bitmap cachedBitmap;

    /**
     * The page has been painted into its bitmap.
     */
    public boolean isDrawn() {
        return cachedBitmap != null && !cachedBitmap.isRecycled();
    }
}
