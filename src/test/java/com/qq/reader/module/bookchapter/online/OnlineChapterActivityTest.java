/*
 * Drives the online chapter list end to end under Robolectric. A chapter request from a book
 * helper or from the bookdir bridge produces an intent for OnlineChapterActivity, and the activity
 * is built from that intent. The test then polls until the server's chapters fill the list. A tap
 * on a row yields a ReaderPageActivity intent carrying a Mark, and that reader is built and
 * checked too. Each asynchronous step is awaited the same way: a 50 ms sleep, then idling the main
 * looper, for at most 100 rounds, because loads post their results back to the main thread.
 */
package com.qq.reader.module.bookchapter.online;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dravovel.nyb.R;
import com.qq.reader.SeededReaderApplication;
import com.qq.reader.activity.ReaderPageActivity;
import com.qq.reader.common.mark.Mark;
import com.qq.reader.common.mark.OnlineChapter;
import com.qq.reader.common.web.js.v1.JSBookDir;
import com.qq.reader.cservice.onlineread.OnlineBookHelper;
import com.qq.reader.testing.TestServer;

import java.time.Duration;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** J47: an online book's chapter list opens from its intro or the bookdir bridge, shows the server's chapters and reads a tapped one. */
@RunWith(RobolectricTestRunner.class)
@Config(application = SeededReaderApplication.class)
public class OnlineChapterActivityTest {

    /**
     * Runs once, before any activity here starts loading from the test server.
     */
    @BeforeClass
    public static void server() throws Exception {
        TestServer.baseUrl();
    }

    /**
     * Runs the main-looper tasks due within the next 100 ms of looper time, so results posted by
     * background loads reach the views.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /**
     * Builds and sets up the activity, then passes its list and status views back through the
     * one-element arrays, because the return value is the activity itself.
     */
    private static OnlineChapterActivity openList(Intent intent, ListView[] list, TextView[] status) throws Exception {
        OnlineChapterActivity screen = Robolectric.buildActivity(OnlineChapterActivity.class, intent).setup().get();
        list[0] = screen.findViewById(R.id.online_chapter_list);
        status[0] = screen.findViewById(R.id.online_chapter_status);
        return screen;
    }

    @Test
    public void chaptersOfTheIntroBookListAndATapOpensTheReaderThere() throws Exception {
        Activity web = Robolectric.buildActivity(Activity.class).setup().get();
        OnlineBookHelper helper = new OnlineBookHelper("100001");
        // The helper's mark is still null right after construction, so the loop waits for it
        // before asking for a chapter.
        for (int i = 0; i < 100 && helper.getMark() == null; i++) {
            Thread.sleep(50);
            idle();
        }
        // Asking for chapter 2 from the host activity must start the chapter list, not the reader
        // directly.
        helper.openChapterAt(web, 2);
        Intent intent = shadowOf(web).getNextStartedActivity();
        assertEquals(OnlineChapterActivity.class.getName(), intent.getComponent().getClassName());

        ListView[] list = new ListView[1];
        TextView[] status = new TextView[1];
        OnlineChapterActivity screen = openList(intent, list, status);
        for (int i = 0; i < 100 && list[0].getCount() == 0; i++) {
            Thread.sleep(50);
            idle();
        }
        assertTrue(list[0].getCount() > 1);
        assertEquals(View.GONE, status[0].getVisibility());
        // Position 1 holds chapter id 2, so the ids are expected to start at 1; the first chapter
        // must be free and the second must have a price.
        OnlineChapter second = (OnlineChapter) list[0].getItemAtPosition(1);
        assertEquals(2, second.getChapterId());
        assertTrue(second.getPrice() > 0);
        assertTrue(((OnlineChapter) list[0].getItemAtPosition(0)).getBooleanIsFree());

        // The click at position 1 must reach the reader intent as chapter 2 of book 100001.
        list[0].performItemClick(null, 1, 1);
        Intent read = shadowOf(screen).getNextStartedActivity();
        assertEquals(ReaderPageActivity.class.getName(), read.getComponent().getClassName());
        Mark mark = read.getParcelableExtra("com.qq.reader.mark");
        assertEquals(100001L, mark.getBookId());
        assertEquals(2, mark.getChapterId());
        // the reader goes to that chapter, which is paid: it asks to buy it
        ReaderPageActivity reader = Robolectric.buildActivity(ReaderPageActivity.class, read).setup().get();
        // getBuyDialog() stays null until the reader has loaded chapter 2 and found it is paid.
        for (int i = 0; i < 100 && reader.getBuyDialog() == null; i++) {
            Thread.sleep(50);
            idle();
        }
        assertTrue(reader.getBuyDialog().getBuyDialog().isShowing());
        assertEquals(2, reader.getMark().getChapterId());

        // A book the server does not know leaves the list empty and says so.
        Mark unknown = mark.copy();
        // Only the book id changes; the rest of the mark is reused from the read intent.
        unknown.setBookId(999999L);
        Intent bad = new Intent().putExtra("com.qq.reader.mark", unknown);
        // Reuses the holders and the screen variable, so the checks below refer to this second
        // activity.
        screen = openList(bad, list, status);
        String failed = screen.getString(R.string.online_chapter_load_failed);
        // contentEquals compares the string with the view's CharSequence directly; the loop runs
        // until the failure text appears.
        for (int i = 0; i < 100 && !failed.contentEquals(status[0].getText()); i++) {
            Thread.sleep(50);
            idle();
        }
        assertEquals(failed, status[0].getText().toString());
        assertEquals(0, list[0].getCount());
    }

    @Test
    public void theBookdirBridgeOpensTheListOfTheBookIdAndATapReadsTheChapter() throws Exception {
        Activity web = Robolectric.buildActivity(Activity.class).setup().get();
        // The book id is passed as a string, and the intent shows up only after the call has been
        // processed, so each round reads the next started activity again.
        new JSBookDir(web).bookdir("100002");
        Intent intent = null;
        for (int i = 0; i < 100 && intent == null; i++) {
            Thread.sleep(50);
            idle();
            intent = shadowOf(web).getNextStartedActivity();
        }
        assertEquals(OnlineChapterActivity.class.getName(), intent.getComponent().getClassName());
        ListView[] list = new ListView[1];
        TextView[] status = new TextView[1];
        OnlineChapterActivity screen = openList(intent, list, status);
        for (int i = 0; i < 100 && list[0].getCount() == 0; i++) {
            Thread.sleep(50);
            idle();
        }
        // Book 100002 is expected to have exactly two chapters on the test server.
        assertEquals(2, list[0].getCount());
        list[0].performItemClick(null, 0, 0);
        ReaderPageActivity reader = Robolectric.buildActivity(ReaderPageActivity.class,
                shadowOf(screen).getNextStartedActivity()).setup().get();
        // The page text is read only once the engine is ready; its first page must contain the
        // book's text.
        for (int i = 0; i < 100 && !reader.getEngine().isReady(); i++) {
            Thread.sleep(50);
            idle();
        }
        assertTrue(reader.getEngine().getPageLayout().getPageText().contains("Salt and Iron"));
        assertEquals(100002L, reader.getMark().getBookId());
    }
}
