/*
 * Tests the shared TaskScheduler singleton using anonymous ReaderShortTask subclasses. Each calls
 * super.run() and then records into a latch or an atomic, so the test thread can wait with a time
 * limit and check results afterwards. One test checks that a delay is honoured and that a removed
 * task is dropped. The other checks that tasks throwing from run do not stop later immediate or
 * delayed tasks.
 */
package com.qq.reader.core.readertask;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.qq.reader.SeededReaderApplication;
import com.qq.reader.core.readertask.tasks.ReaderShortTask;
import com.qq.reader.core.readertask.tasks.ReaderTask;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = SeededReaderApplication.class)
public class TaskSchedulerTest {

    @Test
    public void delayedTaskWaitsItsDelayAndRemovedTaskNeverRuns() throws Exception {
        TaskScheduler scheduler = TaskScheduler.getInstance();
        final CountDownLatch ran = new CountDownLatch(1);
        final AtomicLong ranAt = new AtomicLong();
        final AtomicBoolean removedRan = new AtomicBoolean();
        ReaderTask removed = new ReaderShortTask() {
            @Override
            public void run() {
                super.run();
                removedRan.set(true);
            }
        };
        // Taken before scheduling, so the measured gap includes the scheduling calls; ranAt minus
        // start must reach 400 ms.
        long start = System.nanoTime();
        scheduler.addDelayedTask(removed, 300);
        scheduler.addDelayedTask(new ReaderShortTask() {
            @Override
            public void run() {
                super.run();
                ranAt.set(System.nanoTime());
                ran.countDown();
            }
        }, 400);
        // Removed straight after it was added, long before its 300 ms are up.
        scheduler.removeTask(removed);

        // Only the 400 ms task counts this latch down; the wait is bounded at 5 seconds.
        assertTrue("delayed task never ran", ran.await(5, TimeUnit.SECONDS));
        assertTrue("delayed task ran early", ranAt.get() - start >= TimeUnit.MILLISECONDS.toNanos(400));
        // The removed task was due 100 ms before the one that ran.
        assertFalse("removed task ran", removedRan.get());
    }

    @Test
    public void failingTasksDoNotStopLaterOnes() throws Exception {
        TaskScheduler scheduler = TaskScheduler.getInstance();
        // More failures than the pool has threads.
        for (int i = 0; i < 8; i++) {
            // Each of these eight tasks throws after super.run(), so each pool worker that takes
            // one meets an exception.
            scheduler.addTask(new ReaderShortTask() {
                @Override
                public void run() {
                    super.run();
                    throw new IllegalStateException("task fails");
                }
            });
        }
        // A count of two needs both the immediate task and the 50 ms delayed one, so both
        // scheduling paths must still work after the failures.
        final CountDownLatch ran = new CountDownLatch(2);
        scheduler.addTask(new ReaderShortTask() {
            @Override
            public void run() {
                super.run();
                ran.countDown();
            }
        });
        scheduler.addDelayedTask(new ReaderShortTask() {
            @Override
            public void run() {
                super.run();
                ran.countDown();
            }
        }, 50);
        assertTrue("tasks after the failing ones did not run", ran.await(5, TimeUnit.SECONDS));
    }
}
