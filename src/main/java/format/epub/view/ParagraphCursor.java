/*
 * Immutable pointer to one paragraph of one chapter. Text and length are fetched from the model on
 * each call. next and previous build fresh cursors and return null at the chapter's ends rather
 * than crossing into another chapter.
 */
package format.epub.view;

import format.epub.common.text.model.TextModel;

/**
 * One paragraph of a chapter of the text model.
 */
public class ParagraphCursor {
    public final TextModel model;
    public final int chapter;
    public final int index;

    public ParagraphCursor(TextModel model, int chapter, int index) {
        this.model = model;
        this.chapter = chapter;
        this.index = index;
    }

    public boolean isFirst() {
        return index == 0;
    }

    public boolean isLast() {
        // The last index is the count minus one: with 3 paragraphs, index 2 is last.
        return index == model.getParagraphCount(chapter) - 1;
    }

    public String getText() {
        return model.getParagraph(chapter, index);
    }

    public int getLength() {
        return getText().length();
    }

    public ParagraphCursor next() {
        return isLast() ? null : new ParagraphCursor(model, chapter, index + 1);
    }

    public ParagraphCursor previous() {
        return isFirst() ? null : new ParagraphCursor(model, chapter, index - 1);
    }
}
