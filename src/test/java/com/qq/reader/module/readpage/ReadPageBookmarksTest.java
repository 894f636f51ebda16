/*
 * Tests bookmarks and notes at two levels. First the bookmark list adapter alone: it is filled
 * twice with the same marks, grouped by chapter, then cleared. Then a full reader session opens a
 * sixty-paragraph book from the shelf, puts a bookmark on page index 2 and a note on page index 3,
 * and reads both back from UserMarkDbHandler under the book's mark id. The bookmark dialog is then
 * driven through its rows: a tap jumps to the bookmark's page, a long press deletes the note, and
 * the top bar toggle removes the bookmark. findList digs the ListView out of each dialog's view
 * tree.
 */
package com.qq.reader.module.readpage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.dravovel.nyb.R;
import com.qq.reader.SeededReaderApplication;
import com.qq.reader.activity.ReaderPageActivity;
import com.qq.reader.common.config.ReaderConfig;
import com.qq.reader.common.db.handle.UserMarkDbHandler;
import com.qq.reader.common.mark.Mark;
import com.qq.reader.common.mark.UserMark;
import com.qq.reader.module.bookchapter.BookmarkAdapter;
import com.qq.reader.readengine.kernel.ReadPager;
import com.qq.reader.testing.Shelf;
import com.qq.reader.testing.TestServer;
import com.qq.reader.view.RemarkDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** J13: bookmarks and notes put in a book in the reader, listed, jumped to and deleted. */
@RunWith(RobolectricTestRunner.class)
@Config(application = SeededReaderApplication.class)
public class ReadPageBookmarksTest {

    @BeforeClass
    public static void server() throws Exception {
        TestServer.baseUrl();
    }

    @Before
    @After
    public void emptyShelf() {
        Shelf.empty();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** The list refilled with the same marks groups each once, and cleared it shows none. */
    @Test
    public void theMarkListRefilledShowsEachMarkOnceAndClearedShowsNone() {
        // Two marks share chapter 1 and one is in chapter 2.
        List<Mark> marks = new ArrayList<>();
        marks.add(new UserMark().setChapterId(1));
        marks.add(new UserMark().setChapterId(1));
        marks.add(new UserMark().setChapterId(2));
        BookmarkAdapter adapter = new BookmarkAdapter(RuntimeEnvironment.getApplication());
        // Adding the same list a second time must not double anything: the count stays 2, one
        // group per chapter, and group 0 holds chapter 1's two marks.
        adapter.addMarks(marks);
        adapter.addMarks(marks);
        assertEquals(2, adapter.getCount());
        assertEquals(2, ((List<?>) adapter.getItem(0)).size());
        adapter.clearMarks();
        assertEquals(0, adapter.getCount());
    }

    /** Puts the book in the book folder, taps it on the shelf and waits for the reader's first page. */
    private static ReaderPageActivity openFromShelf(String name, String text) throws Exception {
        // The file goes into ReaderConfig.ebookDirPath, so the shelf's first book is this one when
        // it is tapped.
        File f = new File(ReaderConfig.ebookDirPath, name);
        Files.write(f.toPath(), text.getBytes(StandardCharsets.UTF_8));
        return Shelf.openReader(Shelf.tapFirstBook(50)).get();
    }

    /**
     * Sixty prefixed paragraphs give the reader enough text for several pages.
     */
    private static String book(String prefix) {
        StringBuilder sb = new StringBuilder();
        for (int p = 0; p < 60; p++) {
            sb.append(prefix).append(" the ferry waited on the near bank while the river ran high, paragraph ")
                    .append(p).append(".\n");
        }
        return sb.toString();
    }

    @Test
    public void aBookmarkAndANotePutInTheReaderAreListedJumpedToAndDeleted() throws Exception {
        ReaderPageActivity reader = openFromShelf("Ferry.txt", book("Ferry"));
        ReadPager pager = reader.getEngine().getPageLayout();
        // Two turns from the first page land on page index 2, the page that gets the bookmark and
        // that the later jump must return to.
        assertTrue(reader.nextPage() && reader.nextPage());
        // Kept so it can be compared with the page shown after jumping back from the list.
        String marked = pager.getPageText();
        assertTrue(reader.addBookmark());
        // A second bookmark on a page that already has one is refused.
        assertFalse("one bookmark a page", reader.addBookmark());

        // a note on page 3, saved from the editor
        assertTrue(reader.nextPage());
        RemarkDialog editor = reader.getBookmarks().showRemarkDialog();
        TextView edit = (TextView) editor.findView(R.id.remark_edit_text);
        // The surrounding spaces are trimmed on save, as the stored remark checked below shows.
        edit.setText("  the bank floods  ");
        // The header's right button saves the note; the looper is then idled so the save completes
        // before the database is read.
        editor.findView(R.id.profile_header_right_button).performClick();
        idle();

        // Marks are read back under the book's mark id: the earlier bookmark comes first, then the
        // note.
        List<UserMark> stored = UserMarkDbHandler.getInstance().getMarks(reader.getMark().getMarkId(), UserMark.TYPE_ALL);
        assertEquals(2, stored.size());
        assertEquals(UserMark.TYPE_BOOKMARK, stored.get(0).getMarkType());
        // The bookmark's content is the first line of its page, trimmed.
        assertEquals(marked.split("\n")[0].trim(), stored.get(0).getContent());
        assertEquals("the bank floods", stored.get(1).getRemark());

        // back at the start, the list shows both in one group; a tap on the bookmark goes to its page
        while (reader.prevPage()) {
        }
        // prevPage returns false on the first page, so the empty loop above rewinds to index 0.
        assertEquals(0, pager.getPageIndex());
        reader.showBookmarks();
        idle();
        AlertDialog list = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView rows = findList(list.getWindow().getDecorView());
        // Both marks fall in one group, whose view has three children: child 0, then the bookmark
        // at index 1 and the note at index 2.
        assertEquals(1, rows.getAdapter().getCount());
        ViewGroup group = (ViewGroup) rows.getAdapter().getView(0, null, rows);
        assertEquals(3, group.getChildCount());
        // Tapping the bookmark's row dismisses the dialog and moves to page 2, whose text must
        // match the text saved when that page was marked.
        group.getChildAt(1).performClick();
        idle();
        assertFalse(list.isShowing());
        assertEquals(2, pager.getPageIndex());
        assertEquals(marked, pager.getPageText());

        // a long press on the note deletes it; only the bookmark is left, in this book only
        reader.showBookmarks();
        idle();
        // showBookmarks opens a new dialog, so the list is looked up again in the latest one.
        rows = findList(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        ((ViewGroup) rows.getAdapter().getView(0, null, rows)).getChildAt(2).performLongClick();
        // After the long press on child 2, the note is gone from storage and only the bookmark
        // remains.
        stored = UserMarkDbHandler.getInstance().getMarks(reader.getMark().getMarkId(), UserMark.TYPE_ALL);
        assertEquals(1, stored.size());
        assertEquals(UserMark.TYPE_BOOKMARK, stored.get(0).getMarkType());
        assertTrue(reader.getBookmarks().isBookmarked());
        // Another book id holds no marks.
        assertTrue(UserMarkDbHandler.getInstance().getMarks("other.txt", UserMark.TYPE_ALL).isEmpty());

        // the top bar's bookmark button takes the page's bookmark away again
        assertFalse(reader.toggleBookmark());
        assertFalse(reader.getBookmarks().isBookmarked());
    }

    /**
     * Depth-first search that returns the first ListView in preorder, or null when the tree holds
     * none.
     */
    private static ListView findList(View v) {
        if (v instanceof ListView) {
            return (ListView) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                ListView found = findList(((ViewGroup) v).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
