/*
 * Opens a sixty-paragraph book and measures ReadTimeCalculator's global total as a difference from
 * the value read just before the reader is built. The activity is built through an
 * ActivityController, so the test drives pause, stop and destroy itself. The main looper is
 * advanced in large jumps to show that the count is capped on an idle page and that it resumes
 * after a tap turns the page.
 */
package com.qq.reader.module.readpage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.qq.reader.SeededReaderApplication;
import com.qq.reader.activity.ReaderPageActivity;
import com.qq.reader.common.config.ReaderConfig;
import com.qq.reader.testing.Shelf;
import com.qq.reader.testing.TestServer;

import java.io.File;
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

/** The reader's reading time: three minutes on one page stop the count, a page turn resumes it, leaving reports the rest. */
@RunWith(RobolectricTestRunner.class)
@Config(application = SeededReaderApplication.class)
public class ReadTimeCalculatorTest {

    @BeforeClass
    public static void server() throws Exception {
        TestServer.baseUrl();
    }

    @Before
    @After
    public void emptyShelf() {
        Shelf.empty();
    }

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static long total() {
        return com.qq.reader.common.monitor.ReadTimeCalculator.getTotalReadTime();
    }

    @Test
    public void oneIdlePageStopsTheCountAfterThreeMinutesAndATurnResumesIt() throws Exception {
        StringBuilder sb = new StringBuilder();
        for (int p = 0; p < 60; p++) {
            sb.append("The ferry waited on the near bank while the river ran high, paragraph ").append(p).append(".\n");
        }
        Files.write(new File(ReaderConfig.ebookDirPath, "Idle.txt").toPath(), sb.toString().getBytes(StandardCharsets.UTF_8));
        Intent intent = Shelf.tapFirstBook(50);
        long before = total();
        ActivityController<ReaderPageActivity> c = Robolectric.buildActivity(ReaderPageActivity.class, intent).setup();
        // Waits up to 50 rounds, each a real 20 ms sleep plus 20 ms of looper time, for the engine
        // to become ready.
        for (int i = 0; i < 50 && !c.get().getEngine().isReady(); i++) {
            Thread.sleep(20);
            idle(20);
        }
        assertTrue(c.get().getEngine().isReady());

        // Ten idle minutes on one page count only 180000 ms, three minutes; a second ten minutes
        // adds nothing.
        idle(10 * 60000);
        assertEquals(180000, total() - before);
        idle(10 * 60000);
        assertEquals(180000, total() - before);

        // The down and up events 80 ms apart, at 90 % of the page width, are the page turn that
        // restarts the count.
        View page = c.get().pageSwitcher.getChildAt(0);
        float x = page.getWidth() * 0.9F;
        long t = SystemClock.uptimeMillis();
        page.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 100, 0));
        page.dispatchTouchEvent(MotionEvent.obtain(t, t + 80, MotionEvent.ACTION_UP, x, 100, 0));
        // Thirty seconds after the turn, pause reports the rest: 180000 + 30000 = 210000 ms.
        idle(30000);
        c.pause();
        idle(10);
        assertEquals(210000, total() - before);
        // Stop and destroy finish the lifecycle the controller started.
        c.stop().destroy();
    }
}
