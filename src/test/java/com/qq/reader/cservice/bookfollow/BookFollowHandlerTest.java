/*
 * Tests the followed-books update check. Before each test, shelf fills the mark database with two
 * books. check then sends a request built from their ids through BookFollowHandler and waits for
 * the listener's event, after which the database is read back. Only a book whose stored time is
 * older than the server's last chapter should be updated and reported, and a repeat check should
 * report nothing. An empty id list builds no request. A body the server rejects must leave the
 * marks unchanged; since the listener is not called then, that path is detected through the
 * handler's log.
 */
package com.qq.reader.cservice.bookfollow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.qq.reader.SeededReaderApplication;
import com.qq.reader.common.db.handle.MarkDbHandler;
import com.qq.reader.common.mark.Mark;
import com.qq.reader.testing.TestServer;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.util.Collections;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** The followed-books update check against the stand-in server (POST book/follow/check). */
@RunWith(RobolectricTestRunner.class)
@Config(application = SeededReaderApplication.class)
public class BookFollowHandlerTest {

    // The stand-in server's books: 100001's last chapter is at 1762000000000, 100002's at 1763500000000.
    private static final long RIVER_CH2 = 1761000000000L;
    /**
     * Expected on 100001 after a check: 1,000,000,000 ms past its stored RIVER_CH2, so the first
     * check finds it newer.
     */
    private static final long RIVER_LAST = 1762000000000L;
    /**
     * Book 100002 is stored at this same time, so the check finds nothing newer for it and leaves
     * it unflagged.
     */
    private static final long SALT_LAST = 1763500000000L;

    /**
     * The app's mark database singleton; shelf empties and refills it before every test.
     */
    private MarkDbHandler db;

    @BeforeClass
    public static void server() throws Exception {
        // Only called so the test server is ready before any test; the URL is not kept.
        TestServer.baseUrl();
    }

    @Before
    public void shelf() {
        db = MarkDbHandler.getInstance();
        // Every mark is deleted first so marks left by other tests cannot change the counts
        // checked later, such as the total of 2.
        for (Mark m : db.getAllMarks()) {
            db.deleteMark(m.getMarkId());
        }
        db.saveMark(new Mark().setBookId(100001).setBookName("The River Road").setUpdateTime(RIVER_CH2)
                .setLastChapterName("Chapter 2 Low Water").setMarkTime(2));
        db.saveMark(new Mark().setBookId(100002).setBookName("Salt and Iron").setUpdateTime(SALT_LAST)
                .setLastChapterName("Chapter 2 Tidewater").setMarkTime(1));
    }

    /** What the listener was told. */
    private static class Events implements BookFollowHandler.BookFollowListener {
        final CountDownLatch done = new CountDownLatch(1);
        volatile int type;
        volatile Mark[] marks;

        @Override
        public void onEvent(int eventType, Object result) {
            type = eventType;
            // The result is taken as the array of marks the check changed.
            marks = (Mark[]) result;
            done.countDown();
        }
    }

    private Events check() throws InterruptedException {
        Events events = new Events();
        BookFollowHandler handler = new BookFollowHandler(RuntimeEnvironment.getApplication());
        handler.setListener(events);
        // The request is built from the database's followed ids, so it reflects exactly what shelf
        // stored.
        handler.checkUpdate(BookFollowHandler.buildRequestParams(db.getFollowedBookIds(), true));
        assertTrue("no update event", events.done.await(5, TimeUnit.SECONDS));
        // Any other event type fails the test, so an empty report must still arrive as
        // EVENT_BOOKS_UPDATED.
        assertEquals(BookFollowHandler.EVENT_BOOKS_UPDATED, events.type);
        return events;
    }

    @Test
    public void onlyBooksWithNewerChaptersAreMarkedAndReported() throws Exception {
        Events first = check();
        assertEquals(1, first.marks.length);
        assertEquals(100001, first.marks[0].getBookId());

        // Read back from the database: the check must have stored the server's time and chapter
        // name and flagged new content.
        Mark river = db.queryMark("100001", true);
        assertEquals(RIVER_LAST, river.getUpdateTime());
        assertEquals("Chapter 3 The Far Bank", river.getLastChapterName());
        assertTrue(river.hasNewContent());
        // Already at its last chapter: untouched.
        Mark salt = db.queryMark("100002", true);
        assertEquals(SALT_LAST, salt.getUpdateTime());
        assertFalse(salt.hasNewContent());

        // Asked again with the stored times: nothing newer, an empty report and no change.
        Events second = check();
        // Zero marks reported, and the stored time stays at RIVER_LAST.
        assertEquals(0, second.marks.length);
        assertEquals(RIVER_LAST, db.queryMark("100001", true).getUpdateTime());
        assertEquals(2, db.getAllMarks().size());
    }

    @Test
    public void noBookToAskOrAServerErrorChangesNothing() throws Exception {
        // No ids means no request: the builder returns null.
        assertNull(BookFollowHandler.buildRequestParams(Collections.<String>emptyList(), false));

        // Cleared so an HTTP 400 line from an earlier test cannot end the wait below.
        ShadowLog.clear();
        Events events = new Events();
        BookFollowHandler handler = new BookFollowHandler(RuntimeEnvironment.getApplication());
        handler.setListener(events);
        // A body the server cannot read: it answers 400.
        handler.checkUpdate("{\"books\":");
        boolean failed = false;
        // Polls up to 50 times at 100 ms, about 5 s, for any log line under the handler's tag that
        // contains HTTP 400.
        for (int i = 0; i < 50 && !failed; i++) {
            Thread.sleep(100);
            for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("BookFollowHandler")) {
                failed |= item.msg.contains("HTTP 400");
            }
        }
        assertTrue("the error path was not reached", failed);
        // The count is still 1, so the listener was never called on the error path.
        assertEquals(1, events.done.getCount());
        Mark river = db.queryMark("100001", true);
        // The mark keeps its setup time and no new-content flag.
        assertEquals(RIVER_CH2, river.getUpdateTime());
        assertFalse(river.hasNewContent());
    }
}
