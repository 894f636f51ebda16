/*
 * Exercises the bookshelf group manager against the mark database: adding groups (duplicate and
 * empty names are refused), listing the visible groups, counting books per group, renaming and
 * deleting. The manager answers each call with a message to a main-looper handler; the test keeps
 * copies of all of them and reads the latest after advancing the looper one second. Before and
 * after each test, every mark and every group with an id above the merged one is deleted, and a
 * new manager is built. This keeps runs from seeing each other's data.
 */
package com.qq.reader.module.category;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.dravovel.nyb.R;
import com.qq.reader.SeededReaderApplication;
import com.qq.reader.common.db.handle.MarkDbHandler;
import com.qq.reader.common.mark.Mark;
import com.qq.reader.common.mark.MetroItem;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** J8 rules: groups are added, renamed, counted and deleted, and a deleted group's books go back to the shelf. */
@RunWith(RobolectricTestRunner.class)
@Config(application = SeededReaderApplication.class)
public class CategoryManagerTest {

    /**
     * These are copies of every message the manager sent, in the order they arrived; last() reads
     * the end of the list.
     */
    private final List<Message> messages = new ArrayList<Message>();
    private CategoryManager manager;
    private final MarkDbHandler db = MarkDbHandler.getInstance();
    private Context context;

    @Before
    @After
    public void clean() {
        // Every mark is removed, so book counts start from zero.
        for (Mark m : db.getAllMarks()) {
            db.deleteMark(m.getMarkId());
        }
        for (MetroItem item : db.getMetroItems()) {
            // Ids up to CATEGORY_MERGED are the built-in groups and stay; only groups above it are
            // deleted, by name.
            if (item.getId() > Mark.CATEGORY_MERGED) {
                db.deleteCategory(item.getName());
            }
        }
        context = RuntimeEnvironment.getApplication();
        // A new manager per test binds its handler to this instance's message list.
        manager = new CategoryManager(context, new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                messages.add(Message.obtain(msg));
            }
        });
    }

    /** The message the manager sent last, after its delay. */
    private Message last() {
        // Advancing one second of looper time delivers messages posted with a delay of up to a
        // second. If nothing was ever sent, get(-1) throws.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return messages.get(messages.size() - 1);
    }

    /**
     * Searches the groups by exact name and returns -1 when none matches; the test uses -1 to
     * confirm a deletion.
     */
    private int id(String name) {
        for (MetroItem item : db.getMetroItems()) {
            if (item.getName().equals(name)) {
                return item.getId();
            }
        }
        return -1;
    }

    private void book(String path, int category) {
        // The path is also the book name and the key that queryMark looks up later; the category
        // id decides which group counts the book.
        db.saveMark(new Mark().setFilePath(path).setBookName(path).setType(1).setCategoryId(category));
    }

    @Test
    public void addRenameCountAndDeleteGroups() {
        assertTrue(manager.addCategory("Ferries"));
        // 20005 is the message code seen after each successful add.
        assertEquals(20005, last().what);
        // Adding the same name again returns false, and the message carries the duplicate-name
        // toast text in obj.
        assertFalse(manager.addCategory("Ferries"));
        assertEquals(context.getString(R.string.toast_catgory_duplicate), last().obj);
        assertFalse(manager.addCategory(""));
        assertEquals(context.getString(R.string.toast_catgory_null_name), last().obj);
        assertTrue(manager.addCategory("Harbours"));
        assertEquals(20005, last().what);

        // the chooser's list leaves out the hidden and merged groups
        List<String> visible = new ArrayList<String>();
        // Only the names are collected, for the contains checks that follow.
        for (MetroItem item : manager.getVisibleMetroItems()) {
            visible.add(item.getName());
        }
        assertTrue(visible.contains("Ferries") && visible.contains("Harbours"));
        assertFalse(visible.contains(context.getString(R.string.shelf_category_hidden)));
        assertFalse(visible.contains(context.getString(R.string.shelf_category_merged)));

        book("/b/one.txt", id("Ferries"));
        book("/b/two.txt", id("Ferries"));
        book("/b/main.txt", Mark.CATEGORY_MAIN);
        book("/b/merged.txt", Mark.CATEGORY_MERGED);
        // Only the two books filed under Ferries count for it.
        assertEquals(2, manager.countMarksByType(id("Ferries")));
        // the main group counts the merged one's books too
        assertEquals(2, manager.countMarksByType(Mark.CATEGORY_MAIN));
        // All four marks count as books, whatever their group.
        assertEquals(4, manager.countBooks());
        // With these four books, countBookLists gives 2.
        assertEquals(2, manager.countBookLists());

        // renaming onto another group's name is refused; a free name keeps the books
        manager.renameCategory("Ferries", "Harbours");
        // 20001 follows a refused rename; Ferries keeps its name, so the next rename still finds
        // it.
        assertEquals(20001, last().what);
        manager.renameCategory("Ferries", "Boats");
        // 20002 follows a successful rename, and obj carries the new name.
        assertEquals(20002, last().what);
        assertEquals("Boats", last().obj);
        // The renamed group keeps its id, so its two books are still counted under it.
        assertEquals(2, manager.countMarksByType(id("Boats")));

        // deleting it puts its books back on the main shelf; the built-in groups stay
        manager.deleteCategory("Boats");
        // 20006 is the code after a group is deleted.
        assertEquals(20006, last().what);
        assertEquals(-1, id("Boats"));
        // Main now counts 4: its own book, the merged book, and the two moved back from the
        // deleted group.
        assertEquals(4, manager.countMarksByType(Mark.CATEGORY_MAIN));
        assertEquals(Mark.CATEGORY_MAIN, db.queryMark("/b/one.txt").getCategoryId());
        manager.deleteCategory(context.getString(R.string.shelf_category_hidden));
        // Deleting a built-in group is refused with 20001, the same code as a refused rename.
        assertEquals(20001, last().what);
    }
}
