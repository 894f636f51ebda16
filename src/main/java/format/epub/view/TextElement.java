package format.epub.view;

/**
 * One element of laid-out text: a word or a space.
 */
public abstract class TextElement {
    public static final TextElement SPACE = new TextElement() {
    };
}
