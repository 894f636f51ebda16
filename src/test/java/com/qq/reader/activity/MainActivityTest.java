/*
 * Robolectric tests that drive MainActivity through its tab bar, notification intents, red dots,
 * exit and the shelf's edit mode, checking results through fragment visibility, views and static
 * flags. Each tab is judged by which tagged fragment is added and not hidden, through shownTab.
 * Several checks read process-wide state that outlives one activity, such as
 * ReaderSettings.isAppActive, CoreConfig.skipDesktopRedDot, the AutoPayUtil dot flag, the book
 * download queue and the ebook folder, so each test leaves that state as the next one expects.
 */
package com.qq.reader.activity;

import static com.qq.reader.testing.Screens.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.dravovel.nyb.R;
import com.qq.reader.SeededReaderApplication;
import com.qq.reader.common.config.ReaderConfig;
import com.qq.reader.common.download.DownloadBookTask;
import com.qq.reader.common.download.task.DownloadManagerFactory;
import com.qq.reader.common.utils.AutoPayUtil;
import com.qq.reader.common.utils.ReddotManager;
import com.qq.reader.config.ReaderSettings;
import com.qq.reader.core.config.CoreConfig;
import com.qq.reader.cservice.download.book.BookDownloadManager;
import com.qq.reader.testing.TestServer;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** J3: the main screen's tab bar, its red dots, back twice to exit, notification tabs and the shelf's edit mode. */
@RunWith(RobolectricTestRunner.class)
@Config(application = SeededReaderApplication.class)
public class MainActivityTest {

    /**
     * Fragment tags of the four tab pages; shownTab looks each one up, so a tab missing from this
     * list can never be reported as shown.
     */
    private static final String[] TAGS = {"bookShelf", "feedGoogleCard", "stackTab", "profilePage"};

    /**
     * Runs once before any test, ahead of any activity being built.
     */
    @BeforeClass
    public static void server() throws Exception {
        TestServer.baseUrl();
    }

    /** The tag of the one tab fragment that is added and not hidden. */
    private static String shownTab(MainActivity main) {
        String shown = null;
        for (String tag : TAGS) {
            Fragment f = main.getSupportFragmentManager().findFragmentByTag(tag);
            if (f != null && f.isAdded() && !f.isHidden()) {
                // Fails as soon as a second visible tab is found, so every call also checks that
                // only one page shows; it returns null when none is shown.
                assertEquals("two tabs shown", null, shown);
                shown = tag;
            }
        }
        return shown;
    }

    @Test
    public void tabsShowTheirPagesAndBackTwiceExits() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle(4);
        assertEquals("bookShelf", shownTab(main));
        // tabs[i] and shown[i] pair by index: clicking main_tab_category must show "stackTab", and
        // the last click returns to the shelf.
        int[] tabs = {R.id.main_tab_bookstore, R.id.main_tab_category, R.id.main_tab_profile, R.id.main_tab_bookshelf};
        String[] shown = {"feedGoogleCard", "stackTab", "profilePage", "bookShelf"};
        for (int i = 0; i < tabs.length; i++) {
            main.findViewById(tabs[i]).performClick();
            settle(4);
            assertEquals(shown[i], shownTab(main));
            // Besides showing its page, the clicked tab view itself must be marked selected.
            assertTrue(main.findViewById(tabs[i]).isSelected());
        }
        // the shelf's "find books" entry
        main.switchToTab(MainActivity.TAB_BOOKWEB_RECOMMEND);
        settle(4);
        // The shelf's recommendation entry lands on the same fragment as the bookstore tab.
        assertEquals("feedGoogleCard", shownTab(main));

        // a book download started before the exit is stopped and dropped with it
        BookDownloadManager books = (BookDownloadManager) DownloadManagerFactory.getManager(DownloadManagerFactory.TYPE_BOOK);
        // Queues a real download against the test server into the app's files folder, so the exit
        // below has a task to stop and drop.
        books.createTask(new DownloadBookTask(7, "exiting", new File(main.getFilesDir(), "exiting.txt").getPath(),
                TestServer.baseUrl() + "/book/download/100001.txt"));
        // The first back press only warns, with the app name formatted into the exit tip, and the
        // activity stays alive.
        main.onBackPressed();
        assertFalse(main.isFinishing());
        assertEquals(main.getString(R.string.exit_tip, main.getString(R.string.app_name)), ShadowToast.getTextOfLatestToast());
        main.onBackPressed();
        assertTrue(main.isFinishing());
        // A finished main screen clears the app-active flag and leaves the book queue empty.
        assertFalse(ReaderSettings.isAppActive);
        assertTrue(books.getTasks().isEmpty());
    }

    @Test
    public void aNotificationOpensTheTabItNames() throws Exception {
        // The "fromNotification" extra carries the tab index to open.
        Intent fromNotification = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra("fromNotification", MainActivity.TAB_PROFILE);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, fromNotification).setup();
        settle(4);
        assertEquals("profilePage", shownTab(controller.get()));
        // Opening from a notification also sets this static flag.
        assertTrue(CoreConfig.skipDesktopRedDot);
        // a push click brings the running main screen back on the shelf
        controller.newIntent(new Intent().putExtra("fromNotification", 0));
        settle(4);
        assertEquals("bookShelf", shownTab(controller.get()));
    }

    @Test
    public void aMessageDotFromAnyThreadShowsOnTheProfileTabOnce() throws Exception {
        ActivityController<MainActivity> older = Robolectric.buildActivity(MainActivity.class).setup();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // a notification's CLEAR_TOP recreates the main screen: the old one is destroyed after the new one came
        older.pause().stop().destroy();
        MainActivity main = controller.get();
        View profileDot = main.findViewById(R.id.main_tab_profile_dot);
        assertEquals(View.GONE, profileDot.getVisibility());
        // The dot is raised from a non-main thread; join makes sure the call has finished, and
        // idling the main looper then runs whatever UI work it posted before the view is checked.
        Thread push = new Thread(() -> ReddotManager.dealMessageReddot(1));
        push.start();
        push.join();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, profileDot.getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.main_tab_bookshelf_dot).getVisibility());

        // This call hides the profile dot again and clears the stored flag, as both asserts show.
        ReddotManager.notifyMainTabReddot(4, false);
        assertEquals(View.GONE, profileDot.getVisibility());
        assertFalse(AutoPayUtil.isMainTabDot());
        // a dot stored while the screen was away shows on the next resume, and only then
        AutoPayUtil.setMainTabDot(true);
        // Pausing and resuming makes the screen read the stored flag, show the dot and consume the
        // flag.
        controller.pause().resume();
        assertEquals(View.VISIBLE, profileDot.getVisibility());
        assertFalse(AutoPayUtil.isMainTabDot());
    }

    @Test
    public void longPressOnAShelfBookEditsUnderTheReaderActionBar() throws Exception {
        File book = new File(ReaderConfig.ebookDirPath, "Edit Me.txt");
        book.getParentFile().mkdirs();
        // The book is written before the activity is built, so the shelf's first scan can find it.
        Files.write(book.toPath(), "one line\n".getBytes(StandardCharsets.UTF_8));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView list = main.findViewById(R.id.bookshelf_list);
        // Up to 30 settle rounds, stopping once the list holds a row beyond its headers.
        for (int i = 0; i < 30 && list.getCount() <= list.getHeaderViewsCount(); i++) {
            settle(4);
        }
        // the book folder's path is fixed for the whole run: the file goes before other tests look
        assertTrue(book.delete());
        // Header rows come first, so this is the first book's position; passing it as the child
        // index too assumes the list is unscrolled.
        int first = list.getHeaderViewsCount();
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(first), first, first);
        settle(4);
        // editState is 1 in edit mode and 0 after leaving it, with the bottom tabs and the reader
        // action bar swapping visibility.
        assertEquals(1, main.editState);
        assertEquals(View.GONE, main.getBottomTabView().getVisibility());
        assertTrue(main.getReaderActionBar().isShowing());
        assertTrue(findTool(main, main.getString(R.string.common_delete)).isEnabled());

        // In edit mode, back leaves edit mode instead of starting the exit prompt.
        main.onBackPressed();
        settle(4);
        assertEquals(0, main.editState);
        assertFalse(main.isFinishing());
        assertEquals(View.VISIBLE, main.getBottomTabView().getVisibility());
        assertFalse(main.getReaderActionBar().isShowing());
    }

    /** The reader action bar's item whose title is the given text. */
    private static View findTool(MainActivity main, String title) {
        // Scans the action bar's direct children and compares each item's title view;
        // contentEquals is used because getText returns a CharSequence. No match fails the test.
        ViewGroup items = main.findViewById(R.id.reader_action_bar);
        for (int i = 0; i < items.getChildCount(); i++) {
            TextView label = items.getChildAt(i).findViewById(R.id.action_item_title);
            if (label != null && title.contentEquals(label.getText())) {
                return items.getChildAt(i);
            }
        }
        throw new AssertionError("no tool " + title);
    }
}
