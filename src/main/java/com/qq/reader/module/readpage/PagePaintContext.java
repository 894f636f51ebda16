/*
 * Base renderer for reader pages: it owns the paints, typefaces, page size and background
 * snapshot, and subclasses supply the content drawing through drawPageContent. PageBitmapCache
 * calls renderPage, which paints the background into a bitmap and then the content, or drawPage,
 * which draws straight onto a canvas. The constructor hands this object to the read engine, while
 * the bitmap cache links itself in through setPageCache. Margins are static and shared by every
 * instance, built from dimension resources plus extras set from outside, and the content size is
 * the page size minus those margins.
 */
package com.qq.reader.module.readpage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Process;
import android.text.TextPaint;
import android.widget.Toast;

import com.dravovel.nyb.R;
import com.qq.reader.ReaderApplication;
import com.qq.reader.common.config.ReaderConfig;
import com.qq.reader.common.mark.MarkPosition;
import com.qq.reader.common.monitor.EventMonitor;
import com.qq.reader.common.utils.AutoPayUtil;
import com.qq.reader.common.utils.FontUtil;
import com.qq.reader.common.utils.ResourceUtil;
import com.qq.reader.config.ChannelHelper;
import com.qq.reader.core.toast.ToastHelper;
import com.qq.reader.readengine.kernel.BaseReadEngine;
import com.qq.reader.readengine.kernel.PageIndex;
import com.qq.reader.readengine.textmetrics.LineSpacing;
import com.tencent.mars.xlog.Log;

import format.epub.view.PageTextLayout;
import format.epub.view.ZLRectNoteArrayList;
import format.epub.view.ZLTextElementAreaArrayList;

import java.io.File;

public abstract class PagePaintContext
    implements PageMetrics
{

    public PagePaintContext(Context context1, BaseReadEngine basereadengine)
    {
        sizeFactor = 3F;
        pendingOffset = 0;
        context = context1;
        // Flag 1 is Paint.ANTI_ALIAS_FLAG; this paint fills the background and draws the snapshot.
        paint = new Paint(1);
        paint.setColor(ChannelHelper.ReaderSettings.pageBackgroundColor);
        textPaint = new TextPaint();
        textPaint.setAntiAlias(true);
        textPaint.setDither(false);
        File file = ResourceUtil.getFontFile();
        // The custom font file is used when it exists and loads; a missing file or any load
        // failure falls back to SANS_SERIF, and typeface records whichever was set.
        if (file != null && file.exists())
            try
            {
                Typeface typeface1 = Typeface.createFromFile(file);
                textPaint.setTypeface(typeface1);
            }
            catch (Exception exception1)
            {
                Log.printErrStackTrace("PagePaintContext", exception1, null, null);
                textPaint.setTypeface(Typeface.SANS_SERIF);
            }
        else
            textPaint.setTypeface(Typeface.SANS_SERIF);
        typeface = textPaint.getTypeface();
        // A failed symbol font load is only logged, which leaves symbolTypeface null.
        try
        {
            symbolTypeface = FontUtil.loadTypeface("36");
        }
        catch (Exception exception)
        {
            Log.printErrStackTrace("PagePaintContext", exception, null, null);
        }
        textPaint.setColor(-16777216);
        textPaint.setTextAlign(Paint.Align.LEFT);
        // The layout receives this object, which implements PageMetrics.
        textLayout = new PageTextLayout(this);
        pageController = basereadengine;
        pageController.setReadPage(this);
        ReaderConfig.loginState = AutoPayUtil.getLoginState();
    }

    public abstract String describeMarkRange(MarkPosition markposition, MarkPosition markposition1);

    public void setPageCallback(PageCallback pagecallback)
    {
        pageCallback = pagecallback;
    }

    public PageCallback getPageCallback()
    {
        return pageCallback;
    }

    public void setStyleSheet(PageStyle pagestyle)
    {
        styleSheet = pagestyle;
    }

    public void setPageListener(PageListener pagelistener)
    {
        pageListener = pagelistener;
    }

    public void setPageCache(PageBitmapCache pagebitmapcache)
    {
        pageCache = pagebitmapcache;
    }

    public PageTextLayout getTextLayout()
    {
        return textLayout;
    }

    public void setSize(int i, int j)
    {
        // The scaled snapshot is dropped only for a real change to nonzero dimensions, so
        // drawBackground rebuilds it at the new size; the original snapshot is kept.
        if (i != 0 && j != 0 && (width != i || height != j) && scaledSnapshot != null)
        {
            scaledSnapshot.recycle();
            scaledSnapshot = null;
            System.gc();
        }
        width = i;
        height = j;
    }

    public void setColor(int i)
    {
        // Both snapshots are freed first, so drawBackground falls back to a solid fill in the new
        // color until a new snapshot is set.
        recycleSnapshots();
        paint.setColor(i);
    }

    public int getColor()
    {
        return paint != null ? paint.getColor() : -1;
    }

    public void setSnapshot(Bitmap bitmap)
    {
        try
        {
            recycleSnapshots();
            // Keeps an RGB_565 copy and leaves the caller's bitmap alone. Any Throwable here, such
            // as running out of memory during the copy, shows a toast, reports an out_of_memory
            // stat and kills the app's own process.
            snapshot = bitmap.copy(android.graphics.Bitmap.Config.RGB_565, false);
        }
        catch (Throwable throwable)
        {
            Log.printErrStackTrace("PagePaintContext", throwable, null, null);
            ToastHelper.makeText(context, "\u597D\u50CF\u51FA\u95EE\u9898\u4E86\uFF0C\u8BF7\u518D\u8BD5\u8BD5", Toast.LENGTH_SHORT).show();
            EventMonitor.reportStat("out_of_memory", false, 0L, 0L, null);
            Process.killProcess(Process.myPid());
        }
    }

    public void recycleSnapshots()
    {
        // System.gc runs only when at least one bitmap was actually recycled.
        boolean flag = false;
        if (snapshot != null)
        {
            snapshot.recycle();
            snapshot = null;
            flag = true;
        }
        if (scaledSnapshot != null)
        {
            scaledSnapshot.recycle();
            scaledSnapshot = null;
            flag = true;
        }
        if (flag)
            System.gc();
    }

    public void drawBackground(Canvas canvas, int i)
    {
        // Only mode 0 draws anything; renderPage and renderBackground pass getPageOffset as the
        // mode, so a nonzero page offset leaves the background unpainted.
        switch (i)
        {
        case 0:
            if (snapshot != null)
            {
                // The scaled copy is made once at width x height and reused until setSize,
                // setColor, setSnapshot or recycleSnapshots drops it.
                if (scaledSnapshot == null)
                    scaledSnapshot = Bitmap.createScaledBitmap(snapshot, width, height, false);
                canvas.drawBitmap(scaledSnapshot, 0.0F, 0.0F, paint);
                break;
            }
            if (paint != null)
                canvas.drawRect(0.0F, 0.0F, getWidth(), getHeight(), paint);
            break;
        default:
            break;
        }
    }

    public abstract void setPageMode(int i);

    public void drawPage(Canvas canvas, PageIndex pageindex, ZLTextElementAreaArrayList zltextelementarealist, ZLRectNoteArrayList zlrectnotearraylist)
    {
        // Direct canvas drawing skips the background, passes no hit list or page info, and uses a
        // fixed mode of 2.
        drawPageContent(canvas, pageindex, zltextelementarealist, zlrectnotearraylist, null, null, 2);
    }

    public void renderPage(Bitmap bitmap, PageIndex pageindex, ZLTextElementAreaArrayList zltextelementarealist, ZLRectNoteArrayList zlrectnotearraylist, HitRectList hitrectlist, PageInfo pageinfo, int i)
    {
        // The background goes in first and the content is drawn on top, both into the given
        // bitmap.
        Canvas canvas = new Canvas(bitmap);
        drawBackground(canvas, getPageOffset());
        drawPageContent(canvas, pageindex, zltextelementarealist, zlrectnotearraylist, hitrectlist, pageinfo, i);
    }

    public void renderBackground(Bitmap bitmap, PageIndex pageindex)
    {
        Canvas canvas = new Canvas(bitmap);
        drawBackground(canvas, getPageOffset());
    }

    protected abstract void drawPageContent(Canvas canvas, PageIndex pageindex, ZLTextElementAreaArrayList zltextelementarealist, ZLRectNoteArrayList zlrectnotearraylist, HitRectList hitrectlist, PageInfo pageinfo, int i);

    public abstract boolean handleTouch(int i, int j);

    public abstract int getPageCount();

    public static void setLeftExtra(int i)
    {
        leftExtra = i;
    }

    public static void setRightExtra(int i)
    {
        rightExtra = i;
    }

    public static int getLeftMargin()
    {
        // Each margin is a fixed dimension resource plus a static extra, so setting an extra
        // affects every instance; with leftExtra at 10, the left margin is that resource's pixel
        // value plus 10.
        return ReaderApplication.getInstance().getResources().getDimensionPixelOffset(R.dimen.common_dp_20) + leftExtra;
    }

    public static int getRightMargin()
    {
        return ReaderApplication.getInstance().getResources().getDimensionPixelOffset(R.dimen.common_dp_20) + rightExtra;
    }

    public static void setTopExtra(int i)
    {
        topExtra = i;
    }

    public static int getTopMargin()
    {
        return ReaderApplication.getInstance().getResources().getDimensionPixelOffset(R.dimen.common_dp_40) + topExtra;
    }

    public static void setBottomExtra(int i)
    {
        bottomExtra = i;
    }

    public static int getBottomMargin()
    {
        return ReaderApplication.getInstance().getResources().getDimensionPixelOffset(R.dimen.common_dp_30) + bottomExtra;
    }

    @Override
    public int getContentHeight()
    {
        // Before setSize the height is 0 and this returns the negative sum of the margins, whereas
        // getContentWidth returns 0 while width is 0.
        return height - getTopMargin() - getBottomMargin();
    }

    @Override
    public int getContentWidth()
    {
        return width != 0 ? width - getRightMargin() - getLeftMargin() : 0;
    }

    public abstract void onResume();

    public abstract void onPause();

    @Override
    public float getLineHeight()
    {
        return LineSpacing.getLineSpacing(textPaint);
    }

    public TextPaint getTextPaint()
    {
        return textPaint;
    }

    public float getScaledTextSize()
    {
        // The raw text size multiplied by the factor TextScaleHelper reports for this paint.
        return textPaint.getTextSize() * TextScaleHelper.getScale(context, textPaint);
    }

    public int getWidth()
    {
        return width;
    }

    public int getHeight()
    {
        return height;
    }

    public void setTextSize(float size)
    {
        textPaint.setTextSize(size);
    }

    public void setTextSizeForLayout(float size)
    {
        textPaint.setTextSize(size);
    }

    public abstract boolean isReady();

    public void onPageStart(int i)
    {
    }

    public void onPageEnd(int i)
    {
    }

    public boolean hitTest(int i, int j)
    {
        // Delegates to the text layout, not to any HitRectList in the bitmap cache.
        return textLayout.hitTest(i, j);
    }

    public boolean canSwipe()
    {
        return false;
    }

    public int getPageOffset()
    {
        return pageOffset;
    }

    public void setPageOffset(int i)
    {
        pageOffset = i;
    }

    public void refreshConfig()
    {
        ReaderConfig.loginState = AutoPayUtil.getLoginState();
    }

    public void notifyPageRefresh()
    {
        // A page callback must be set first; the refresh is posted as a message to that callback's
        // handler.
        getPageCallback().getHandler().sendEmptyMessage(10000510);
    }

    public void setPageSwitcher(ReaderPageSwither readerpageswither)
    {
        pageSwitcher = readerpageswither;
    }

    /**
     * Static extras added to the base margins; they are shared across instances and zero until
     * set.
     */
    private static int bottomExtra = 0;
    private static int topExtra = 0;
    private static int rightExtra = 0;
    private static int leftExtra = 0;
    protected PageCallback pageCallback;
    protected PageStyle styleSheet;
    protected PageListener pageListener;
    public PageBitmapCache pageCache;
    protected int width;
    protected int height;
    protected float sizeFactor;
    protected Typeface typeface;
    protected Typeface symbolTypeface;
    protected Paint paint;
    protected TextPaint textPaint;
    public PageTextLayout textLayout;
    /**
     * snapshot is the RGB_565 copy from setSnapshot, and scaledSnapshot is its lazily built
     * page-sized version.
     */
    protected Bitmap snapshot;
    protected Bitmap scaledSnapshot;
    protected ReaderPageSwither pageSwitcher;
    /**
     * Also serves as the background mode passed to drawBackground.
     */
    private int pageOffset;
    protected BaseReadEngine pageController;
    private int pendingOffset;
    protected Context context;

}
