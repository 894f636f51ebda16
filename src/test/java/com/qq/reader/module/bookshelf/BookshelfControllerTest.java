/*
 * Checks BookshelfController's rules against a real BookshelfFragment attached to MainActivity's
 * tab content. Before each test the mark table is cleared and seeded with three online books (ids
 * 31 to 33) and two local files, so the shelf shows them in mark-time order. names() prints online
 * books by id and local ones by name. Actions that reload the shelf go through andReload, which
 * snapshots the adapter's list and waits until waitForShelf sees a new first object. Selection,
 * pinning with its limit of three, private mode and deletion are each checked both in the adapter
 * and in the database.
 */
package com.qq.reader.module.bookshelf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.dravovel.nyb.R;
import com.qq.reader.SeededReaderApplication;
import com.qq.reader.activity.MainActivity;
import com.qq.reader.common.config.ReaderConfig;
import com.qq.reader.common.db.handle.MarkDbHandler;
import com.qq.reader.common.mark.Mark;
import com.qq.reader.testing.TestServer;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The shelf's rules on the real BookshelfFragment in the main screen's tab area: selection,
 * pinning with its limit, private mode and delete (the edit-mode bars of the main screen's tabs
 * are not in this build, so nothing here goes through them).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = SeededReaderApplication.class)
public class BookshelfControllerTest {

    private MarkDbHandler db;
    private MainActivity activity;
    private BookshelfFragment shelf;
    private BookshelfController controller;
    /**
     * The files behind the two local books, created fresh in the activity's files directory for
     * each test.
     */
    private File file1;
    private File file2;

    @BeforeClass
    public static void server() throws Exception {
        TestServer.baseUrl();
    }

    @Before
    public void openShelf() throws Exception {
        db = MarkDbHandler.getInstance();
        // Empties the shared mark table so marks left by earlier tests cannot change the order.
        for (Mark m : db.getAllMarks()) {
            db.deleteMark(m.getMarkId());
        }
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        file1 = new File(activity.getFilesDir(), "one.txt");
        file2 = new File(activity.getFilesDir(), "two.txt");
        assertTrue(file1.createNewFile() && file2.createNewFile());
        // A higher mark time sorts first: A (5) down to L2 (1) gives 31, 32, 33, L1, L2. Type 1
        // marks are local files keyed by their path.
        db.saveMark(new Mark().setBookId(31).setBookName("A").setMarkTime(5));
        db.saveMark(new Mark().setBookId(32).setBookName("B").setMarkTime(4));
        db.saveMark(new Mark().setBookId(33).setBookName("C").setMarkTime(3));
        db.saveMark(new Mark().setType(1).setFilePath(file1.getPath()).setBookName("L1").setMarkTime(2));
        db.saveMark(new Mark().setType(1).setFilePath(file2.getPath()).setBookName("L2").setMarkTime(1));

        shelf = new BookshelfFragment();
        // commitNow attaches the fragment synchronously, so shelfController is already set on the
        // next line.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.tabcontent, shelf).commitNow();
        controller = shelf.shelfController;
        // Passing null means any non-empty list counts as loaded.
        waitForShelf(null);
        assertEquals("[31, 32, 33, L1, L2]", names());
    }

    /** Waits (up to 5 s) for the shelf list the controller posts after a load. */
    private void waitForShelf(ArrayList<Mark> before) throws InterruptedException {
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            // a reload brings new mark objects into the adapter's one list
            ArrayList<Mark> now = shelf.shelfAdapter.getMarks();
            // Accepts a non-empty list whose first element is a different object from before; an
            // empty snapshot accepts any content. Identity is compared because a reload brings new
            // Mark objects even when the order stays the same.
            if (!now.isEmpty() && (before == null || before.isEmpty() || now.get(0) != before.get(0))) {
                return;
            }
            // 50 rounds of idling plus a 100 ms sleep, about 5 s in all.
            Thread.sleep(100);
        }
        throw new AssertionError("the shelf was not reloaded");
    }

    /** Runs a controller action that reloads the shelf, and waits for the reload. */
    private void andReload(Runnable action) throws InterruptedException {
        // Copies the list, since the adapter keeps a single list and an uncopied snapshot would
        // change along with it.
        ArrayList<Mark> before = new ArrayList<Mark>(shelf.shelfAdapter.getMarks());
        action.run();
        waitForShelf(before);
    }

    private String names() {
        List<String> names = new ArrayList<String>();
        for (Mark m : shelf.shelfAdapter.getMarks()) {
            // Online books print their id, so 31 to 33 stay apart from the local books' names.
            names.add(m.isOnlineBook() ? String.valueOf(m.getBookId()) : m.getBookName());
        }
        return names.toString();
    }

    private Mark shown(String key) {
        for (Mark m : shelf.shelfAdapter.getMarks()) {
            // Mark ids are the book id for online books and the file path for local ones, as the
            // keys used in these tests show.
            if (key.equals(m.getMarkId())) {
                return m;
            }
        }
        throw new AssertionError(key + " not on the shelf");
    }

    @Test
    public void selectionKeepsItsOrderSurvivesAReloadAndDrivesPrivateMode() throws Exception {
        Mark a = shown("31");
        Mark l1 = shown(file1.getPath());
        // L1 is toggled on, A on, L1 off and L1 on again, so L1 now comes after A: the selection
        // keeps the order of the latest selection, giving [a, l1].
        controller.toggleSelected(l1);
        controller.toggleSelected(a);
        controller.toggleSelected(l1);
        assertFalse(l1.isChecked());
        controller.toggleSelected(l1);
        assertEquals(Arrays.asList(a, l1), controller.getSelectedMarks());

        // A reload brings new objects; the selected ones stay checked and replace the old ones.
        andReload(controller::loadMarks);
        ArrayList<Mark> selected = controller.getSelectedMarks();
        assertSame(shown("31"), selected.get(0));
        assertSame(shown(file1.getPath()), selected.get(1));
        assertTrue(shown("31").isChecked() && shown(file1.getPath()).isChecked());
        assertFalse(shown("32").isChecked());

        // Private mode on: only the online books of the selection become private.
        controller.setPrivateModeListener(shelf.privateModeListener);
        // Of the selection only 31 is online, so the message count is 1 and L1 stays not private.
        controller.setPrivateMode(BookshelfController.PRIVATE_MODE_OPEN);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(db.queryMark("31", true).isPrivate());
        assertFalse(db.queryMark(file1.getPath(), false).isPrivate());
        assertEquals(activity.getString(R.string.shelf_private_opened, 1), ShadowToast.getTextOfLatestToast());

        controller.setPrivateMode(BookshelfController.PRIVATE_MODE_CLOSE);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(db.queryMark("31", true).isPrivate());
        assertEquals(activity.getString(R.string.shelf_private_closed, 1), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void pinnedBooksGoOnTopAndAFourthPinIsRefused() throws Exception {
        // Pins 33, then 32, then 31. The 5 ms sleep gives each pin a later time, so 31, the newest
        // pin, sorts first.
        for (String key : new String[] {"33", "32", "31"}) {
            controller.setOperateMark(shown(key));
            andReload(controller::topMark);
            Thread.sleep(5);
        }
        // The latest pin on top.
        assertEquals("[31, 32, 33, L1, L2]", names());
        // Unpinning 33 leaves the order as it was, because its mark time of 3 still places it
        // after the pinned 32 and before L1; two pins remain.
        controller.setOperateMark(shown("33"));
        andReload(controller::cancelTopMark);
        assertEquals("[31, 32, 33, L1, L2]", names());
        assertEquals(2, db.getTopCount(Mark.CATEGORY_MAIN));
        // Pinning L2 makes three pins with the newest on top: [L2, 31, 32, 33, L1].
        controller.setOperateMark(shown(file2.getPath()));
        andReload(controller::topMark);
        assertEquals("[L2, 31, 32, 33, L1]", names());

        // Three pinned: the shelf's pin action only says so.
        controller.getSelectedMarks().clear();
        controller.toggleSelected(shown(file1.getPath()));
        // With three pins already, the menu action only shows the limit toast: L1's top time stays
        // 0 and the count stays 3.
        shelf.onOptionsItemSelected(new RoboMenuItem(R.id.bookshelf_tool_top));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(activity.getString(R.string.top_at_most), ShadowToast.getTextOfLatestToast());
        assertEquals(0, db.queryMark(file1.getPath(), false).getTopTime());
        assertEquals(3, db.getTopCount(Mark.CATEGORY_MAIN));
    }

    @Test
    public void deleteTakesMarksOffAndTheirFilesOnlyWhenAsked() throws Exception {
        final List<Mark> keepFile = Arrays.asList(shown(file1.getPath()));
        // false keeps the file on storage; only its mark leaves the shelf.
        andReload(() -> controller.deleteMarks(keepFile, false));
        assertEquals("[31, 32, 33, L2]", names());
        assertTrue(file1.exists());

        final List<Mark> withFile = Arrays.asList(shown(file2.getPath()), shown("32"));
        // true deletes L2's file along with its mark; the online book 32 loses its mark, and two
        // marks remain in the table.
        andReload(() -> controller.deleteMarks(withFile, true));
        assertEquals("[31, 33]", names());
        assertFalse(file2.exists());
        assertEquals(2, db.getAllMarks().size());

        // a kept file in the book folder does not come back with the next look at the folder
        File kept = new File(ReaderConfig.ebookDirPath, "kept.txt");
        kept.getParentFile().mkdirs();
        assertTrue(kept.createNewFile());
        try {
            andReload(controller::loadMarks);
            assertTrue(names().contains("kept.txt"));
            final List<Mark> keep = Arrays.asList(shown(kept.getAbsolutePath()));
            // Deleting the mark while keeping the file must stop the following load from adding
            // the file back.
            andReload(() -> controller.deleteMarks(keep, false));
            andReload(controller::loadMarks);
            assertEquals("[31, 33]", names());
            assertTrue(kept.exists());
        } finally {
            // Deletes the file even when a check fails, so it does not turn up on the shelf in
            // other tests.
            kept.delete();
        }
    }
}
