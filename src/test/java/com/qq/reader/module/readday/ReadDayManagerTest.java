/*
 * Checks reading-time tracking and the read-day reward against the test server. Each test signs in
 * an account id derived from the clock, writes a text book to the book folder, opens it from the
 * shelf, and advances the main looper by simulated minutes, turning a page with a tap near the
 * right edge. The tests check the reward popup and prompt after two minutes, that signing out
 * hides the prompt, and that time below the report threshold is stored for its account on close
 * and not seen by another. Before and after each test, the shelf is emptied, the manager singleton
 * is cleared by reflection, and the login is reset.
 */
package com.qq.reader.module.readday;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dravovel.nyb.R;
import com.qq.reader.SeededReaderApplication;
import com.qq.reader.activity.ReaderPageActivity;
import com.qq.reader.common.config.ReaderConfig;
import com.qq.reader.common.login.LoginConfig;
import com.qq.reader.common.monitor.ReadTimeCalculator;
import com.qq.reader.testing.Shelf;
import com.qq.reader.testing.TestServer;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

/** J15: reading time counts while the reader is shown and pages turn; the day's reward shows at the threshold. */
@RunWith(RobolectricTestRunner.class)
@Config(application = SeededReaderApplication.class)
public class ReadDayManagerTest {

    @BeforeClass
    public static void server() throws Exception {
        TestServer.baseUrl();
    }

    /** An empty shelf, and a read-day task as a fresh process has it (the manager outlives a test's app). */
    @Before
    @After
    public void reset() throws Exception {
        Shelf.empty();
        // The private static instance is set to null through reflection, so getInstance builds a
        // new manager for this test's application.
        Field instance = ReadDayManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        // Login type -1 and an empty account id are the same values the sign-out step below uses.
        LoginConfig.setLoginType(-1);
        LoginConfig.setUin("");
    }

    private static void idle(long ms) {
        // idleFor moves the looper clock forward and runs whatever falls due, so minutes of
        // reading pass without real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Puts a book in the book folder, taps it on the shelf and opens the reader it starts. */
    private static ActivityController<ReaderPageActivity> openFromShelf() throws Exception {
        StringBuilder sb = new StringBuilder();
        // The book text is sixty numbered paragraphs, written as River.txt in the book folder.
        for (int p = 0; p < 60; p++) {
            sb.append("The ferry waited on the near bank while the river ran high, paragraph ").append(p).append(".\n");
        }
        Files.write(new File(ReaderConfig.ebookDirPath, "River.txt").toPath(), sb.toString().getBytes(StandardCharsets.UTF_8));
        // The shelf helper returns the intent that tapping the first book started; the reader is
        // built from it.
        Intent intent = Shelf.tapFirstBook(50);
        ActivityController<ReaderPageActivity> c = Robolectric.buildActivity(ReaderPageActivity.class, intent).setup();
        // The engine gets up to 50 rounds of 20 ms real sleep plus 20 ms of looper time to become
        // ready; the assert below fails if it is not ready by then.
        for (int i = 0; i < 50 && !c.get().getEngine().isReady(); i++) {
            Thread.sleep(20);
            idle(20);
        }
        assertTrue(c.get().getEngine().isReady());
        return c;
    }

    private static void nextPage(ReaderPageActivity reader) {
        View page = reader.pageSwitcher.getChildAt(0);
        // The tap lands at 90% of the page width, for example 648 px on a 720 px page, as the
        // next-page tap.
        float x = page.getWidth() * 0.9F;
        long t = SystemClock.uptimeMillis();
        page.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 100, 0));
        // Down and up at the same point, 80 ms apart, make a tap rather than a drag.
        page.dispatchTouchEvent(MotionEvent.obtain(t, t + 80, MotionEvent.ACTION_UP, x, 100, 0));
    }

    @Test
    public void twoMinutesOfReadingEarnTheDaysFirstReward() throws Exception {
        LoginConfig.setLoginType(1);
        // The suffix is 0 to 99999, for example "70" + 12345 = "7012345", so runs rarely share an
        // account.
        LoginConfig.setUin("70" + System.nanoTime() % 100000);
        LoginConfig.setYwKey("key-7");
        // This baseline lets only this test's reading time be measured.
        long statsBefore = ReadTimeCalculator.getTotalReadTime();
        ActivityController<ReaderPageActivity> c = openFromShelf();
        ReaderPageActivity reader = c.get();
        // Two simulated minutes with the reader shown, with a page turn in between.
        idle(60000);
        nextPage(reader);
        idle(60000);
        PopupWindow popup = null;
        // The popup can appear after further looper passes, so the test polls up to 100 times
        // until one is showing.
        for (int i = 0; i < 100 && (popup == null || !popup.isShowing()); i++) {
            Thread.sleep(30);
            idle(10);
            popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        }
        assertNotNull(popup);
        assertTrue(popup.isShowing());
        TextView reward = popup.getContentView().findViewById(R.id.read_day_read_page_prompt_info_1_text);
        assertEquals("Ticket+1", reward.getText().toString());
        // The prompt text ends with the reward's count and name.
        assertTrue(ReadDayManager.getInstance().getPromptText(reader).endsWith("1×Ticket"));

        // Leaving the reader reports its statistics interval: the whole time it was in front.
        c.pause();
        // After the pause, a short idle lets the statistics interval be recorded.
        idle(10);
        long read = ReadTimeCalculator.getTotalReadTime() - statsBefore;
        // This is 120,000 ms of simulated reading plus the small idle steps used while opening and
        // polling, at most about 2 s, which stays under 125,000.
        assertTrue("read " + read, read >= 120000 && read < 125000);
        c.stop().destroy();
    }

    /** The day's rewards of an account are no longer shown once it has signed out. */
    @Test
    public void rewardsAreNotShownAfterSigningOut() throws Exception {
        LoginConfig.setLoginType(1);
        LoginConfig.setUin("73" + System.nanoTime() % 100000);
        LoginConfig.setYwKey("key-7");
        ActivityController<ReaderPageActivity> c = openFromShelf();
        ReaderPageActivity reader = c.get();
        idle(60000);
        nextPage(reader);
        idle(60000);
        // The same two minutes; the test waits until the prompt shows the reward.
        for (int i = 0; i < 100 && !ReadDayManager.getInstance().getPromptText(reader).endsWith("1×Ticket"); i++) {
            Thread.sleep(30);
            idle(10);
        }
        assertTrue(ReadDayManager.getInstance().getPromptText(reader).endsWith("1×Ticket"));
        LoginConfig.setLoginType(-1);
        LoginConfig.setUin("");
        // The same manager and reader no longer show the reward once the account is signed out.
        assertFalse(ReadDayManager.getInstance().getPromptText(reader).endsWith("1×Ticket"));
        c.pause().stop().destroy();
    }

    /** Time short of the report threshold is kept for the account when the reader closes, not for another account. */
    @Test
    public void timeBelowTheThresholdIsKeptForTheAccount() throws Exception {
        LoginConfig.setLoginType(1);
        LoginConfig.setUin("71" + System.nanoTime() % 100000);
        LoginConfig.setYwKey("key-7");
        ActivityController<ReaderPageActivity> c = openFromShelf();
        // This 100 s is the shown time used here as short of the report threshold.
        idle(100000);
        c.pause();
        idle(10);
        c.stop().destroy();
        // The kept time is read for the current account, with the destroyed reader as context.
        long kept = ReadDayConfig.getReadTime(c.get());
        assertTrue("kept " + kept, kept >= 100000 && kept < 105000);
        // No reward popup appears because nothing was reported.
        assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());

        LoginConfig.setUin("72" + System.nanoTime() % 100000);
        // A different account id sees none of the kept time.
        assertEquals(0L, ReadDayConfig.getReadTime(c.get()));
    }
}
