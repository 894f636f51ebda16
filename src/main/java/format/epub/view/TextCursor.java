/*
 * Mutable read position that serves chapter, paragraph and element to the reader's ReadPosition
 * interface. The paragraph cursor carries the model, and chapterIndex is kept beside it so the
 * chapter survives while that cursor is null. setChapterIndex, resetParagraph and moveTo build new
 * paragraph cursors from chapterIndex. Element indices run from 0 up to the paragraph length,
 * which is the end position just past the last character.
 */
package format.epub.view;

import com.qq.reader.readengine.kernel.ReadPosition;

import format.epub.common.text.model.TextModel;

/**
 * A position in the EPUB text: chapter, paragraph in the chapter and character (element) in the
 * paragraph. A cursor without a paragraph is null.
 */
public class TextCursor extends ReadPosition {
    private ParagraphCursor paragraphCursor;
    private int chapterIndex;
    private int elementIndex;

    public TextCursor() {
    }

    public TextCursor(ParagraphCursor cursor) {
        paragraphCursor = cursor;
        chapterIndex = cursor.chapter;
    }

    /**
     * Copies the reference to the other's paragraph cursor; ParagraphCursor fields are final, so
     * sharing it links nothing mutable.
     */
    public void setCursor(TextCursor cursor) {
        paragraphCursor = cursor.paragraphCursor;
        chapterIndex = cursor.chapterIndex;
        elementIndex = cursor.elementIndex;
    }

    public void reset() {
        paragraphCursor = null;
        chapterIndex = 0;
        elementIndex = 0;
    }

    public boolean isNull() {
        return paragraphCursor == null;
    }

    public ParagraphCursor getParagraphCursor() {
        return paragraphCursor;
    }

    public int getChapterIndex() {
        return chapterIndex;
    }

    /**
     * A cursor on another chapter moves to that chapter's first paragraph.
     */
    public void setChapterIndex(int chapter) {
        chapterIndex = chapter;
        // With no paragraph cursor only the number is stored; a matching chapter keeps paragraph
        // and element as they were.
        if (paragraphCursor != null && paragraphCursor.chapter != chapter) {
            paragraphCursor = new ParagraphCursor(paragraphCursor.model, chapter, 0);
            elementIndex = 0;
        }
    }

    public int getParagraphIndex() {
        return paragraphCursor == null ? 0 : paragraphCursor.index;
    }

    public int getElementIndex() {
        return elementIndex;
    }

    public void resetParagraph() {
        if (paragraphCursor != null) {
            paragraphCursor = new ParagraphCursor(paragraphCursor.model, chapterIndex, 0);
        }
    }

    public void moveToParagraphStart() {
        elementIndex = 0;
    }

    public void moveToParagraphEnd() {
        elementIndex = paragraphCursor == null ? 0 : paragraphCursor.getLength();
    }

    /**
     * Both indices are clamped to the chapter and the paragraph.
     */
    public void moveTo(int paragraph, int element) {
        if (paragraphCursor == null) {
            return;
        }
        TextModel model = paragraphCursor.model;
        // Clamps into [0, count - 1]: with 5 paragraphs, 9 gives 4 and -2 gives 0; an empty
        // chapter gives min -1, then max 0.
        int p = Math.max(0, Math.min(paragraph, model.getParagraphCount(chapterIndex) - 1));
        // A new cursor is made only when paragraph or chapter differ, so an unchanged target keeps
        // the same object.
        if (p != paragraphCursor.index || paragraphCursor.chapter != chapterIndex) {
            paragraphCursor = new ParagraphCursor(model, chapterIndex, p);
        }
        // The element may equal the length, the end-of-paragraph position: in a 10-character
        // paragraph, 12 becomes 10.
        elementIndex = Math.max(0, Math.min(element, paragraphCursor.getLength()));
    }

    public boolean nextParagraph() {
        ParagraphCursor next = paragraphCursor == null ? null : paragraphCursor.next();
        if (next == null) {
            return false;
        }
        paragraphCursor = next;
        elementIndex = 0;
        return true;
    }

    public boolean isStartOfParagraph() {
        return elementIndex == 0;
    }

    public boolean isEndOfParagraph() {
        // The >= test counts any index past the length as the end; a null cursor is never at the
        // end.
        return paragraphCursor != null && elementIndex >= paragraphCursor.getLength();
    }

    @Override
    public int getChapter() {
        return chapterIndex;
    }

    @Override
    public int getParagraph() {
        return getParagraphIndex();
    }

    @Override
    public int getElement() {
        return elementIndex;
    }
}
