package format.epub.view;

/**
 * One laid-out line: the characters [startElement, endElement) of a paragraph, drawn with its
 * baseline at y.
 */
public class TextLineInfo {
    public final ParagraphCursor paragraphCursor;
    public final int startElement;
    public final int endElement;
    public final float y;

    public TextLineInfo(ParagraphCursor paragraphCursor, int startElement, int endElement, float y) {
        this.paragraphCursor = paragraphCursor;
        this.startElement = startElement;
        this.endElement = endElement;
        this.y = y;
    }

    public String getText() {
        return paragraphCursor.getText().substring(startElement, endElement);
    }

    public boolean isEndOfParagraph() {
        return endElement >= paragraphCursor.getLength();
    }
}
