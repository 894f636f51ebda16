package format.epub.view;

/**
 * A run of characters: length characters of data from offset, at paragraphOffset in its paragraph.
 */
public class TextWord extends TextElement {
    public final char[] data;
    public final int offset;
    public final int length;
    public final int paragraphOffset;

    public TextWord(char[] data, int offset, int length, int paragraphOffset) {
        this.data = data;
        this.offset = offset;
        this.length = length;
        this.paragraphOffset = paragraphOffset;
    }

    @Override
    public String toString() {
        return new String(data, offset, length);
    }
}
