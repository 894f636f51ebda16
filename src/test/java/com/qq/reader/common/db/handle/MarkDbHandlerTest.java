package com.qq.reader.common.db.handle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.qq.reader.SeededReaderApplication;
import com.qq.reader.testing.TestServer;
import com.qq.reader.common.mark.Mark;
import com.qq.reader.common.mark.MetroItem;
import com.qq.reader.common.exception.DbErrorHandler;
import com.qq.reader.common.monitor.ReportConfig;
import com.qq.reader.common.paths.StoragePaths;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/** The shelf database as the shelf uses it: real SQLite under Robolectric. */
@RunWith(RobolectricTestRunner.class)
@Config(application = SeededReaderApplication.class)
public class MarkDbHandlerTest {

    /** The app's hosts (UrlConstants) must point at the stand-in server before the app first loads them. */
    @BeforeClass
    public static void server() throws Exception {
        TestServer.baseUrl();
    }

    private MarkDbHandler db;

    @Before
    public void emptyShelf() {
        db = MarkDbHandler.getInstance();
        for (Mark m : db.getAllMarks()) {
            db.deleteMark(m.getMarkId());
        }
        for (MetroItem item : db.getMetroItems()) {
            if (item.getId() > Mark.CATEGORY_MERGED) {
                db.deleteCategory(item.getName());
            }
        }
    }

    private static Mark online(long bookId, long markTime) {
        return new Mark().setBookId(bookId).setType(3).setBookName("Book " + bookId).setMarkTime(markTime);
    }

    private static List<String> keys(List<Mark> marks) {
        List<String> keys = new ArrayList<String>();
        for (Mark m : marks) {
            keys.add(m.getMarkId());
        }
        return keys;
    }

    @Test
    public void savedMarksReadBackPinnedFirstThenLatestRead() {
        Mark local = new Mark().setType(1).setFilePath("/sdcard/books/a.txt").setBookName("A").setAuthor("Ann")
                .setCoverUrl("http://c/a.png").setCategoryId(Mark.CATEGORY_MAIN).setMarkTime(300)
                .setPrivate(true).setHasNewContent(true).setUpdateTime(77).setLastChapterName("Ch 9");
        assertTrue(db.saveMark(local));
        assertTrue(db.saveMark(online(11, 100)));
        assertTrue(db.saveMark(online(12, 200)));
        assertTrue(db.saveMark(online(13, 50)));
        // No key (neither book id nor path): refused.
        assertFalse(db.saveMark(new Mark().setBookName("nameless")));

        Mark back = db.queryMark("/sdcard/books/a.txt", false);
        assertEquals("A", back.getBookName());
        assertEquals("Ann", back.getAuthor());
        assertEquals("http://c/a.png", back.getCoverUrl());
        assertEquals(300, back.getMarkTime());
        assertTrue(back.isPrivate());
        assertTrue(back.hasNewContent());
        assertEquals(77, back.getUpdateTime());
        assertEquals("Ch 9", back.getLastChapterName());
        assertFalse(back.isOnlineBook());
        // Online books are found by book id; a key lookup of an absent mark gives null.
        assertEquals("Book 12", db.queryMark("12", true).getBookName());
        assertNull(db.queryMark("/nowhere.txt", false));

        // Unpinned: most recently read first.
        assertEquals("[/sdcard/books/a.txt, 12, 11, 13]", keys(db.getAllMarks()).toString());
        // Pinned first, the latest pin on top, whatever the read time.
        assertTrue(db.updateTopTime("13", 1000));
        assertTrue(db.updateTopTime("11", 2000));
        assertEquals("[11, 13, /sdcard/books/a.txt, 12]", keys(db.getAllMarks()).toString());
        // Unpinning puts it back among the read-time order.
        assertTrue(db.updateTopTime("11", 0));
        assertEquals("[13, /sdcard/books/a.txt, 12, 11]", keys(db.getAllMarks()).toString());

        // Saving under the same key replaces the stored mark rather than adding one.
        assertTrue(db.saveMark(online(12, 400).setBookName("Renamed")));
        assertEquals(4, db.getAllMarks().size());
        assertEquals("Renamed", db.queryMark("12", false).getBookName());
        // Only online books are followed for updates.
        assertEquals("[13, 12, 11]", db.getFollowedBookIds().toString());

        // Delete takes off that mark only; an unknown key deletes nothing.
        assertTrue(db.deleteMark("13"));
        assertFalse(db.deleteMark("13"));
        assertEquals("[12, /sdcard/books/a.txt, 11]", keys(db.getAllMarks()).toString());
    }

    @Test
    public void categoriesCountPinsAndGroupsPerCategory() {
        db.saveMark(online(21, 1).setTopTime(5));
        db.saveMark(online(22, 2).setTopTime(6));
        db.saveMark(online(23, 3));
        db.saveMark(online(24, 4).setCategoryId(Mark.CATEGORY_HIDDEN).setTopTime(7));

        assertEquals(3, db.getMarkCount(Mark.CATEGORY_MAIN));
        assertEquals(1, db.getMarkCount(Mark.CATEGORY_HIDDEN));
        // The pin limit counts only pinned marks of the asked category.
        assertEquals(2, db.getTopCount(Mark.CATEGORY_MAIN));
        assertEquals(1, db.getTopCount(Mark.CATEGORY_HIDDEN));

        // A user group gets an id above the built-in ones; names are unique.
        assertTrue(db.addCategory("Holiday"));
        assertFalse(db.addCategory("Holiday"));
        int groupId = -1;
        for (MetroItem item : db.getMetroItems()) {
            if ("Holiday".equals(item.getName())) {
                groupId = item.getId();
            }
        }
        assertTrue(groupId > Mark.CATEGORY_MERGED);
        assertTrue(db.updateCategory("23", groupId));
        // Only books in user groups are book-list marks.
        assertEquals("[23]", keys(db.getBookListMarks()).toString());
        assertEquals(2, db.getMarkCount(Mark.CATEGORY_MAIN));

        assertTrue(db.updatePrivate("22", true));
        assertTrue(db.queryMark("22", true).isPrivate());

        // Built-in categories cannot be deleted; deleting a group sends its books back to main.
        String hidden = null;
        for (MetroItem item : db.getMetroItems()) {
            if (item.getId() == Mark.CATEGORY_HIDDEN) {
                hidden = item.getName();
            }
        }
        assertFalse(db.deleteCategory(hidden));
        assertTrue(db.renameCategory("Holiday", "Summer"));
        assertTrue(db.deleteCategory("Summer"));
        assertEquals(Mark.CATEGORY_MAIN, db.queryMark("23", true).getCategoryId());
        assertTrue(db.getBookListMarks().isEmpty());
        assertEquals(3, db.getMetroItems().size());
    }

    /** A sync copies the shelf database to its backup file and notes the day. */
    @Test
    public void aSyncBacksTheDatabaseUpOnceADay() throws Exception {
        File db = new File(StoragePaths.defaultDb);
        File backup = new File(StoragePaths.backupFile);
        db.getParentFile().mkdirs();
        Files.write(db.toPath(), new byte[]{1, 2, 3});
        backup.delete();
        DbErrorHandler.getInstance().syncDb(0);
        int today = Calendar.getInstance().get(Calendar.DAY_OF_YEAR);
        for (int i = 0; i < 100 && ReportConfig.getShelfBackupDay() != today; i++) {
            Thread.sleep(20);
        }
        assertEquals(today, ReportConfig.getShelfBackupDay());
        assertEquals(3, backup.length());
    }
}
