package format.epub.view.style;

import android.graphics.RectF;

/**
 * A block of the page (a paragraph, or the chapter body holding them) and the area it covers.
 */
public class StyleElement {
    public final String tag;
    private final RectF bounds = new RectF();

    public StyleElement(String tag) {
        this.tag = tag;
    }

    public RectF getBounds() {
        return bounds;
    }

    /**
     * Grows the bounds to cover r; empty bounds become r (RectF.union skips an empty r and sets
     * empty bounds to r).
     */
    public void includeBounds(RectF r) {
        if (r != null) {
            bounds.union(r);
        }
    }
}
