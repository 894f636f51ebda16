/*
 * Drives a whole online-reading flow through real activities under Robolectric. A book is added
 * through JSAddToBookShelf, opened by tapping the shelf in MainActivity, and read in
 * ReaderPageActivity, whose engine fetches chapters from the test server. Every wait goes through
 * waitFor, which sleeps and advances the main looper so posted work and server answers can arrive.
 * Login state and shelf marks are reset before and after each test, because the shelf and the
 * reader read them from shared singletons. The second test opens a shelf book the server does not
 * know.
 */
package com.qq.reader.cservice.onlineread;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.dravovel.nyb.R;
import com.qq.reader.SeededReaderApplication;
import com.qq.reader.activity.MainActivity;
import com.qq.reader.activity.ReaderPageActivity;
import com.qq.reader.common.db.handle.MarkDbHandler;
import com.qq.reader.common.db.handle.UserMarkDbHandler;
import com.qq.reader.common.login.LoginConfig;
import com.qq.reader.common.mark.Mark;
import com.qq.reader.common.mark.UserMark;
import com.qq.reader.common.paths.AccountCache;
import com.qq.reader.common.web.js.v1.JSAddToBookShelf;
import com.qq.reader.readengine.kernel.ReadPager;
import com.qq.reader.testing.TestServer;
import com.qq.reader.view.RemarkDialog;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/**
 * J47: an online book added from a page opens from the shelf chapter by chapter; a paid chapter is
 * bought first; bookmarks and notes keep their chapter (J13).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = SeededReaderApplication.class)
public class OnlineReadingTest {

    @BeforeClass
    public static void server() throws Exception {
        TestServer.baseUrl();
    }

    /**
     * Runs both before and after each test, so neither a login nor a shelf book carries into the
     * next test.
     */
    @Before
    @After
    public void logoutAndEmptyShelf() {
        LoginConfig.setNickname("");
        AccountCache.setUin("");
        for (Mark m : MarkDbHandler.getInstance().getAllMarks()) {
            MarkDbHandler.getInstance().deleteMark(m.getMarkId());
        }
    }

    /**
     * Up to 100 rounds of a 50 ms sleep plus 100 ms of looper time, about 5 s of real time. The
     * final assert evaluates the condition once more, so a condition that turns true on the last
     * round still passes.
     */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertTrue(condition.getAsBoolean());
    }

    /**
     * Fetches a server path directly, outside the app, as UTF-8, to learn the values the app
     * should display.
     */
    private static String read(String path) throws Exception {
        try (InputStream in = new URL(TestServer.baseUrl() + path).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** The shelf's first book, tapped. */
    private static Intent tapShelfBook() throws Exception {
        // A fresh MainActivity on each call; its shelf list fills only after some looper time,
        // hence the wait for at least one non-header row.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView list = main.findViewById(R.id.bookshelf_list);
        waitFor(() -> list.getCount() - list.getHeaderViewsCount() >= 1);
        // The first book row comes right after the header views; for example, with one header the
        // row is position 1.
        int row = list.getHeaderViewsCount();
        list.performItemClick(list.getChildAt(row), row, row);
        // The tap must have started an activity; its intent is returned so the caller can build
        // the reader from it.
        return shadowOf(main).getNextStartedActivity();
    }

    private static ActivityController<ReaderPageActivity> read(Intent intent, String text) throws Exception {
        // setup() takes the activity through create, start and resume; the book counts as open
        // only once the engine is ready and the current page shows the given text.
        ActivityController<ReaderPageActivity> c = Robolectric.buildActivity(ReaderPageActivity.class, intent).setup();
        ReadPager pager = c.get().getEngine().getPageLayout();
        waitFor(() -> c.get().getEngine().isReady() && pager.getPageText().contains(text));
        return c;
    }

    @Test
    public void anAddedBookReadsChapterByChapterAndAPaidOneOnceBought() throws Exception {
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        new JSAddToBookShelf(page).addToShelf("100001");
        // Adding to the shelf is complete once the mark for 100001 exists in the database.
        waitFor(() -> MarkDbHandler.getInstance().getMark("100001", true) != null);

        Intent intent = tapShelfBook();
        ActivityController<ReaderPageActivity> c = read(intent, "The River Road");
        ReaderPageActivity reader = c.get();
        assertEquals(ReaderPageActivity.class.getName(), intent.getComponent().getClassName());
        assertFalse(reader.isFinishing());
        // The mark must know the book has 3 chapters before paging begins.
        waitFor(() -> reader.getMark().getTotalChapters() == 3);
        assertTrue("the top bar's bookmark on chapter 1's first page", reader.toggleBookmark());

        // past the first chapter's end: the second is paid, so it must be bought (an account with coins)
        LoginConfig.setLoginType(1);
        LoginConfig.setUin("10001");
        LoginConfig.setYwKey("key-10001");
        LoginConfig.setNickname("Reader");
        // Pages forward until nextPage returns false, which happens at the end of chapter 1
        // because chapter 2 is paid.
        while (reader.nextPage()) {
        }
        waitFor(() -> reader.getBuyDialog() != null && reader.getBuyDialog().getBuyDialog().isShowing());
        // The paid chapter's text must not be shown before it is bought.
        assertFalse(reader.getEngine().getPageLayout().getPageText().contains("Chapter 2"));
        JSONObject balance = new JSONObject(read("/pay/balance?uid=10001"));
        // The expected text is built from the server's own balance and bookTicket with the app's
        // format string, so the dialog must show exactly the server's numbers.
        String coins = reader.getString(R.string.n_bookcoins_n_bookvoucher, balance.optInt("balance"), balance.optInt("bookTicket"));
        TextView balanceView = (TextView) reader.getBuyDialog().getBuyDialog().findViewById2(R.id.tv_user_balance);
        waitFor(() -> coins.contentEquals(balanceView.getText()));
        // Pressing the positive button buys the chapter; the reader must then show chapter 2.
        reader.getBuyDialog().getBuyDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> reader.getEngine().getPageLayout().getPageText().contains("Chapter 2 Low Water"));
        assertEquals(2, reader.getMark().getChapterId());

        // back from its first page: the first chapter at its last page; forward again: the second
        reader.prevPage();
        assertEquals(1, reader.getMark().getChapterId());
        assertTrue(reader.getEngine().getPageCount() > 1);
        assertEquals(reader.getEngine().getPageCount() - 1, reader.getEngine().getPageLayout().getPageIndex());
        reader.nextPage();
        waitFor(() -> reader.getEngine().getPageLayout().getPageText().contains("Chapter 2 Low Water"));

        // bookmarks and notes keep their chapter: chapter 1's is not on chapter 2's first page,
        // and choosing it opens chapter 1 there; the note opens chapter 2 again
        assertFalse(reader.getBookmarks().isBookmarked());
        // Adds a note on chapter 2's first page; once saved, it is the second user mark, after
        // chapter 1's bookmark.
        RemarkDialog editor = reader.getBookmarks().showRemarkDialog();
        ((TextView) editor.findView(R.id.remark_edit_text)).setText("low water");
        editor.findView(R.id.profile_header_right_button).performClick();
        // The asserts rely on this order: the chapter 1 bookmark first, the chapter 2 note second.
        List<UserMark> marks = UserMarkDbHandler.getInstance().getMarks(reader.getMark().getMarkId(), UserMark.TYPE_ALL);
        assertEquals(2, marks.size());
        assertEquals(1, marks.get(0).getChapterId());
        assertEquals(2, marks.get(1).getChapterId());
        // Jumping to the bookmark must reopen chapter 1 on its first page, where the bookmark
        // shows as set.
        assertTrue(reader.gotoMark(marks.get(0)));
        waitFor(() -> reader.getEngine().getPageLayout().getPageText().contains("The River Road"));
        assertEquals(1, reader.getMark().getChapterId());
        assertTrue(reader.getBookmarks().isBookmarked());
        assertTrue(reader.gotoMark(marks.get(1)));
        waitFor(() -> reader.getEngine().getPageLayout().getPageText().contains("Chapter 2 Low Water"));

        // the place is kept on the shelf's mark, and the book opens there again
        c.pause().stop().destroy();
        assertEquals(2, MarkDbHandler.getInstance().getMark("100001", true).getChapterId());
        // Reopening from the shelf must start on chapter 2.
        read(tapShelfBook(), "Chapter 2 Low Water");
    }

    /** A shelf book the server does not know (any more). */
    @Test
    public void anUnknownBookSaysItsChapterCannotBeHad() throws Exception {
        // A shelf mark for id 999999, a book the server does not serve.
        MarkDbHandler.getInstance().saveMark(new Mark().setBookId(999999L).setType(2).setBookName("Nowhere"));
        Intent intent = tapShelfBook();
        ReaderPageActivity reader = Robolectric.buildActivity(ReaderPageActivity.class, intent).setup().get();
        String message = reader.getString(R.string.error_type_obtain_chapter_failed_null);
        // The failure shows only as a toast with the chapter-failed message, awaited through the
        // looper.
        waitFor(() -> message.equals(ShadowToast.getTextOfLatestToast()));
        // The engine never becomes ready and no buy dialog is built.
        assertFalse(reader.getEngine().isReady());
        assertNull(reader.getBuyDialog());
    }
}
