package format.epub.view;

import com.qq.reader.module.readpage.PagePaintContext;

/**
 * The text areas of the page a paint context shows, for hit tests.
 */
public class PageTextLayout {
    private final PagePaintContext paintContext;
    private ZLTextElementAreaArrayList areas = new ZLTextElementAreaArrayList();

    public PageTextLayout(PagePaintContext paintContext) {
        this.paintContext = paintContext;
    }

    public void setAreas(ZLTextElementAreaArrayList pageAreas) {
        areas = pageAreas != null ? pageAreas : new ZLTextElementAreaArrayList();
    }

    /**
     * True when (x, y) lies on a drawn element.
     */
    public boolean hitTest(int x, int y) {
        for (TextElementArea area : areas) {
            if (area.contains(x, y)) {
                return true;
            }
        }
        return false;
    }
}
