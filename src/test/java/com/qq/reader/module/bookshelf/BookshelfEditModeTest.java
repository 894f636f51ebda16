/*
 * Walks the shelf's edit mode through MainActivity's real views. A long press on a row turns edit
 * mode on (editState 1), and the tools on the reader action bar, found by their label text, act on
 * the selection. The test pins one book, moves it into a group chosen from a dialog, then selects
 * all and deletes the books with their files. After each step it checks the list, the mark table,
 * the files on storage and editState. settle(3) follows each action so the views catch up before
 * they are read.
 */
package com.qq.reader.module.bookshelf;

import static com.qq.reader.testing.Screens.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.dravovel.nyb.R;
import com.qq.reader.SeededReaderApplication;
import com.qq.reader.activity.MainActivity;
import com.qq.reader.common.db.handle.MarkDbHandler;
import com.qq.reader.common.mark.Mark;
import com.qq.reader.testing.Shelf;
import com.qq.reader.testing.TestServer;
import com.qq.reader.view.AlertDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** J6: the shelf's edit mode from a long press on the main screen: pin, move to a group, select all and delete. */
@RunWith(RobolectricTestRunner.class)
@Config(application = SeededReaderApplication.class)
public class BookshelfEditModeTest {

    /**
     * The book folder from Shelf.empty(); put() writes the test's books into it.
     */
    private File dir;

    @BeforeClass
    public static void server() throws Exception {
        TestServer.baseUrl();
    }

    /**
     * Runs both before and after each test, so a failed run leaves neither books nor a "Ferries"
     * group behind.
     */
    @Before
    @After
    public void emptyShelf() {
        dir = Shelf.empty();
        // Keeps deleting until the call returns false, so no group of that name survives from an
        // earlier run.
        while (MarkDbHandler.getInstance().deleteCategory("Ferries")) {
            // the group this test makes goes again
        }
    }

    private File put(String name) throws Exception {
        File f = new File(dir, name);
        Files.write(f.toPath(), "Chapter 1\nThe ferry waited.\n".getBytes(StandardCharsets.UTF_8));
        return f;
    }

    /** The shelf's book names from top to bottom, once the list holds count books. */
    private static String shelf(ListView list, int count) throws InterruptedException {
        // The list counts header rows, which hold no book, so they are subtracted; the loop waits
        // for exactly count books, for at most 50 settles.
        for (int i = 0; i < 50 && list.getCount() - list.getHeaderViewsCount() != count; i++) {
            settle(3);
        }
        // One more settle after the count matches, so the rows' contents are final before they are
        // read.
        settle(3);
        StringBuilder names = new StringBuilder();
        for (int i = list.getHeaderViewsCount(); i < list.getCount(); i++) {
            names.append(((Mark) list.getItemAtPosition(i)).getBookName()).append(';');
        }
        return names.toString();
    }

    private static int row(ListView list, String name) {
        for (int i = list.getHeaderViewsCount(); i < list.getCount(); i++) {
            if (name.equals(((Mark) list.getItemAtPosition(i)).getBookName())) {
                return i;
            }
        }
        throw new AssertionError(name + " not on the shelf");
    }

    private static void longPress(ListView list, String name) throws InterruptedException {
        int row = row(list, name);
        // getChildAt takes an index among the visible children, so the first visible position is
        // subtracted from the adapter position.
        View view = list.getChildAt(row - list.getFirstVisiblePosition());
        // Calls the long-press listener directly, with the row as both the position and the id.
        list.getOnItemLongClickListener().onItemLongClick(list, view, row, row);
        settle(3);
    }

    /** Taps the reader action bar's tool of that title. */
    private static void tool(MainActivity main, int title) throws InterruptedException {
        ViewGroup items = main.findViewById(R.id.reader_action_bar);
        for (int i = 0; i < items.getChildCount(); i++) {
            View item = items.getChildAt(i);
            TextView label = item.findViewById(R.id.action_item_title);
            // Only a visible item with that label is used, and it must also be enabled, or the
            // test fails instead of clicking it.
            if (label != null && main.getString(title).contentEquals(label.getText())
                    && item.getVisibility() == View.VISIBLE) {
                assertTrue(main.getString(title) + " is enabled", item.isEnabled());
                item.performClick();
                settle(3);
                return;
            }
        }
        throw new AssertionError("no tool " + main.getString(title));
    }

    @Test
    public void pinGroupSelectAllAndDeleteWithTheFiles() throws Exception {
        File a = put("Alpha.txt");
        File b = put("Beta.txt");
        MarkDbHandler db = MarkDbHandler.getInstance();
        db.addCategory("Ferries");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView list = main.findViewById(R.id.bookshelf_list);
        shelf(list, 2);

        // pin Beta: it goes to the top of the shelf and of the table
        longPress(list, "Beta.txt");
        // editState 1 after the long press; it goes back to 0 once an action ends edit mode.
        assertEquals(1, main.editState);
        tool(main, R.string.shelf_tool_top);
        // Pinned Beta now heads the list and has a positive top time in the table.
        assertEquals("Beta.txt;Alpha.txt;", shelf(list, 2));
        assertTrue(db.queryMark(b.getAbsolutePath(), false).getTopTime() > 0);

        // still selected, Beta goes into the group; edit mode ends
        tool(main, R.string.shelf_tool_group);
        Dialog chooser = ShadowDialog.getLatestDialog();
        ListView groups = chooser.findViewById(R.id.alert_list);
        int ferries = -1;
        // Looks for the dialog row whose text is "Ferries", since other groups can be listed too.
        for (int i = 0; i < groups.getCount(); i++) {
            if ("Ferries".equals(String.valueOf(groups.getItemAtPosition(i)))) {
                ferries = i;
            }
        }
        groups.performItemClick(groups.getChildAt(ferries), ferries, ferries);
        settle(3);
        assertFalse(chooser.isShowing());
        assertEquals(0, main.editState);
        int ferriesId = -1;
        // Finds the group's id by its name among the metro items, to compare it with Beta's
        // category id.
        for (com.qq.reader.common.mark.MetroItem item : db.getMetroItems()) {
            if ("Ferries".equals(item.getName())) {
                ferriesId = item.getId();
            }
        }
        assertEquals(ferriesId, db.queryMark(b.getAbsolutePath(), false).getCategoryId());

        // select all, delete with the files: the shelf and the table are empty, edit mode ends
        longPress(list, "Alpha.txt");
        tool(main, R.string.shelf_tool_select_all);
        // A long press on Alpha followed by select all covers both books; the fragment is looked
        // up by its tag "bookShelf".
        assertEquals(2, ((BookshelfFragment) main.getSupportFragmentManager().findFragmentByTag("bookShelf"))
                .shelfController.getSelectedMarks().size());
        tool(main, R.string.common_delete);
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        ((CheckBox) confirm.findViewById(R.id.confirm_check)).setChecked(true);
        confirm.findButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // With no books left, the names string is empty.
        assertEquals("", shelf(list, 0));
        assertEquals(0, db.getAllMarks().size());
        assertFalse(a.exists() || b.exists());
        assertEquals(0, main.editState);
        assertFalse(main.getReaderActionBar().isShowing());
    }
}
