/*
 * Wraps each ReaderTask in a FutureTask and schedules it on a four-thread pool, or on a
 * single-thread pool for ReaderDBTask. The pending map links a task to its future from scheduling
 * until the future completes, so removeTask can cancel it. The future's done hook clears that
 * entry and logs any exception the task threw.
 */
package com.qq.reader.core.readertask;

import android.util.Log;

import com.qq.reader.core.readertask.tasks.ReaderDBTask;
import com.qq.reader.core.readertask.tasks.ReaderTask;

import java.util.Map;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Runs reader tasks on the app's background threads, at once or after a delay.
 */
public class TaskScheduler {
    private static final String TAG = "TaskScheduler";
    private static final int POOL_SIZE = 4;
    private static volatile TaskScheduler instance;

    /**
     * Shared by every task that is not a ReaderDBTask.
     */
    private final ScheduledThreadPoolExecutor executor;
    /** Database tasks (ReaderDBTask) run one at a time, in the order they were added. */
    private final ScheduledThreadPoolExecutor dbExecutor = new ScheduledThreadPoolExecutor(1, r -> {
        Thread thread = new Thread(r, "ReaderDBTask");
        thread.setDaemon(true);
        return thread;
    });
    /** Tasks queued or running, so that removeTask can cancel them. */
    private final Map<ReaderTask, FutureTask<Void>> pending = new ConcurrentHashMap<>();

    private TaskScheduler() {
        // Numbers the threads ReaderTask-1, ReaderTask-2, and so on.
        final AtomicInteger count = new AtomicInteger();
        executor = new ScheduledThreadPoolExecutor(POOL_SIZE, new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread thread = new Thread(r, "ReaderTask-" + count.incrementAndGet());
                thread.setDaemon(true);
                return thread;
            }
        });
    }

    public static TaskScheduler getInstance() {
        if (instance == null) {
            synchronized (TaskScheduler.class) {
                if (instance == null) {
                    instance = new TaskScheduler();
                }
            }
        }
        return instance;
    }

    public void addTask(ReaderTask task) {
        addDelayedTask(task, 0);
    }

    public void addDelayedTask(final ReaderTask task, long delayMillis) {
        // The null result makes the future complete when task.run() returns.
        FutureTask<Void> future = new FutureTask<Void>(task, null) {
            @Override
            protected void done() {
                // Removes only if the entry is still this future, so a finished earlier run of the
                // same task leaves a newer scheduling's entry in place.
                pending.remove(task, this);
                // get() cannot block inside done(); it only surfaces the task's exception for
                // logging.
                try {
                    get();
                } catch (CancellationException | InterruptedException ignored) {
                } catch (ExecutionException e) {
                    Log.e(TAG, "task " + task + " failed", e.getCause());
                }
            }
        };
        // Put before scheduling, so a task that finishes at once cannot leave a stale entry
        // behind.
        pending.put(task, future);
        (task instanceof ReaderDBTask ? dbExecutor : executor).schedule(future, delayMillis, TimeUnit.MILLISECONDS);
    }

    /**
     * Drops the task if it has not started yet; a running task finishes.
     */
    public void removeTask(ReaderTask task) {
        FutureTask<Void> future = pending.remove(task);
        if (future != null) {
            // false does not interrupt a running task; a queued one never runs, and done() then
            // clears nothing more.
            future.cancel(false);
        }
    }
}
