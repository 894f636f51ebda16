/*
 * Drives the reader settings dialog end to end under Robolectric. Each test puts a book on the
 * shelf, either as a text file in the ebook folder or through an add-to-shelf call from a web
 * page. It then opens the book from the main screen's shelf list, opens the settings through a
 * middle tap and the top bar's "more", clicks rows and checks the effect on paging, auto-buy,
 * volume keys and window flags. The helpers waitFor and tap pump the paused main looper, so work
 * posted by clicks or loads only runs inside them.
 */
package com.qq.reader.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ListView;

import com.dravovel.nyb.R;
import com.qq.reader.SeededReaderApplication;
import com.qq.reader.activity.MainActivity;
import com.qq.reader.activity.ReaderPageActivity;
import com.qq.reader.common.config.ReaderConfig;
import com.qq.reader.common.db.handle.MarkDbHandler;
import com.qq.reader.common.login.LoginConfig;
import com.qq.reader.common.paths.AccountCache;
import com.qq.reader.common.utils.AutoPayUtil;
import com.qq.reader.common.web.js.v1.JSAddToBookShelf;
import com.qq.reader.testing.Shelf;
import com.qq.reader.testing.TestServer;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** J14: the top bar's "more" in the reader opens the reader settings, whose rows change the reading. */
@RunWith(RobolectricTestRunner.class)
@Config(application = SeededReaderApplication.class)
public class ReaderSettingDialogTest {

    @BeforeClass
    public static void server() throws Exception {
        // Called once before any test; the returned URL is discarded, so only the call's side
        // effects count.
        TestServer.baseUrl();
    }

    /**
     * Runs both before and after each test, so the shelf and account fields one test sets never
     * reach the next, whatever the test order.
     */
    @Before
    @After
    public void emptyShelf() {
        LoginConfig.setNickname("");
        AccountCache.setUin("");
        Shelf.empty();
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Polls up to 100 times. Each round sleeps 50 ms of real time for background threads and
        // advances the main looper clock 100 ms to run due tasks, so a condition gets about 5 s
        // real and 10 s looper time before the final assert fails.
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertTrue(condition.getAsBoolean());
    }

    private static void tap(View v, float x) {
        long t = SystemClock.uptimeMillis();
        // A down and an up at the same x, halfway down the view and 80 ms apart, form a tap; idle
        // then runs whatever the gesture posted.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, v.getHeight() / 2F, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 80, MotionEvent.ACTION_UP, x, v.getHeight() / 2F, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The shelf's first book in the reader, laid out. */
    private static ReaderPageActivity readFirstBook() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView list = main.findViewById(R.id.bookshelf_list);
        // Header views come first in the list, so book rows start at index getHeaderViewsCount,
        // and at least one such row must exist.
        waitFor(() -> list.getCount() - list.getHeaderViewsCount() >= 1);
        int row = list.getHeaderViewsCount();
        // The child at that index is the first book as long as the list has not scrolled.
        list.performItemClick(list.getChildAt(row), row, row);
        // The reader is built from the Intent the main screen tried to start, so it opens exactly
        // the clicked book.
        ReaderPageActivity reader = Robolectric.buildActivity(ReaderPageActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        waitFor(() -> reader.getEngine().isReady());
        return reader;
    }

    /** A middle tap opens the menu; the top bar's "more" opens the settings. */
    private static ReaderSettingDialog more(ReaderPageActivity reader) {
        View page = reader.pageSwitcher.getChildAt(0);
        // A tap at half the width hits the page's middle zone, which shows the menu instead of
        // turning.
        tap(page, page.getWidth() / 2F);
        reader.getTopBarDialog().findView(R.id.readpage_more).performClick();
        // The dialog is taken from the reader after the click and must already be showing.
        ReaderSettingDialog settings = reader.showSettingDialog();
        assertTrue(settings.isShowing());
        return settings;
    }

    @Test
    public void onALocalBookPressLeftTurnsForwardAndAutoBuyIsNotOffered() throws Exception {
        StringBuilder sb = new StringBuilder();
        // Sixty lines give the book more than one page, so a forward turn from page 0 to 1 is
        // possible.
        for (int p = 0; p < 60; p++) {
            sb.append("The ferry waited on the near bank while the river ran high, paragraph ").append(p).append(".\n");
        }
        Files.write(new File(ReaderConfig.ebookDirPath, "River.txt").toPath(), sb.toString().getBytes(StandardCharsets.UTF_8));
        ReaderPageActivity reader = readFirstBook();
        ReaderSettingDialog settings = more(reader);
        // A local text file shows no auto-buy row.
        assertEquals(View.GONE, settings.findView(R.id.reader_setting_dialog_auto_buy_layout).getVisibility());

        View page = reader.pageSwitcher.getChildAt(0);
        settings.findView(R.id.reader_setting_press_left_close).performClick();
        assertFalse(AutoPayUtil.isPressLeftEnabled());
        settings.findView(R.id.reader_setting_press_left_open).performClick();
        assertTrue(AutoPayUtil.isPressLeftEnabled());
        // Dismissed first, so the next tap reaches the page rather than the dialog.
        settings.dismiss();
        // A tap at 10% of the width lands in the left zone; with press-left on, it turns forward
        // from index 0 to 1.
        tap(page, page.getWidth() * 0.1F);
        assertEquals(1, reader.getEngine().getPageLayout().getPageIndex());
    }

    @Test
    public void onAnOnlineBookAutoBuyOnBuysTheNextPaidChapterWithoutAsking() throws Exception {
        Activity web = Robolectric.buildActivity(Activity.class).setup().get();
        // Adds the online book the way a web page would, from a plain Activity; the mark reaches
        // the database asynchronously, hence the wait.
        new JSAddToBookShelf(web).addToShelf("100002");
        waitFor(() -> MarkDbHandler.getInstance().getMark("100002", true) != null);
        // The login fields are set before the reader is built.
        LoginConfig.setLoginType(1);
        LoginConfig.setUin("10001");
        LoginConfig.setYwKey("key-10001");
        LoginConfig.setNickname("Reader");
        ReaderPageActivity reader = readFirstBook();
        // Waits until the mark knows both chapters before paging toward the second.
        waitFor(() -> reader.getMark().getTotalChapters() == 2);

        ReaderSettingDialog settings = more(reader);
        assertEquals(View.VISIBLE, settings.findView(R.id.reader_setting_dialog_auto_buy_layout).getVisibility());
        // Auto-buy starts off for the freshly added book; the next assert reads the stored mark
        // back from the database, not the reader's copy.
        assertFalse(reader.getMark().getAutoPay());
        settings.findView(R.id.reader_setting_dialog_auto_buy_next_chapter_enable).performClick();
        assertTrue(MarkDbHandler.getInstance().getMark("100002", true).getAutoPay());
        settings.dismiss();

        // Turns pages until nextPage answers false, then waits for chapter 2's text; a null buy
        // dialog means the paid chapter opened without asking.
        while (reader.nextPage()) {
        }
        waitFor(() -> reader.getEngine().getPageLayout().getPageText().contains("Chapter 2 Tidewater"));
        assertNull(reader.getBuyDialog());
    }

    @Test
    public void onAnOnlineBookTheVolumeKeysTurnPagesAndFullScreenHidesTheStatusBarWhenTheirRowsAreOn() throws Exception {
        Activity web = Robolectric.buildActivity(Activity.class).setup().get();
        new JSAddToBookShelf(web).addToShelf("100001");
        waitFor(() -> MarkDbHandler.getInstance().getMark("100001", true) != null);
        ReaderPageActivity reader = readFirstBook();
        KeyEvent down = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN);

        ReaderSettingDialog settings = more(reader);
        settings.findView(R.id.reader_setting_volume_key_close).performClick();
        // With the volume-key row off, volume down leaves the page index at 0.
        reader.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, down);
        assertEquals(0, reader.getEngine().getPageLayout().getPageIndex());
        settings.findView(R.id.reader_setting_volume_key_open).performClick();
        reader.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, down);
        assertEquals(1, reader.getEngine().getPageLayout().getPageIndex());

        settings.findView(R.id.reader_setting_dialog_full_screen_open).performClick();
        // Full screen on sets FLAG_FULLSCREEN on the activity window; the close row clears it
        // again.
        assertTrue((reader.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        settings.findView(R.id.reader_setting_dialog_full_screen_close).performClick();
        assertEquals(0, reader.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }
}
