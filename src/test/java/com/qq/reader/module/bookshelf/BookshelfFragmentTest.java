/*
 * Checks what the shelf tab shows and does. Book files are written into the folder from
 * Shelf.empty(), marks are saved through MarkDbHandler, MainActivity is built, and openShelf polls
 * until the list holds the books. A tap on a book opens ReaderPageActivity with that book's mark.
 * BookshelfMarks scans the folder by type and adds each file only once, and a tap on a file that
 * is gone shows a tip dialog instead. The last test reads the row views of pinned, updated online,
 * read and unread books, and the checkbox a long press sets.
 */
package com.qq.reader.module.bookshelf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.dravovel.nyb.R;
import com.qq.reader.SeededReaderApplication;
import com.qq.reader.activity.MainActivity;
import com.qq.reader.activity.ReaderPageActivity;
import com.qq.reader.common.db.handle.MarkDbHandler;
import com.qq.reader.common.mark.Mark;
import com.qq.reader.testing.Shelf;
import com.qq.reader.testing.TestServer;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** J5: the shelf tab lists the shelf table and the book files on storage, and a tap opens the reader. */
@RunWith(RobolectricTestRunner.class)
@Config(application = SeededReaderApplication.class)
public class BookshelfFragmentTest {

    private File dir;

    @BeforeClass
    public static void server() throws Exception {
        TestServer.baseUrl();
    }

    /**
     * An empty book folder and shelf table: the folder's path and the open database stay the same for the
     * whole run, so other tests' books are taken out.
     */
    @Before
    @After
    public void emptyShelf() {
        dir = Shelf.empty();
    }

    /**
     * Each book holds the same short text with a chapter heading, written as UTF-8.
     */
    private File put(String name) throws Exception {
        File f = new File(dir, name);
        Files.write(f.toPath(), "Chapter 1\nThe ferry waited on the near bank.\n".getBytes(StandardCharsets.UTF_8));
        return f;
    }

    /** Opens the main screen and waits for the shelf list to show count books. */
    private static ListView openShelf(MainActivity main, int count) throws InterruptedException {
        ListView list = main.findViewById(R.id.bookshelf_list);
        // Polls for at least count books past the headers, with up to 50 rounds of a 100 ms sleep
        // plus 200 ms of looper time; the assert below then requires exactly count.
        for (int i = 0; i < 50 && list.getCount() - list.getHeaderViewsCount() < count; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        }
        assertEquals(count, list.getCount() - list.getHeaderViewsCount());
        return list;
    }

    @Test
    public void aTxtInTheBookFolderShowsOnTheShelfAndOpensInTheReader() throws Exception {
        File book = put("The Ferry.txt");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView list = openShelf(main, 1);
        // The first book row comes right after the header rows; getChildAt(row) uses it as a child
        // index, which holds while the list is at its top.
        int row = list.getHeaderViewsCount();
        TextView name = list.getChildAt(row).findViewById(R.id.tv_title);
        assertEquals("The Ferry.txt", name.getText().toString());

        // The click must start the reader with a mark holding the file's absolute path and its
        // file name as the book name.
        list.performItemClick(list.getChildAt(row), row, row);
        Intent reader = shadowOf(main).getNextStartedActivity();
        assertEquals(ReaderPageActivity.class.getName(), reader.getComponent().getClassName());
        Mark mark = reader.getParcelableExtra("com.qq.reader.mark");
        assertEquals(book.getAbsolutePath(), mark.getFilePath());
        assertEquals("The Ferry.txt", mark.getBookName());
    }

    @Test
    public void bookFilesJoinTheShelfOnceAndAGoneFileOnlyGetsATip() throws Exception {
        File txt = put("a.txt");
        put("B.TXT");
        put("c.qb");
        put("d.pdf");
        BookshelfMarks shelf = new BookshelfMarks();
        // .txt files in either case and .qb count as books, while .pdf does not.
        assertEquals(Arrays.asList("B.TXT", "a.txt", "c.qb"), names(shelf.getMarksByType(Mark.TYPE_ALL)));
        // the second look finds them on the shelf table and adds nothing
        assertEquals(3, shelf.getMarksByType(Mark.TYPE_ALL).length);
        // The table now holds exactly the three marks, all of type 1 and none of type 0.
        assertEquals(3, MarkDbHandler.getInstance().getAllMarks().size());
        assertEquals(3, shelf.getMarksByType(1).length);
        assertEquals(0, shelf.getMarksByType(0).length);

        // The mark for a.txt stays after its file is gone, so the shelf still shows three books.
        assertTrue(txt.delete());
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView list = openShelf(main, 3);
        int row = -1;
        for (int i = list.getHeaderViewsCount(); i < list.getCount(); i++) {
            if ("a.txt".equals(((Mark) list.getItemAtPosition(i)).getBookName())) {
                row = i;
            }
        }
        // A tap on the missing book starts nothing; it shows a tip with the missing-file text and
        // a view for the book's name.
        list.performItemClick(list.getChildAt(row), row, row);
        assertNull(shadowOf(main).getNextStartedActivity());
        Dialog tip = ShadowDialog.getLatestDialog();
        assertTrue(tip.isShowing());
        assertEquals(main.getString(R.string.shelf_file_missing),
                ((TextView) tip.findViewById(R.id.book_tip_text)).getText().toString());
        assertNotNull(tip.findViewById(R.id.book_tip_name));
    }

    /** The shelf row the list shows at position i. */
    private static String row(ListView list, int i, int id) {
        // Builds a fresh row view for position i through the adapter, so a row can be read even if
        // it is not among the on-screen children.
        View row = list.getAdapter().getView(i, null, list);
        View v = row.findViewById(id);
        // A checkbox gives "true" only if it is both visible and checked; a text view gives its
        // text; any other view gives whether it is visible.
        return v instanceof CheckBox ? String.valueOf(v.getVisibility() == View.VISIBLE && ((CheckBox) v).isChecked())
                : v instanceof TextView ? ((TextView) v).getText().toString() : String.valueOf(v.getVisibility() == View.VISIBLE);
    }

    /**
     * The rows: pinned first, then the latest update; an updated online book shows its new chapter and author, a
     * read book its progress, an unread one says so; a long press checks its row.
     */
    @Test
    public void rowsShowPinnedUpdatedReadAndUnreadBooksAndEditModeChecksThem() throws Exception {
        File read = put("Alpha.txt");
        File pinned = put("Beta.txt");
        MarkDbHandler db = MarkDbHandler.getInstance();
        // Alpha has progress and mark time 3, Beta is pinned with the lowest mark time, and the
        // online book has mark time 2 plus an update time. The expected order is Beta, The River
        // Road, Alpha: the pin goes first, and the updated book comes ahead of Alpha even though
        // Alpha's mark time is higher.
        db.saveMark(new Mark().setType(1).setFilePath(read.getAbsolutePath()).setBookName("Alpha.txt").setPercent("12.5%").setMarkTime(3));
        db.saveMark(new Mark().setType(1).setFilePath(pinned.getAbsolutePath()).setBookName("Beta.txt").setTopTime(5).setMarkTime(1));
        db.saveMark(new Mark().setBookId(100001).setType(2).setBookName("The River Road").setAuthor("Mara Lin")
                .setUpdateTime(1762000000000L).setLastChapterName("Chapter 3 The Far Bank").setHasNewContent(true).setMarkTime(2));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView list = openShelf(main, 3);
        int top = list.getHeaderViewsCount();
        assertEquals("Beta.txt", row(list, top, R.id.tv_title));
        // The pinned row's background colour is the pinned colour resource.
        assertEquals(main.getColor(R.color.bg_bookshelf_list_item_top),
                ((ColorDrawable) list.getAdapter().getView(top, null, list).getBackground()).getColor());
        // Beta has no saved progress, so its second intro line must hold the fixed text the test
        // compares.
        assertEquals("\u672a\u8bfb", row(list, top, R.id.tv_intro2));
        assertEquals("The River Road", row(list, top + 1, R.id.tv_title));
        assertEquals("Chapter 3 The Far Bank", row(list, top + 1, R.id.tv_content));
        assertEquals("Mara Lin", row(list, top + 1, R.id.tv_intro2));
        // The updated online book shows its tag view, both visible and with a fixed text.
        assertEquals("\u66f4\u65b0", row(list, top + 1, R.id.tv_tag));
        assertEquals(View.VISIBLE, list.getAdapter().getView(top + 1, null, list).findViewById(R.id.tv_tag).getVisibility());
        assertEquals("Alpha.txt", row(list, top + 2, R.id.tv_title));
        // Alpha's content line shows its saved percent, and its first intro line must end with a
        // fixed suffix.
        assertEquals("12.5%", row(list, top + 2, R.id.tv_content));
        assertTrue(row(list, top + 2, R.id.tv_intro1).endsWith("\u9605\u8bfb"));
        // Outside edit mode the checkbox reads false, because it is hidden or unchecked.
        assertEquals("false", row(list, top + 2, R.id.checkbox));

        // A long press on Alpha, given a null view, turns edit mode on: Alpha's checkbox becomes
        // visible and checked, and Beta's becomes visible but stays unchecked.
        list.getOnItemLongClickListener().onItemLongClick(list, null, top + 2, top + 2);
        assertEquals("true", row(list, top + 2, R.id.checkbox));
        assertEquals("false", row(list, top, R.id.checkbox));
        assertEquals(View.VISIBLE, list.getAdapter().getView(top, null, list).findViewById(R.id.checkbox).getVisibility());
    }

    private static List<String> names(Mark[] marks) {
        List<String> names = new ArrayList<String>();
        for (Mark m : marks) {
            names.add(m.getBookName());
        }
        // Sorting keeps the comparison independent of the order the scan returns files in.
        Collections.sort(names);
        return names;
    }
}
