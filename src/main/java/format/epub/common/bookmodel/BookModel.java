/*
 * Builds a TextModel from an opened BookEPub. createModel walks readSpine's chapter paths and
 * reads each entry through readEntry. readChapter then splits the XHTML into paragraphs at block
 * elements and picks a title. Chapters that are missing or give no paragraph are left out, so
 * model chapter indices need not match spine positions. release closes the book's archive.
 */
package format.epub.common.bookmodel;

import android.util.Xml;

import format.epub.common.book.BookEPub;
import format.epub.common.text.model.TextModel;

import org.xmlpull.v1.XmlPullParser;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The readable model of an EPUB book: the text of the spine's XHTML chapters, in spine order,
 * split into paragraphs at block elements.
 */
public class BookModel {
    public final BookEPub book;
    public final TextModel textModel = new TextModel();

    private BookModel(BookEPub book) {
        this.book = book;
    }

    /**
     * Null when the book has no container, no package document or no readable chapter.
     */
    public static BookModel createModel(BookEPub book) {
        if (book == null) {
            return null;
        }
        List<String> spine = book.readSpine();
        // A null spine means the container or package document is missing; an empty spine falls
        // through to the chapter-count check below.
        if (spine == null) {
            return null;
        }
        BookModel model = new BookModel(book);
        for (String href : spine) {
            byte[] data = book.readEntry(href);
            if (data == null) {
                continue;
            }
            List<String> paragraphs = new ArrayList<String>();
            String title = readChapter(data, paragraphs);
            if (!paragraphs.isEmpty()) {
                model.textModel.addChapter(title, paragraphs);
            }
        }
        if (model.textModel.getChapterCount() == 0) {
            return null;
        }
        return model;
    }

    /**
     * Name and replacement pairs, read two at a time.
     */
    private static final String[] ENTITIES = {
            "nbsp", " ", "mdash", "\u2014", "ndash", "\u2013", "hellip", "\u2026", "ldquo", "\u201c",
            "rdquo", "\u201d", "lsquo", "\u2018", "rsquo", "\u2019", "middot", "\u00b7", "copy", "\u00a9"
    };

    private static boolean isBlock(String tag) {
        // h1 to h6 are recognised by their second character.
        return "p".equals(tag) || "div".equals(tag) || "li".equals(tag) || "br".equals(tag)
                || "blockquote".equals(tag) || "pre".equals(tag) || "tr".equals(tag)
                || "section".equals(tag) || "dt".equals(tag) || "dd".equals(tag)
                || (tag.length() == 2 && tag.charAt(0) == 'h' && tag.charAt(1) >= '1' && tag.charAt(1) <= '6');
    }

    /**
     * Adds the chapter's paragraphs and returns its title: the first h1-h3 heading, else the
     * head's title element, else null.
     */
    static String readChapter(byte[] data, List<String> paragraphs) {
        String title = null;
        String headTitle = null;
        StringBuilder text = new StringBuilder();
        try {
            XmlPullParser parser = Xml.newPullParser();
            // the XHTML doctype is skipped, so the common HTML entities are defined here
            parser.setFeature(XmlPullParser.FEATURE_PROCESS_DOCDECL, false);
            try {
                // other HTML entities stay as written instead of ending the chapter
                parser.setFeature("http://xmlpull.org/v1/doc/features.html#relaxed", true);
            } catch (Exception e) {
                // a strict parser
            }
            parser.setInput(new ByteArrayInputStream(data), null);
            for (int i = 0; i < ENTITIES.length; i += 2) {
                parser.defineEntityReplacementText(ENTITIES[i], ENTITIES[i + 1]);
            }
            // skipDepth counts open head, script and style elements, and text is kept only at
            // depth 0. heading holds the open h1-h3 tag whose text becomes the title.
            int skipDepth = 0;
            String heading = null;
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG) {
                    String tag = localName(parser.getName());
                    if ("head".equals(tag) || "script".equals(tag) || "style".equals(tag)) {
                        skipDepth++;
                    } else if ("title".equals(tag) && skipDepth > 0) {
                        // The head's title, used only when no heading gives a non-empty title.
                        headTitle = parser.nextText().trim();
                    } else if (skipDepth == 0 && isBlock(tag)) {
                        // Both the start and the end of a block close the current paragraph, so
                        // inline text before a nested block becomes its own paragraph.
                        flush(text, paragraphs);
                        if (tag.startsWith("h") && tag.charAt(1) <= '3' && title == null) {
                            heading = tag;
                        }
                    }
                } else if (event == XmlPullParser.END_TAG) {
                    String tag = localName(parser.getName());
                    if ("head".equals(tag) || "script".equals(tag) || "style".equals(tag)) {
                        skipDepth--;
                    } else if (skipDepth == 0 && isBlock(tag)) {
                        if (tag.equals(heading)) {
                            // "<h2>Part <b>One</b></h2>" gives the title "Part One", and the flush
                            // below still adds it as a paragraph too.
                            title = collapse(text);
                            heading = null;
                        }
                        flush(text, paragraphs);
                    }
                } else if (event == XmlPullParser.TEXT && skipDepth == 0) {
                    text.append(parser.getText());
                }
            }
        } catch (Exception e) {
            // a broken chapter keeps the text read up to the fault
        }
        // Adds text after the last block, or text read before a parse error.
        flush(text, paragraphs);
        return title != null && title.length() > 0 ? title : headTitle;
    }

    private static String collapse(StringBuilder text) {
        // Runs of whitespace and no-break spaces become one space and the ends are trimmed, so "
        // a" then a newline and two spaces then "b " becomes "a b".
        return text.toString().replaceAll("[\\s\\u00a0]+", " ").trim();
    }

    private static void flush(StringBuilder text, List<String> paragraphs) {
        String p = collapse(text);
        text.setLength(0);
        if (p.length() > 0) {
            paragraphs.add(p);
        }
    }

    private static String localName(String name) {
        int colon = name.indexOf(':');
        // Lowercased so that "P" or "H1" match the block names.
        return (colon >= 0 ? name.substring(colon + 1) : name).toLowerCase();
    }

    public void release() {
        book.release();
    }
}
