package com.qq.reader.module.readpage;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.TextUtils;

import com.dravovel.nyb.R;
import com.qq.reader.ReaderApplication;
import com.qq.reader.activity.ReaderBaseActivity;
import com.qq.reader.common.utils.ConvertUtil;
import com.qq.reader.common.utils.ResourceUtil;
import com.qq.reader.module.bookchapter.online.OnlineBookInfo;
import com.qq.reader.readengine.model.IBook;

import java.util.List;

public class BookInfoPainter {

    /**
     * One paint is reused for every section; drawPage changes its text size per section and
     * restores only the colour around the title.
     */
    private TextPaint paint;

    /**
     * These three are set on each drawPage call from the wide or narrow values below.
     */
    private float leftMargin;
    private float topY;
    private float gap;
    private float titleTextSize;
    private float labelTextSize;
    private float authorTextSize;
    private float rightsTextSize;
    private float titleTopWide;
    private float gapWide;
    private float leftMarginWide;
    private float gapNarrow;
    private float titleTopNarrow;
    private float leftMarginNarrow;
    private float titleBottomGap;
    private float small;
    private float middle;
    private float large;
    private float margin37;
    private float bottomMargin;
    private float margin38;
    private float sectionGap;
    /**
     * Colour used only for the title; it stays 0, a fully transparent ARGB value, until
     * setTextColor is called.
     */
    private int textColor;

    private Context context;
    private String bookName;
    private String author;
    private IBook book;
    private OnlineBookInfo bookTailInfo;
    private String rightsInfo;
    /**
     * Static, so an offset set through setBottomOffset lifts the rights block on every painter
     * instance.
     */
    private static int bottomOffset = 0;
    private float scale;

    public BookInfoPainter(Context context, float scale) {
        this.context = context;
        this.scale = scale;
        initPaint();
        // Sizes are read with getDimensionPixelOffset, so each is a whole pixel count truncated
        // from the scaled dp value.
        titleTextSize = context.getResources().getDimensionPixelOffset(R.dimen.common_dp_31);
        authorTextSize = context.getResources().getDimensionPixelOffset(R.dimen.common_dp_15);
        titleTopWide = context.getResources().getDimensionPixelOffset(R.dimen.common_dp_110);
        gapWide = context.getResources().getDimensionPixelOffset(R.dimen.common_dp_37);
        bottomMargin = context.getResources().getDimensionPixelOffset(R.dimen.common_dp_38);
        small = context.getResources().getDimensionPixelOffset(R.dimen.common_dp_2);
        middle = context.getResources().getDimensionPixelOffset(R.dimen.common_dp_5);
        margin37 = context.getResources().getDimensionPixelOffset(R.dimen.common_dp_6);
        large = context.getResources().getDimensionPixelOffset(R.dimen.common_dp_9);
        titleBottomGap = context.getResources().getDimensionPixelOffset(R.dimen.common_dp_16);
        titleTopNarrow = context.getResources().getDimensionPixelOffset(R.dimen.common_dp_55);
        leftMarginWide = context.getResources().getDimensionPixelOffset(R.dimen.common_dp_80);
        gapNarrow = context.getResources().getDimensionPixelOffset(R.dimen.common_dp_30);
        margin38 = context.getResources().getDimensionPixelOffset(R.dimen.common_dp_38);
        leftMarginNarrow = context.getResources().getDimensionPixelOffset(R.dimen.common_dp_40);
        sectionGap = context.getResources().getDimensionPixelOffset(R.dimen.common_dp_20);
        labelTextSize = context.getResources().getDimensionPixelOffset(R.dimen.common_dp_18);
        rightsTextSize = context.getResources().getDimensionPixelOffset(R.dimen.common_dp_14);
        rightsInfo = context.getResources().getString(R.string.rights_info);

    }

    /**
     * Sets the colour of the shared paint, which the author line and the whole rights block draw
     * with; the title uses textColor instead.
     */
    public void setPaintColor(int color) {
        paint.setColor(color);
    }

    public void setTextColor(int color) {
        this.textColor = color;
    }

    public void setTypeface(Typeface tf) {
        paint.setTypeface(tf);
    }

    private void initPaint() {
        paint = new TextPaint();
        paint.setAntiAlias(true);
        paint.setDither(false);
        paint.setTypeface(Typeface.SANS_SERIF);
        paint.setTextSize(context.getResources().getDimensionPixelOffset(R.dimen.common_dp_17));
        paint.setColor(0xff000000);
        paint.setTextAlign(Paint.Align.LEFT);
    }

    public void drawPage(int pageH, int pageW, Canvas canvas, IBook book) {
        // A square page counts as portrait and gets the narrow left margin with the larger top
        // offset and gap.
        boolean portrait = pageW <= pageH;
        if (portrait) {
            leftMargin = leftMarginNarrow;
            topY = titleTopWide;
            gap = gapWide;
        } else {
            leftMargin = leftMarginWide;
            topY = titleTopNarrow;
            gap = gapNarrow;
        }

        loadBookInfo(book);

        // 画标题
        paint.setTextSize(titleTextSize);
        float fontHeight = paint.descent() - paint.ascent();
        // The step between title lines is 1.4 times the font height; for a 40px font height that
        // is 56px.
        float gap = 1.4f * fontHeight;
        float textLeft = leftMargin;
        float textWidth = pageW - 2 * textLeft;
        // Lines wrap to the page width minus both margins, but each line is then centred on the
        // full page width.
        List<char[]> lines = ResourceUtil.splitLines(bookName, paint, textWidth);

        float top = topY;
        int tempColor = paint.getColor();
        paint.setColor(textColor);
        for (int n = 0; n < lines.size(); n++) {
            char lineBuff[] = lines.get(n);
            float lineWidth = paint.measureText(lineBuff, 0, lineBuff.length);
            float lineLeft = (pageW - lineWidth) / 2f;
            // drawText takes a baseline, so subtracting the negative ascent moves the text down by
            // its ascent and puts the glyph tops at top.
            canvas.drawText(lineBuff, 0, lineBuff.length, lineLeft, top
                    - paint.ascent(), paint);
            // The last line advances by the plain font height rather than the line step, so
            // titleBottomGap is measured from the bottom of the title text.
            if (n == lines.size() - 1) {
                top = top + paint.descent() - paint.ascent();
            } else {
                top += gap;
            }
        }
        paint.setColor(tempColor);

        // 画作者
        top += titleBottomGap;
        paint.setTextSize(authorTextSize);
        fontHeight = paint.descent() - paint.ascent();
        gap = 1.4f * fontHeight;
        textLeft = leftMargin;
        textWidth = pageW - 2 * textLeft;
        // The author name gets the suffix appended; wrapped lines are centred and each advances by
        // the full step, including the last.
        lines = ResourceUtil.splitLines(author + "  著", paint, textWidth);
        for (int n = 0; n < lines.size(); n++) {
            char lineBuff[] = lines.get(n);
            float lineWidth = paint.measureText(lineBuff, 0, lineBuff.length);
            float lineLeft = (pageW - lineWidth) / 2f;
            canvas.drawText(lineBuff, 0, lines.get(n).length, lineLeft, top
                    - paint.ascent(), paint);
            top += gap;
        }

        // 版权
        if ((book.getReadType() == 0 && book.getBookNetId() <= 0) || ((ReaderBaseActivity) context).isInMulti()) {
            return;
        }
        // From here the layout runs upward: the rights line sits just above the bottom margin plus
        // the static offset.
        top = pageH - bottomMargin - bottomOffset;
        paint.setTextSize(rightsTextSize);
        fontHeight = paint.descent() - paint.ascent();
        top -= fontHeight;
        canvas.drawText(rightsInfo, leftMargin, top - paint.ascent(), paint);
        top -= small;
        textLeft = leftMargin;
        textWidth = pageW - 2 * textLeft;
        String copyright = ReaderApplication.getInstance().getString(
                R.string.default_publish_copyright_info,
                ReaderApplication.getInstance().getString(R.string.app_name));
        lines = ResourceUtil.splitLines(copyright, paint, textWidth);
        gap = fontHeight + small;
        float curY = top;
        // Both branches subtract one font height; with three lines, top 1000, font height 20 and
        // small 2 the gap is 22, so curY = 1000 - 44 - 20 = 936 and the lines are drawn at 936,
        // 958 and 980, ending flush at 1000.
        if (lines.size() > 1) {
            curY -= gap * (lines.size() - 1);
            curY -= fontHeight;
        } else {
            curY -= fontHeight;
        }
        float copyrightTop = curY;
        for (int n = 0; n < lines.size(); n++) {
            char lineBuff[] = lines.get(n);
            canvas.drawText(lineBuff, 0, lineBuff.length, textLeft, curY
                    - paint.ascent(), paint);
            curY += gap;
        }
        top = copyrightTop - sectionGap;

        if (bookTailInfo != null) {
            // 基本信息
            top -= fontHeight;
            String text = bookTailInfo.getLastReadChapter();
            // The first three labelled lines appear only in portrait; the word count and category
            // are drawn in either orientation.
            if (portrait) {
                if (!TextUtils.isEmpty(text) && !text.equals("0")) {
                    canvas.drawText("出版：" + text, leftMargin, top - paint.ascent(), paint);
                    top -= gap;
                }
            }

            text = bookTailInfo.getChapterListMd5();
            if (portrait && !TextUtils.isEmpty(text)) {
                canvas.drawText("版权：" + text, leftMargin, top - paint.ascent(), paint);
                top -= gap;
            }

            text = bookTailInfo.getAuthor();
            if (portrait && !TextUtils.isEmpty(text)) {
                canvas.drawText("上架：" + text, leftMargin, top - paint.ascent(), paint);
                top -= gap;
            }

            // 字数
            int sortType = bookTailInfo.getSortType();
            // A word count of zero or less counts as absent and is skipped.
            if (sortType > 0) {
                canvas.drawText("字数：" + ConvertUtil.formatWordCount(sortType), leftMargin,
                        top - paint.ascent(), paint);
                top -= gap;
            }

            text = bookTailInfo.getShelfName();
            if (!TextUtils.isEmpty(text)) {
                canvas.drawText("分类：" + text, leftMargin, top - paint.ascent(), paint);
                top -= gap;
            }
            // The heading uses the larger label size and sits sectionGap above the slot the next
            // fact would have used.
            paint.setTextSize(labelTextSize);
            fontHeight = paint.descent() - paint.ascent();
            top -= sectionGap;
            canvas.drawText("版权信息", leftMargin, top - paint.ascent(), paint);
        }
    }

    /**
     * Caches the book and its tail info; the tail info may be null, which makes drawPage skip the
     * facts block.
     */
    private void loadBookInfo(IBook book) {
        this.book = book;
        this.bookTailInfo = book.getBookTailInfo();
        bookName = book.getBookShortName();
        // A null title becomes empty so that splitting and measuring never see null.
        if (bookName == null)
            bookName = "";

        author = book.getAuthor();
        // A null or whitespace-only author falls back to the anonymity resource string.
        if (author == null || author.trim().length() == 0)
            author = ResourceUtil.getString(R.string.anonymity);
    }

    /**
     * Affects all painters and takes effect from the next drawPage call.
     */
    public static void setBottomOffset(int offset) {
        bottomOffset = offset;
    }

}
