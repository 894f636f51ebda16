/*
 * Pages TXT files through the read engine on a 100 × 420 view and checks the BookPageLayout it
 * produces. Mixed-script text behind a byte order mark must page contiguously, keep every
 * character inside the right edge and give offsets in file bytes; position, percent and
 * page-number lookups are then checked against those offsets. An empty file and text with
 * surrogate pairs cover the edge cases. open builds a new engine, view and parser for each text
 * and keeps the view in a field that the tests use for widths and mark ranges.
 */
package com.qq.reader.readengine.kernel.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.qq.reader.SeededReaderApplication;
import com.qq.reader.common.mark.MarkPosition;
import com.qq.reader.module.readpage.PageBitmapCache;
import com.qq.reader.module.readpage.PagePaintContext;
import com.qq.reader.module.readpage.ReaderTextPageView;
import com.qq.reader.readengine.fileparse.TxtFileParser;
import com.qq.reader.readengine.kernel.BaseReadEngine;
import com.qq.reader.readengine.kernel.ReadEngineFactory;
import com.qq.reader.readengine.textmetrics.TextWidthMeasurer;
import com.qq.reader.testing.TestServer;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The TXT paginator: pages join end to start, lines break before the right edge, offsets are file bytes. */
@RunWith(RobolectricTestRunner.class)
@Config(application = SeededReaderApplication.class)
public class BookPageLayoutTest {

    @BeforeClass
    public static void server() throws Exception {
        TestServer.baseUrl();
    }

    private ReaderTextPageView view;

    private BaseReadEngine open(String text) throws Exception {
        File f = File.createTempFile("book", ".txt");
        Files.write(f.toPath(), text.getBytes(StandardCharsets.UTF_8));
        BaseReadEngine engine = ReadEngineFactory.createEngine(false);
        view = new ReaderTextPageView(RuntimeEnvironment.getApplication(), engine);
        new PageBitmapCache(view, 3);
        // A view 100 pixels wide keeps lines short, so forty paragraphs run past two pages.
        view.setSize(100, 420);
        engine.setFileParser(new TxtFileParser(f.getPath()));
        MarkPosition start = new MarkPosition();
        // Going to a default MarkPosition pages from the start of the file, and the engine must be
        // ready straight away.
        engine.gotoPosition(start, false, true, false);
        assertTrue(engine.isReady());
        return engine;
    }

    private static MarkPosition at(long offset) {
        MarkPosition p = new MarkPosition();
        p.setPosition(offset);
        return p;
    }

    @Test
    public void pagesJoinEndToStartAndLinesBreakBeforeTheRightEdge() throws Exception {
        // The text begins with U+FEFF, written to the file as a 3-byte mark; a CRLF follows
        // paragraphs 0, 3, 6 and every third one after, and the others run together.
        StringBuilder sb = new StringBuilder("\uFEFF");
        for (int i = 0; i < 40; i++) {
            sb.append("河水很高，渡船在近岸等着 the ferry waited on the near bank ").append(i).append(i % 3 == 0 ? "\r\n" : "");
        }
        // Page text is compared against this copy without the mark.
        String text = sb.substring(1);
        BaseReadEngine engine = open(sb.toString());
        BookPageLayout pages = (BookPageLayout) engine.getPageLayout();
        TextWidthMeasurer measurer = new TextWidthMeasurer();
        float right = PagePaintContext.getLeftMargin() + view.getContentWidth();

        assertTrue(pages.getPageCount() > 2);
        int expected = 0;
        // Each page must start where the previous one ended, beginning at index 0, and its text
        // must be exactly that substring.
        for (int i = 0; i < pages.getPageCount(); i++) {
            LayoutPage page = pages.getPage(i);
            assertEquals(expected, page.getStartIndex());
            // For example, a page starting after five ASCII characters has offset 3 + 5 = 8, and
            // each CJK character before it adds three more.
            assertEquals(text.substring(page.getStartIndex(), page.getEndIndex()), page.getText());
            // file bytes, after the 3-byte UTF-8 byte order mark
            assertEquals(3 + text.substring(0, expected).getBytes(StandardCharsets.UTF_8).length, page.getStartOffset());
            // From the second character on, skipping line breaks and characters at the left
            // margin, each character's x in charCoords' even slots plus its width must stay within
            // the right edge, allowing 0.01 for float rounding, and byte offsets must rise.
            for (int k = 1; k < page.getText().length(); k++) {
                char c = page.getText().charAt(k);
                if (c != '\n' && c != '\r' && page.charCoords[2 * k] > PagePaintContext.getLeftMargin()) {
                    assertTrue(page.charCoords[2 * k] + measurer.measureCharWidth(c, view.getTextPaint()) <= right + 0.01F);
                    assertTrue(page.charOffsets[k] > page.charOffsets[k - 1]);
                }
            }
            expected = page.getEndIndex();
        }
        // The pages cover the whole text, and the last page ends at the engine's total length in
        // bytes.
        assertEquals(text.length(), expected);
        assertEquals(engine.getTotalLength(), pages.getPage(pages.getPageCount() - 1).getEndOffset());

        // an offset at a page's first byte shows that page, one byte earlier the page before
        long third = pages.getPage(2).getStartOffset();
        assertTrue(engine.gotoPosition(at(third), false, true, false));
        assertEquals(2, pages.getPageIndex());
        assertEquals(third, engine.getCurrentPosition().getPosition());
        engine.gotoPosition(at(third - 1), false, true, false);
        assertEquals(1, pages.getPageIndex());
        // An offset past the end is refused and leaves page 1 showing.
        assertFalse(engine.gotoPosition(at(engine.getTotalLength() + 1), false, true, false));
        assertEquals(1, pages.getPageIndex());
        // Percent is the current page's end offset over the total length, times 100.
        assertEquals(pages.getPage(1).getEndOffset() * 100.0 / engine.getTotalLength(), engine.getPercent(), 1e-9);

        // the last page reads 100 %, and 100 % leads back to it
        MarkPosition end = engine.getPositionAt(100.0);
        engine.gotoPosition(end, false, true, false);
        assertEquals(pages.getPageCount() - 1, pages.getPageIndex());
        assertEquals(100.0, engine.getPercent(), 1e-9);
        assertFalse(pages.nextPage());
        assertEquals((pages.getPageCount()) + "/" + pages.getPageCount(), engine.getPageNumberText());
    }

    @Test
    public void anEmptyBookIsOneEmptyPageReadToTheEnd() throws Exception {
        // An empty file still yields one empty page, read at 100 %, with no page before or after
        // it.
        BaseReadEngine engine = open("");
        BookPageLayout pages = (BookPageLayout) engine.getPageLayout();
        assertEquals(1, pages.getPageCount());
        assertEquals("", pages.getPageText());
        assertEquals(100.0, engine.getPercent(), 1e-9);
        assertFalse(pages.prevPage());
        assertFalse(pages.nextPage());
    }

    @Test
    public void aRangeFromAnEmojiStartsWithTheWholeEmoji() throws Exception {
        // Four surrogate pairs, each four bytes in UTF-8; the first starts after "sun ", at byte
        // 4.
        String text = "sun \uD83D\uDE00 rain \uD83C\uDF27 snow \uD83D\uDE00\uD83D\uDE00 end";
        BaseReadEngine engine = open(text);
        // Each high surrogate's byte offset starts a range to the end, and that range must
        // describe the text from the whole pair onward, never from its low half.
        for (int i = 0; i < text.length(); i++) {
            if (Character.isHighSurrogate(text.charAt(i))) {
                long offset = text.substring(0, i).getBytes(StandardCharsets.UTF_8).length;
                assertEquals(text.substring(i), view.describeMarkRange(at(offset), at(engine.getTotalLength())));
            }
        }
    }
}
