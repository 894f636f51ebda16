/*
 * Keeps a fixed number of page bitmaps. Each slot is paired with the page index it shows and with
 * that page's text areas, notes, hit rectangles and page info, held in parallel arrays. Rendering
 * goes through the shared PagePaintContext, which the constructor links back to this cache. A
 * lookup by index either reuses a filled slot or claims a free one and repaints it, then points
 * the current fields at that slot's lists. Page turns and shifts only relabel slot indexes so the
 * bitmaps survive navigation, while resize and recycleAll drop the labels and, when needed, the
 * bitmaps.
 */
package com.qq.reader.module.readpage;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.qq.reader.readengine.kernel.PageIndex;

import format.epub.view.ZLRectNoteArrayList;
import format.epub.view.ZLTextElementAreaArrayList;

public class PageBitmapCache
{

    /**
     * The count i sets the size of every per-slot array; all slots start unlabelled and without
     * bitmaps, which are created lazily on first render.
     */
    public PageBitmapCache(PagePaintContext pagepaintcontext, int i)
    {
        pageCount = 2;
        bitmaps = null;
        indexes = null;
        areaLists = null;
        currentAreas = null;
        noteLists = null;
        currentNotes = null;
        hitAreas = null;
        currentHitAreas = null;
        infos = null;
        paintContext = pagepaintcontext;
        paintContext.setPageCache(this);
        pageCount = i;
        bitmaps = new Bitmap[pageCount];
        indexes = new PageIndex[pageCount];
        areaLists = new ZLTextElementAreaArrayList[pageCount];
        noteLists = new ZLRectNoteArrayList[pageCount];
        currentAreas = new ZLTextElementAreaArrayList();
        currentNotes = new ZLRectNoteArrayList();
        hitAreas = new HitRectList[pageCount];
        infos = new PageInfo[pageCount];
        clearIndexes();
    }

    public PagePaintContext getPaintContext()
    {
        return paintContext;
    }

    public ZLTextElementAreaArrayList getCurrentAreas()
    {
        return currentAreas;
    }

    public ZLRectNoteArrayList getCurrentNotes()
    {
        return currentNotes;
    }

    public HitRectList getCurrentHitAreas()
    {
        return currentHitAreas;
    }

    public PageInfo getCurrentInfo()
    {
        return currentInfo;
    }

    public void resize(int i, int j)
    {
        // Zero or unchanged dimensions keep the bitmaps, but the indexes are cleared either way,
        // so resizing to 1080x1920 twice forces a repaint on the next request without reallocating
        // the second time. A nonzero size must be set here before renderPage, since
        // Bitmap.createBitmap rejects zero dimensions.
        if (i != 0 && j != 0 && (pageWidth != i || pageHeight != j))
        {
            pageWidth = i;
            pageHeight = j;
            for (int k = 0; k < pageCount; k++)
            {
                if (bitmaps[k] != null)
                    bitmaps[k].recycle();
                bitmaps[k] = null;
            }

            System.gc();
        }
        clearIndexes();
    }

    public void recycleAll()
    {
        for (int i = 0; i < pageCount; i++)
        {
            if (bitmaps[i] != null)
                bitmaps[i].recycle();
            bitmaps[i] = null;
        }

        System.gc();
        clearIndexes();
    }

    public Bitmap getPageBitmap(PageIndex pageindex)
    {
        return renderPage(pageindex, 0);
    }

    /**
     * Matches by reference, like the other lookups; returns null when the page is not cached.
     */
    public PageInfo getPageInfo(PageIndex pageindex)
    {
        for (int i = 0; i < pageCount; i++)
        {
            if (indexes[i] != pageindex)
                continue;
            PageInfo pageinfo = infos[i];
            return pageinfo;
        }

        return null;
    }

    public Bitmap renderPage(PageIndex pageindex, int i)
    {
        // Reuse a page that is already rendered
        for (int j = 0; j < pageCount; j++)
        {
            if (pageindex != indexes[j])
                continue;
            currentAreas = areaLists[j];
            currentNotes = noteLists[j];
            currentHitAreas = hitAreas[j];
            currentInfo = infos[j];
            return bitmaps[j];
        }

        // A cache miss takes a slot from findFreeSlot, possibly evicting another page, and reuses
        // that slot's bitmap and lists, clearing the lists so the renderer fills them from empty.
        int j = findFreeSlot(pageindex);
        indexes[j] = pageindex;
        // A reused bitmap keeps its old size and config; only an empty slot gets a new ARGB_8888
        // bitmap at the current page size.
        if (bitmaps[j] == null)
        {
            bitmaps[j] = Bitmap.createBitmap(pageWidth, pageHeight, android.graphics.Bitmap.Config.ARGB_8888);
            System.gc();
        }
        if (areaLists[j] == null)
            areaLists[j] = new ZLTextElementAreaArrayList();
        else
            areaLists[j].clear();
        if (noteLists[j] == null)
            noteLists[j] = new ZLRectNoteArrayList();
        else
            noteLists[j].clear();
        if (hitAreas[j] == null)
            hitAreas[j] = new HitRectList();
        else
            hitAreas[j].clear();
        // Page info is reused as is, not reset, before it is passed to the renderer.
        if (infos[j] == null)
            infos[j] = new PageInfo();
        // The last argument goes through to drawPageContent unchanged; getPageBitmap always passes
        // 0.
        paintContext.renderPage(bitmaps[j], pageindex, areaLists[j], noteLists[j], hitAreas[j], infos[j], i);
        currentAreas = areaLists[j];
        currentNotes = noteLists[j];
        currentHitAreas = hitAreas[j];
        currentInfo = infos[j];
        return bitmaps[j];
    }

    /**
     * Paints directly onto the caller's canvas using slot 0's area and note lists, with no hit
     * list or page info and without touching slot 0's label. currentHitAreas and currentInfo keep
     * their earlier values, and the returned bitmap is whatever slot 0 holds, possibly null.
     */
    public Bitmap drawPage(Canvas canvas, PageIndex pageindex)
    {
        if (areaLists[0] == null)
            areaLists[0] = new ZLTextElementAreaArrayList();
        else
            areaLists[0].clear();
        if (noteLists[0] == null)
            noteLists[0] = new ZLRectNoteArrayList();
        else
            noteLists[0].clear();
        paintContext.drawPage(canvas, pageindex, areaLists[0], noteLists[0]);
        currentAreas = areaLists[0];
        currentNotes = noteLists[0];
        return bitmaps[0];
    }

    public Bitmap renderPreview(PageIndex pageindex)
    {
        // Only the background is drawn. The slot's label is cleared so that a later lookup cannot
        // match this preview as a rendered page, and because the slot is empty, findFreeSlot
        // offers it first next time. An empty slot gets an RGB_565 bitmap, while an already
        // allocated one keeps its config.
        int i = findFreeSlot(pageindex);
        indexes[i] = null;
        if (bitmaps[i] == null)
            bitmaps[i] = Bitmap.createBitmap(pageWidth, pageHeight, android.graphics.Bitmap.Config.RGB_565);
        paintContext.renderBackground(bitmaps[i], pageindex);
        return bitmaps[i];
    }

    public boolean hasPage(PageIndex pageindex)
    {
        for (int i = 0; i < pageCount; i++)
            if (pageindex == indexes[i])
                return true;

        return false;
    }

    // Prefers an empty slot, otherwise any slot not holding the current page
    private int findFreeSlot(PageIndex pageindex)
    {
        for (int i = 0; i < pageCount; i++)
            if (indexes[i] == null)
                return i;

        for (int j = 0; j < pageCount; j++)
            if (indexes[j] != PageIndex.current)
                return j;

        // Reached only when no slot is empty and every slot holds PageIndex.current, or when the
        // cache has no slots.
        throw new RuntimeException("That's impossible");
    }

    public void clearIndexes()
    {
        for (int i = 0; i < pageCount; i++)
            indexes[i] = null;

    }

    /**
     * Relabels every cached slot with a neighbouring index, getPrevious when flag is true and
     * getNext otherwise, so the bitmaps stay and only their page positions move.
     */
    public void shiftPages(boolean flag)
    {
        for (int i = 0; i < pageCount; i++)
            if (indexes[i] != null)
            {
                if (flag)
                    indexes[i] = indexes[i].getPrevious();
                else
                    indexes[i] = indexes[i].getNext();
            }

    }

    public boolean containsPage(PageIndex pageindex)
    {
        for (int i = 0; i < pageCount; i++)
            if (indexes[i] == pageindex)
                return true;

        return false;
    }

    public void removePage(PageIndex pageindex)
    {
        for (int i = 0; i < pageCount; i++)
            if (indexes[i] == pageindex)
            {
                indexes[i] = null;
                return;
            }

    }

    /**
     * With flag true, each left and right label moves one step back: next becomes current, current
     * becomes previous, and previous is dropped. With flag false the steps run the other way and
     * next is dropped; labels outside these six values are left as they are.
     */
    public void turnPage(boolean flag)
    {
        for (int i = 0; i < pageCount; i++)
            if (indexes[i] != null)
                if (flag)
                {
                    if (indexes[i] == PageIndex.previous_left)
                        indexes[i] = null;
                    else
                    if (indexes[i] == PageIndex.previous_right)
                        indexes[i] = null;
                    else
                    if (indexes[i] == PageIndex.current_left)
                        indexes[i] = PageIndex.previous_left;
                    else
                    if (indexes[i] == PageIndex.current_right)
                        indexes[i] = PageIndex.previous_right;
                    else
                    if (indexes[i] == PageIndex.next_left)
                        indexes[i] = PageIndex.current_left;
                    else
                    if (indexes[i] == PageIndex.next_right)
                        indexes[i] = PageIndex.current_right;
                } else
                if (indexes[i] == PageIndex.previous_left)
                    indexes[i] = PageIndex.current_left;
                else
                if (indexes[i] == PageIndex.previous_right)
                    indexes[i] = PageIndex.current_right;
                else
                if (indexes[i] == PageIndex.current_left)
                    indexes[i] = PageIndex.next_left;
                else
                if (indexes[i] == PageIndex.current_right)
                    indexes[i] = PageIndex.next_right;
                else
                if (indexes[i] == PageIndex.next_left)
                    indexes[i] = null;
                else
                if (indexes[i] == PageIndex.next_right)
                    indexes[i] = null;

    }

    private PagePaintContext paintContext;
    private int pageWidth;
    private int pageHeight;
    private int pageCount;
    /**
     * Parallel per-slot arrays: entry k of each belongs to the page labelled indexes[k], and a
     * null label marks a free slot.
     */
    private Bitmap bitmaps[];
    private PageIndex indexes[];
    private ZLTextElementAreaArrayList areaLists[];
    /**
     * These refer to the lists of the slot last returned by renderPage or drawPage;
     * currentHitAreas and currentInfo stay null until renderPage first runs.
     */
    private ZLTextElementAreaArrayList currentAreas;
    private ZLRectNoteArrayList noteLists[];
    private ZLRectNoteArrayList currentNotes;
    private HitRectList hitAreas[];
    private HitRectList currentHitAreas;
    private PageInfo currentInfo;
    private PageInfo infos[];
}
