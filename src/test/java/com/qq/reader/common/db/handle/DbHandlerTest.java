/*
 * Checks that saving an ActiveMark for a book that already has a stored promotion replaces its
 * row. Three promotions are saved through DbHandler and the table is then read directly with SQL.
 * Book 41 is saved twice with a save for book 42 in between, so the test covers both the
 * replacement and that other books keep their rows.
 */
package com.qq.reader.common.db.handle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.qq.reader.SeededReaderApplication;
import com.qq.reader.common.mark.ActiveMark;
import com.qq.reader.testing.TestServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Pushed book promotions in the shelf database. */
@RunWith(RobolectricTestRunner.class)
@Config(application = SeededReaderApplication.class)
public class DbHandlerTest {

    /** The app's hosts (UrlConstants) must point at the stand-in server before the app first loads them. */
    @BeforeClass
    public static void server() throws Exception {
        TestServer.baseUrl();
    }

    /**
     * Builds a promotion that ends 1000 after it starts and links to the book's detail page; a
     * start of 500 gives the end of 1500 checked below.
     */
    private static ActiveMark promotion(long bookId, long start, String content) {
        ActiveMark mark = new ActiveMark(bookId, start, start + 1000);
        mark.setContent(content);
        mark.setLinkUrl("unitecofree://nativepage/book/detail?bid=" + bookId);
        return mark;
    }

    @Test
    public void aNewerPromotionOfTheSameBookReplacesTheOld() {
        DbHandler handler = DbHandler.getInstance();
        assertTrue(handler.saveActiveMark(promotion(41, 100, "old")));
        assertTrue(handler.saveActiveMark(promotion(42, 100, "other")));
        // The same book id with a later start must replace the first row, not add a second one.
        assertTrue(handler.saveActiveMark(promotion(41, 500, "new")));

        // Reads through the helper's own database to see the stored rows rather than going through
        // the handler's API.
        SQLiteDatabase db = ShelfDbHelper.getInstance(RuntimeEnvironment.getApplication()).getReadableDatabase();
        Cursor c = db.rawQuery("SELECT start_time, end_time, content FROM " + ShelfDbHelper.TABLE_ACTIVE_MARKS
                + " WHERE book_id = ?", new String[] {"41"});
        try {
            // Exactly one row must remain for book 41.
            assertEquals(1, c.getCount());
            c.moveToFirst();
            assertEquals(500, c.getLong(0));
            assertEquals(1500, c.getLong(1));
            assertEquals("new", c.getString(2));
        } finally {
            c.close();
        }
        Cursor other = db.rawQuery("SELECT content FROM " + ShelfDbHelper.TABLE_ACTIVE_MARKS + " WHERE book_id = ?",
                new String[] {"42"});
        try {
            assertTrue(other.moveToFirst());
            assertEquals("other", other.getString(0));
        } finally {
            other.close();
        }
    }
}
