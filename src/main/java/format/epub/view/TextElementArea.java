/*
 * Immutable record of one drawn element: its box in page pixels, the mark position and character
 * index it came from, and its drawing flags. PageTextLayout hit-tests a page by calling contains
 * on each area.
 */
package format.epub.view;

import com.qq.reader.common.mark.MarkPosition;

/**
 * Where an element was drawn on the page, with its text position.
 */
public class TextElementArea {
    public final MarkPosition position;
    public final int charIndex;
    public final boolean addHyphenSign;
    public final boolean changeStyle;
    public final Object style;
    public final TextElement element;
    public final int xStart;
    public final int xEnd;
    public final int yStart;
    public final int yEnd;
    public final long offset;

    public TextElementArea(MarkPosition position, int charIndex, boolean addHyphenSign, boolean changeStyle,
            Object style, TextElement element, int xStart, int xEnd, int yStart, int yEnd, long offset) {
        this.position = position;
        this.charIndex = charIndex;
        this.addHyphenSign = addHyphenSign;
        this.changeStyle = changeStyle;
        this.style = style;
        this.element = element;
        this.xStart = xStart;
        this.xEnd = xEnd;
        this.yStart = yStart;
        this.yEnd = yEnd;
        this.offset = offset;
    }

    public boolean contains(int x, int y) {
        // All four edges are inclusive: an area from x 10 to 20 contains x 20, and two areas
        // sharing an edge both match a point on it.
        return x >= xStart && x <= xEnd && y >= yStart && y <= yEnd;
    }
}
