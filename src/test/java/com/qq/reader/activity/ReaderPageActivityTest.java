/*
 * Robolectric tests that write a generated TXT book into the ebook folder, tap it on the shelf and
 * drive ReaderPageActivity. The first test turns pages with synthetic taps and swipes, then checks
 * the byte offset and percent saved once the activity is destroyed, and checks that reopening
 * lands on the same page. The second waits for ChapterParser to stop and checks that no chapter is
 * listed, parsed or stored. The shelf is emptied before and after each test, so a book from one
 * test never shows in another.
 */
package com.qq.reader.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.qq.reader.SeededReaderApplication;
import com.qq.reader.common.config.ReaderConfig;
import com.qq.reader.common.db.handle.MarkDbHandler;
import com.qq.reader.common.mark.Mark;
import com.qq.reader.module.bookchapter.ChapterParser;
import com.qq.reader.readengine.kernel.BaseReadEngine;
import com.qq.reader.readengine.kernel.ReadPager;
import com.qq.reader.testing.Shelf;
import com.qq.reader.testing.TestServer;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Locale;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** J10 and J12: a TXT book tapped on the shelf opens in the reader, pages turn, and the place read is kept. */
@RunWith(RobolectricTestRunner.class)
@Config(application = SeededReaderApplication.class)
public class ReaderPageActivityTest {

    @BeforeClass
    public static void server() throws Exception {
        // Runs once before any test; only the call's effect on TestServer is wanted.
        TestServer.baseUrl();
    }

    @Before
    @After
    public void emptyShelf() {
        // Running both before and after each test means every test begins with an empty shelf,
        // which tapBook needs so that the first book on the shelf is the one it just wrote.
        Shelf.empty();
    }

    /**
     * Builds 4 chapters, each a heading plus 12 numbered lines, for 52 lines in all. Each line
     * mixes CJK and ASCII text, so the character count and the UTF-8 byte count differ, which the
     * offset check relies on. The numbering makes every line unique, so indexOf finds the one
     * place a page starts.
     */
    private static String book() {
        StringBuilder sb = new StringBuilder();
        for (int c = 1; c <= 4; c++) {
            sb.append("Chapter ").append(c).append('\n');
            for (int p = 0; p < 12; p++) {
                sb.append("渡船在近岸等着。The ferry waited on the near bank while the river ran high, paragraph ")
                        .append(c).append('.').append(p).append(".\n");
            }
        }
        return sb.toString();
    }

    private static void idle() {
        // Advances the main looper's clock by 100 ms, running tasks that fall due within that
        // time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** Puts the book in the book folder, opens the main screen and taps the book on the shelf. */
    private static Intent tapBook(String name, String text) throws Exception {
        File f = new File(ReaderConfig.ebookDirPath, name);
        // The file is written as UTF-8, which is the encoding the byte offsets asserted later are
        // measured in.
        Files.write(f.toPath(), text.getBytes(StandardCharsets.UTF_8));
        return Shelf.tapFirstBook(200);
    }

    /**
     * Sends a down at fromX and an up at toX 80 ms later, both at y 100; equal x values make a
     * tap, and different ones make a horizontal swipe.
     */
    private static void touch(View v, float fromX, float toX) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 100, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 80, MotionEvent.ACTION_UP, toX, 100, 0));
    }

    @Test
    public void aTappedTxtPagesByTapAndSwipeAndReopensWhereTheReaderLeft() throws Exception {
        String text = book();
        Intent intent = tapBook("The Ferry.txt", text);
        ActivityController<ReaderPageActivity> c = Shelf.openReader(intent);
        BaseReadEngine engine = c.get().getEngine();
        ReadPager pager = engine.getPageLayout();
        assertTrue(pager.getTotalPages() > 3);
        String first = pager.getPageText();
        assertTrue(first.length() > 0 && text.startsWith(first));

        View page = c.get().pageSwitcher.getChildAt(0);
        // The page view is drawn once into an off-screen bitmap of its own size before any touch
        // is sent to it.
        page.draw(new Canvas(Bitmap.createBitmap(page.getWidth(), page.getHeight(), Bitmap.Config.ARGB_8888)));
        // A tap at 90% of the width turns forward from index 0 to 1, and the new page's text must
        // follow the first page's text directly in the book.
        touch(page, page.getWidth() * 0.9F, page.getWidth() * 0.9F);
        assertEquals(1, pager.getPageIndex());
        assertTrue(text.startsWith(first + pager.getPageText()));
        // A left-to-right swipe goes back to index 0. After that, a right-to-left swipe and a
        // right-edge tap each turn forward, and the centre tap is expected to leave the page
        // alone, so the index ends at 2.
        touch(page, page.getWidth() * 0.2F, page.getWidth() * 0.8F);
        assertEquals(0, pager.getPageIndex());
        touch(page, page.getWidth() * 0.8F, page.getWidth() * 0.2F);
        touch(page, page.getWidth() * 0.9F, page.getWidth() * 0.9F);
        touch(page, page.getWidth() * 0.5F, page.getWidth() * 0.5F);
        assertEquals(2, pager.getPageIndex());

        String shown = pager.getPageText();
        // The position is a byte offset: it must equal the UTF-8 length of all text before the
        // shown page. Each CJK character takes 3 bytes, so a plain character count would give a
        // smaller number.
        long start = engine.getCurrentPosition().getPosition();
        int charsBefore = text.indexOf(shown);
        assertEquals(text.substring(0, charsBefore).getBytes(StandardCharsets.UTF_8).length, start);
        // Formatted with Locale.US to one decimal place plus a percent sign, so 12.345 becomes
        // "12.3%", the string form the saved mark is compared with.
        String percent = String.format(Locale.US, "%.1f%%", engine.getPercent());
        c.pause().stop().destroy();

        // The mark is read from the database only after pause, stop and destroy, so the check
        // covers what was stored while the activity closed.
        Mark saved = MarkDbHandler.getInstance().queryMark(c.get().getMark().getMarkId());
        assertEquals(start, saved.getStartPoint());
        assertEquals(percent, saved.getPercent());

        // Opening the same intent again must restore index 2 with the same page text.
        ReadPager reopened = Shelf.openReader(intent).get().getEngine().getPageLayout();
        assertEquals(2, reopened.getPageIndex());
        assertEquals(shown, reopened.getPageText());
    }

    /** ChapterParser's detection data is blanked, so its scan of the book ends without a chapter or a code. */
    @Test
    public void theContentsOfATxtAreWhatChapterParserComputes() throws Exception {
        Intent intent = tapBook("Chapters.txt", book());
        ReaderPageActivity reader = Shelf.openReader(intent).get();
        // Waits up to 50 × 20 ms (1 s) for parsing to stop, then idles the looper so results
        // posted to the main thread arrive before the checks.
        for (int i = 0; i < 50 && ChapterParser.getInstance().isParsing(); i++) {
            Thread.sleep(20);
        }
        idle();
        assertFalse(ChapterParser.getInstance().isParsing());
        assertFalse(reader.isContentsDone());
        assertTrue(reader.getChapters().isEmpty());
        assertTrue(ChapterParser.getInstance().getParsedMarks().isEmpty());
        assertTrue(MarkDbHandler.getInstance().getChapterMarks(reader.getMark().getFilePath()).isEmpty());
    }
}
