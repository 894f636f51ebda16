package format.epub.view.style;

import java.util.HashMap;
import java.util.Map;

/**
 * The style element of each laid-out piece of a paragraph, by chapter, paragraph and the
 * piece's first element (a paragraph split over two pages has one per page).
 */
public class StyleCache {
    private static final Map<String, StyleElement> styles = new HashMap<String, StyleElement>();

    public static synchronized StyleElement get(int chapter, int paragraph, int element, String tag) {
        String key = chapter + "/" + paragraph + "/" + element;
        StyleElement style = styles.get(key);
        if (style == null) {
            style = new StyleElement(tag);
            styles.put(key, style);
        }
        return style;
    }

    public static synchronized void clear() {
        styles.clear();
    }
}
