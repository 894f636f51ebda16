/*
 * Memoizes Paint.measureText per character for one text size at a time; both methods lock the
 * class, so every thread shares the one map and size.
 */
package format.epub.view;

import android.graphics.Paint;

import java.util.HashMap;
import java.util.Map;

/**
 * Measured character widths for the current text size.
 */
public class ElementCache {
    private static final Map<Character, Float> widths = new HashMap<Character, Float>();
    private static float textSize;

    public static synchronized float getWidth(Paint paint, char c) {
        // A different size voids every stored width; clear() zeroes the size, and the next call
        // measures again whatever the paint's size.
        if (paint.getTextSize() != textSize) {
            widths.clear();
            textSize = paint.getTextSize();
        }
        Float w = widths.get(c);
        if (w == null) {
            w = paint.measureText(String.valueOf(c));
            widths.put(c, w);
        }
        return w;
    }

    public static synchronized void clear() {
        widths.clear();
        textSize = 0;
    }
}
