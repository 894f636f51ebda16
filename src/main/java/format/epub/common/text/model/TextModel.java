package format.epub.common.text.model;

import java.util.ArrayList;
import java.util.List;

/**
 * The text of an EPUB book: one entry per spine chapter, each a list of paragraphs. Paragraph
 * indices of getParagraphCount/getTextLength run over the whole book; a TextCursor addresses a
 * paragraph inside its chapter.
 */
public class TextModel {
    private final List<String> chapterTitles = new ArrayList<String>();
    private final List<List<String>> chapters = new ArrayList<List<String>>();
    private final List<Integer> firstParagraphs = new ArrayList<Integer>();
    private final List<Long> textLengths = new ArrayList<Long>();

    public void addChapter(String title, List<String> paragraphs) {
        firstParagraphs.add(textLengths.size());
        chapterTitles.add(title);
        chapters.add(paragraphs);
        long length = textLengths.isEmpty() ? 0 : textLengths.get(textLengths.size() - 1);
        for (String p : paragraphs) {
            length += p.length();
            textLengths.add(length);
        }
    }

    public int getChapterCount() {
        return chapters.size();
    }

    public String getChapterTitle(int chapter) {
        return chapterTitles.get(chapter);
    }

    public int getParagraphCount(int chapter) {
        return chapters.get(chapter).size();
    }

    public String getParagraph(int chapter, int paragraph) {
        return chapters.get(chapter).get(paragraph);
    }

    /**
     * Book-wide index of the chapter's first paragraph.
     */
    public int getFirstParagraphIndex(int chapter) {
        return firstParagraphs.get(chapter);
    }

    public int getParagraphCount() {
        return textLengths.size();
    }

    /**
     * Characters from the book's start up to and including the book-wide paragraph index; 0 when
     * the book has no paragraph.
     */
    public long getTextLength(int paragraphIndex) {
        if (paragraphIndex < 0 || textLengths.isEmpty()) {
            return 0;
        }
        return textLengths.get(Math.min(paragraphIndex, textLengths.size() - 1));
    }

    public void clear() {
        chapterTitles.clear();
        chapters.clear();
        firstParagraphs.clear();
        textLengths.clear();
    }
}
