/*
 * Checks the external ad loader against the test server. Each request gets an Answer listener
 * whose one-count latch is released by whichever callback fires first, and await then waits up to
 * five seconds for it. The tests cover three things: splash ads whose image material is fitted to
 * an accepted size, filtering by layout, and the server's error code for an unknown position. They
 * also check that a cancelled request still queued behind busy scheduler threads never calls back,
 * and that recording more than a hundred failures does not block the caller.
 */
package com.qq.reader.adv.handler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.qq.reader.SeededReaderApplication;
import com.qq.reader.adv.external.config.AdPositionIds;
import com.qq.reader.adv.external.model.Advertise;
import com.qq.reader.adv.external.model.AdvertiseMaterial;
import com.qq.reader.adv.external.model.AdvertisePersist;
import com.qq.reader.core.readertask.TaskScheduler;
import com.qq.reader.core.readertask.tasks.ReaderShortTask;
import com.qq.reader.testing.TestServer;

import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = SeededReaderApplication.class)
public class ExternalAdvLoaderTest {

    @BeforeClass
    public static void startServer() throws Exception {
        // Called for its side effect of starting the server and fixing its base URL before any
        // request goes out; the returned URL is unused.
        TestServer.baseUrl();
    }

    /** What the loader reported. */
    private static class Answer implements ExternalAdvLoader.AdvListener {
        /**
         * A count of one means the first callback, success or error, opens the latch; any later
         * callback finds it already at zero.
         */
        final CountDownLatch done = new CountDownLatch(1);
        /**
         * Written on the callback thread and read on the test thread once the latch opens.
         */
        volatile List<Advertise> ads;
        /**
         * Integer rather than int, so null means onError never ran.
         */
        volatile Integer errorCode;

        @Override
        public void onSuccess(List<Advertise> list) {
            ads = list;
            done.countDown();
        }

        @Override
        public void onError(int code) {
            errorCode = code;
            done.countDown();
        }

        Answer await() throws InterruptedException {
            // Fails the test if no callback arrives within five seconds; returning this allows
            // chaining, though the tests ignore it.
            assertTrue("no callback", done.await(5, TimeUnit.SECONDS));
            return this;
        }
    }

    /**
     * Returns the first material with a non-empty url, or null when an ad has none, which the
     * caller asserts against.
     */
    private static AdvertiseMaterial image(Advertise ad) {
        for (AdvertiseMaterial m : ad.materials) {
            if (m.url != null && !m.url.isEmpty()) {
                return m;
            }
        }
        return null;
    }

    @Test
    public void splashPositionGetsAdsWithMaterialsFittingAcceptedSize() throws Exception {
        Answer all = new Answer();
        // An empty layout array puts no layout limit on the request, and the accepted size is 300
        // by 450; the server answers with three splash ads.
        ExternalAdvLoader.requestAdvWithAccept(new String[]{AdPositionIds.SPLASH}, new int[]{},
                new int[]{300, 450}, all);
        all.await();
        assertNull(all.errorCode);
        assertEquals(3, all.ads.size());
        for (Advertise ad : all.ads) {
            assertEquals(AdPositionIds.SPLASH, ad.positionId);
            AdvertiseMaterial m = image(ad);
            assertNotNull("no image material in " + ad.id, m);
            // The largest image of its ratio that fits the accepted 300x450.
            assertTrue(m.width > 0 && m.width <= 300 && m.height > 0 && m.height <= 450);
            // One side must reach its bound: a 2:3 image fits as 300x450, while a 1:1 image stops
            // at 300x300 because the width limits it.
            assertTrue(m.width == 300 || m.height == 450);
            // The url carries the chosen size, as in _300x450.png, which ties the picked material
            // to its reported width and height.
            assertTrue(m.url.endsWith("_" + m.width + "x" + m.height + ".png"));
        }

        // Only the asked layouts come back.
        Answer layout2 = new Answer();
        // No accepted size here; only layout 2 is asked for.
        ExternalAdvLoader.requestAdv(new String[]{AdPositionIds.SPLASH}, new int[]{2}, layout2);
        layout2.await();
        assertEquals(1, layout2.ads.size());
        assertEquals(2, layout2.ads.get(0).layout);
    }

    @Test
    public void unknownPositionReachesOnErrorWithServerCode() throws Exception {
        Answer answer = new Answer();
        // Null layout and size arrays; the server rejects the unknown position with code 2, which
        // reaches onError unchanged.
        ExternalAdvLoader.requestAdvWithAccept(new String[]{"999999"}, null, null, answer);
        answer.await();
        assertNull(answer.ads);
        assertEquals(Integer.valueOf(2), answer.errorCode);
    }

    @Test
    public void cancelledRequestNeverCallsBack() throws Exception {
        // Hold every scheduler thread so the request is still queued when it is cancelled.
        final CountDownLatch release = new CountDownLatch(1);
        // The test relies on eight blocking tasks being enough to occupy every thread the
        // scheduler runs short tasks on.
        for (int i = 0; i < 8; i++) {
            TaskScheduler.getInstance().addTask(new ReaderShortTask() {
                @Override
                public void run() {
                    // super.run() is kept before blocking, so the base task's own run work still
                    // happens.
                    super.run();
                    try {
                        // A timed wait, so a failing test cannot hold the threads longer than five
                        // seconds.
                        release.await(5, TimeUnit.SECONDS);
                    } catch (InterruptedException ignored) {
                    }
                }
            });
        }
        Answer answer = new Answer();
        ExternalAdvLoader.Canceller canceller = ExternalAdvLoader.requestAdvWithAccept(
                new String[]{AdPositionIds.SPLASH}, new int[]{}, null, answer);
        // Cancelled straight after submission, while the request is still queued behind the
        // blocked tasks.
        canceller.cancel();
        final CountDownLatch after = new CountDownLatch(1);
        // Queued after the cancelled request; once it has run, the queue has moved past that
        // request.
        TaskScheduler.getInstance().addTask(new ReaderShortTask() {
            @Override
            public void run() {
                super.run();
                after.countDown();
            }
        });
        // Releases the eight blocking tasks so the queue drains.
        release.countDown();
        assertTrue(after.await(5, TimeUnit.SECONDS));
        // Gives a stray callback one more second; the latch must still be closed.
        assertFalse("cancelled request called back", answer.done.await(1, TimeUnit.SECONDS));
    }

    /** A failure past the hundred that the memory queue holds does not block the reporter. */
    @Test
    public void aFailureBeyondTheQueuedHundredDoesNotBlock() throws Exception {
        ExternalAdvertiseDbHandle handle = ExternalAdvertiseDbHandle.getInstance();
        // Runs on its own thread, so a blocking recordFailure shows up through a timed join
        // instead of hanging the test.
        Thread reporter = new Thread(() -> {
            // i runs from 0 through 100, which is 101 failures, one more than the hundred the
            // queue holds.
            for (int i = 0; i <= 100; i++) {
                AdvertisePersist persist = new AdvertisePersist();
                persist.setAdvId("failed-" + i);
                persist.setRetryRecord(true);
                handle.recordFailure(persist);
            }
        });
        // A daemon thread, so a stuck reporter does not keep the JVM alive.
        reporter.setDaemon(true);
        reporter.start();
        reporter.join(5000);
        boolean blocked = reporter.isAlive();
        if (!blocked) {
            // The cache is cleared only once the reporter has finished, so it is not cleared while
            // the thread still writes, and the 101 entries do not carry into other tests.
            handle.clearCache();
        }
        assertFalse(blocked);
    }
}
