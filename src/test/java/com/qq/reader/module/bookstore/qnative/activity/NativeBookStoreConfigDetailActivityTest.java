/*
 * Follows one book from a bookstore tile to its detail page, then through the detail page's
 * chapter list, shelf button and reader button; a second test opens a book the test server does
 * not know. Every test starts and ends with an empty shelf, because the shelf table outlives
 * single tests. Each click that starts an activity is read from the shadow, and the next screen is
 * built by hand from that intent. That is why the order of clicks on the detail page matters: each
 * start is read straight after its own click.
 */
package com.qq.reader.module.bookstore.qnative.activity;

import static com.qq.reader.testing.Screens.find;
import static com.qq.reader.testing.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dravovel.nyb.R;
import com.qq.reader.SeededReaderApplication;
import com.qq.reader.activity.MainActivity;
import com.qq.reader.activity.ReaderPageActivity;
import com.qq.reader.common.db.handle.MarkDbHandler;
import com.qq.reader.common.mark.Mark;
import com.qq.reader.module.bookchapter.online.OnlineChapterActivity;
import com.qq.reader.module.bookstore.dataprovider.manager.ChannelTabInfoManager;
import com.qq.reader.testing.TestServer;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** J47: a book tile opens the book's detail page, which shows the book, adds it to the shelf, lists its chapters and reads it in the reader. */
@RunWith(RobolectricTestRunner.class)
@Config(application = SeededReaderApplication.class)
public class NativeBookStoreConfigDetailActivityTest {

    @BeforeClass
    public static void server() throws Exception {
        TestServer.baseUrl();
    }

    /** The shelf table stays open for the whole run: other tests' books are taken out. */
    @Before
    @After
    public void emptyShelf() {
        MarkDbHandler db = MarkDbHandler.getInstance();
        for (Mark m : db.getAllMarks()) {
            db.deleteMark(m.getMarkId());
        }
    }

    @Test
    public void aBookstoreTileOpensItsDetailWhichAddsItToTheShelf() throws Exception {
        // Set before MainActivity is built so its setup sees the first-launch state when it loads
        // the bookstore channels.
        ChannelTabInfoManager.firstLaunch = true;
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.main_tab_bookstore).performClick();
        waitFor(100, () -> find(main.getWindow().getDecorView(), "Editors' choice") != null);
        // Searches only under the grandparent of the "Editors' choice" heading, so the tile is
        // taken from that section even if the same title shows elsewhere.
        View tile = find((View) find(main.getWindow().getDecorView(), "Editors' choice").getParent().getParent(), "Salt and Iron");
        // The title text has no listener of its own, so the walk climbs to the nearest ancestor
        // that handles the click.
        while (!tile.hasOnClickListeners()) {
            tile = (View) tile.getParent();
        }
        tile.performClick();
        Intent[] next = new Intent[1];
        // The start is read from the application's shadow, not main's, so it is found even when
        // the tile starts the activity through the application context.
        waitFor(100, () -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        Intent jump = next[0];
        assertEquals(NativeBookStoreConfigDetailActivity.class.getName(), jump.getComponent().getClassName());

        Activity detail = Robolectric.buildActivity(NativeBookStoreConfigDetailActivity.class, jump).setup().get();
        // The name view only exists once the page has loaded, so its presence marks the data as
        // bound.
        waitFor(100, () -> detail.findViewById(R.id.detail_book_name) != null);
        assertEquals("Salt and Iron", text(detail, R.id.detail_book_name));
        assertEquals("Ivo Brandt", text(detail, R.id.detail_book_author));
        assertEquals("Salt and Iron by Ivo Brandt, 2 chapters so far.", text(detail, R.id.detail_book_intro));
        // Compared with the app's own format string filled with 2, so the check follows the
        // resource text and only pins the count.
        assertEquals(detail.getString(R.string.detail_book_chapters, 2), text(detail, R.id.detail_book_chapters));

        detail.findViewById(R.id.detail_book_chapters).performClick();
        // Read straight after the click without waiting, so opening the chapter list must start
        // its activity at once.
        Intent chapters = shadowOf(detail).getNextStartedActivity();
        assertEquals(OnlineChapterActivity.class.getName(), chapters.getComponent().getClassName());
        assertEquals(100002L, ((Mark) chapters.getParcelableExtra("com.qq.reader.mark")).getBookId());

        detail.findViewById(R.id.detail_book_add_shelf).performClick();
        // A fresh main screen reloads the shelf, so the book added by the detail page shows up
        // here.
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView shelf = again.findViewById(R.id.bookshelf_list);
        // Exactly one item beyond the headers must exist, and rows must be laid out, before the
        // first row after the headers is read.
        waitFor(100, () -> shelf.getCount() - shelf.getHeaderViewsCount() == 1 && shelf.getChildCount() > shelf.getHeaderViewsCount());
        TextView name = shelf.getChildAt(shelf.getHeaderViewsCount()).findViewById(R.id.tv_title);
        assertEquals("Salt and Iron", name.getText().toString());

        detail.findViewById(R.id.detail_book_read).performClick();
        Intent read = shadowOf(detail).getNextStartedActivity();
        assertEquals(ReaderPageActivity.class.getName(), read.getComponent().getClassName());
        ActivityController<ReaderPageActivity> c = Robolectric.buildActivity(ReaderPageActivity.class, read).setup();
        ReaderPageActivity reader = c.get();
        // The reader loads its content asynchronously, so the engine must be ready before the mark
        // and text are read.
        waitFor(100, () -> reader.getEngine().isReady());
        assertEquals(100002L, reader.getMark().getBookId());
        assertTrue(reader.getEngine().getFileParser().getText().contains("Chapter 1 The Forge"));
        // Ends the reader's lifecycle inside the test so it does not stay open into later tests.
        c.pause().stop().destroy();
    }

    @Test
    public void aBookTheServerDoesNotKnowShowsTheLoadFailedView() throws Exception {
        // Built without a component because buildActivity supplies the class; the book id is
        // passed as a long.
        Intent intent = new Intent()
                .putExtra("KEY_JUMP_PAGENAME", "DetailPage")
                .putExtra("URL_BUILD_PERE_BOOK_ID", 999999L);
        Activity detail = Robolectric.buildActivity(NativeBookStoreConfigDetailActivity.class, intent).setup().get();
        waitFor(100, () -> detail.findViewById(R.id.load_empty_view) != null
                && detail.findViewById(R.id.load_empty_view).getVisibility() == View.VISIBLE);
        // On failure the page list is hidden (GONE) while the empty view is shown in its place.
        assertEquals(View.GONE, detail.findViewById(R.id.native_page_list).getVisibility());
        assertNotNull(find(detail.getWindow().getDecorView(), detail.getString(R.string.listen_zone_load_failed)));
    }

    /**
     * Reads the text of the view with that id; the view must be a TextView and must exist.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Lets the app's threads work and runs the main looper until the condition holds (at most ~20 s). */
}
