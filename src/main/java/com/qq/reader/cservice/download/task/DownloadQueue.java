/*
 * Keeps a download queue in which one task runs at a time. allTasks records every added task.
 * runningTasks holds the active task, and waitingTasks holds tasks marked suspended until
 * schedule, addTask or startNext starts them. Public methods change the three vectors under
 * listLock and then report through abstract callbacks that subclasses implement, such as
 * onTaskStarted before a task joins runningTasks and onTaskUpdated after most changes. finishTask
 * takes a task out of runningTasks, counts it as completed or failed by whether its state is 40,
 * then starts the next waiting task or cancels all waiting ones. Positions in allTasks are read
 * and reported under the separate indexLock.
 */
package com.qq.reader.cservice.download.task;

import android.content.Context;

import com.qq.reader.core.BaseApplication;

import java.util.Vector;

public abstract class DownloadQueue {

    protected Context appContext;
    /**
     * Holds every task given to addTask, in insertion order; its positions are the indexes passed
     * to onTaskIndexed.
     */
    protected Vector<DownloadTask> allTasks;
    /**
     * Tasks waiting to start, each marked suspended when added; startNext takes from index 0.
     */
    protected final Vector<DownloadTask> waitingTasks;
    /**
     * Tasks are only started when this is empty (schedule with preempt first stops its entry), so
     * it holds at most one task.
     */
    protected final Vector<DownloadTask> runningTasks;
    /**
     * Guards compound changes across the three vectors; Vector's own locking covers only single
     * calls.
     */
    protected final Object listLock;
    /**
     * Serialises reading positions in allTasks and calling onTaskIndexed.
     */
    private final Object indexLock = new Object();
    /**
     * Both counters are raised only in finishTask and are never reset here.
     */
    protected int completedCount;
    protected int failedCount;

    /**
     * The flag argument is not read; the application context comes from BaseApplication, so it
     * must be available when a queue is built.
     */
    public DownloadQueue(boolean flag) {
        allTasks = new Vector<DownloadTask>();
        waitingTasks = new Vector<DownloadTask>();
        runningTasks = new Vector<DownloadTask>();
        listLock = new Object();
        completedCount = 0;
        failedCount = 0;
        appContext = BaseApplication.getAppContext();
    }

    protected abstract void onAllFinished();

    protected abstract void onQueueChanged();

    protected abstract void onTaskAdded(DownloadTask task);

    protected abstract void onTaskCompleted(DownloadTask task);

    protected abstract void onTaskIndexed(DownloadTask task, int index);

    protected abstract void onTaskReleased(DownloadTask task, boolean completed);

    protected abstract void onTaskRemoved(DownloadTask task);

    public abstract void onTaskUpdated(DownloadTask task);

    protected abstract void onTaskStarted(DownloadTask task);

    /**
     * Asks each running task to stop its request and pause, then empties all three vectors without
     * taking listLock, firing callbacks or touching the counters.
     */
    public void stopAndClear() {
        int i = 0;
        while (!(runningTasks.size() <= i)) {
            runningTasks.elementAt(i).stopRequest();
            runningTasks.elementAt(i).pause();
            i += 1;
        }
        allTasks.clear();
        waitingTasks.clear();
        runningTasks.clear();
    }

    /**
     * Finds the task's position in allTasks using equals and passes it to onTaskIndexed; an absent
     * task (index -1) gets no callback. The vectors stay unchanged, and lookup and callback take
     * indexLock separately.
     */
    public void removeTask(DownloadTask task) {
        int i;
        synchronized(indexLock) {
            i = allTasks.indexOf(task);
        }
        if (i >= 0) {
            synchronized(indexLock) {
                onTaskIndexed(task, i);
            }
        }
    }

    /**
     * Returns the allTasks vector itself, so callers see its later changes; the lock covers only
     * reading the field.
     */
    public Vector<DownloadTask> getAllTasks() {
        synchronized (listLock) {
            Vector<DownloadTask> tasks = allTasks;
            return tasks;
        }
    }

    /**
     * Does nothing for null or an already running task. With no running task, an equal waiting
     * entry is taken out and started in place of the argument. With preempt, the running task is
     * paused, the requested one starts, and the paused one is queued. Otherwise the task is
     * appended as suspended unless an equal one already waits.
     */
    public void schedule(DownloadTask task, boolean preempt) {
        synchronized(listLock) {
            if (task != null && findTask(runningTasks, task) == null) {
                if (runningTasks.size() < 1) {
                    DownloadTask waitingTask = findTask(waitingTasks, task);
                    if (waitingTask != null) {
                        waitingTask.setSuspended(false);
                        waitingTasks.remove(waitingTask);
                        task = waitingTask;
                    }
                    startTask(task);
                } else if (preempt) {
                    // 暂停当前运行的任务，优先启动指定任务，被暂停的任务重新排队
                    DownloadTask runningTask = runningTasks.elementAt(0);
                    // Pauses and removes first so runningTasks is empty when the requested task
                    // joins it; remove=false skips onTaskRemoved.
                    stopRunning(runningTask, false);
                    DownloadTask waitingTask = findTask(waitingTasks, task);
                    if (waitingTask != null) {
                        waitingTask.setSuspended(false);
                        waitingTasks.remove(waitingTask);
                        task = waitingTask;
                    }
                    startTask(task);
                    if (runningTask != null) {
                        // The preempted task goes to the back, behind tasks already waiting.
                        runningTask.setSuspended(true);
                        waitingTasks.add(runningTask);
                    }
                } else if (findTask(waitingTasks, task) == null) {
                    task.setSuspended(true);
                    waitingTasks.add(task);
                }
                // Reports the instance actually started or queued, which may be the waiting one
                // rather than the argument.
                onTaskUpdated(task);
            }
            return;
        }
    }

    /**
     * A running match is paused and removed, with onTaskRemoved if remove is true, and the next
     * waiting task starts. A waiting match is only dropped from waitingTasks and un-suspended.
     * Either way it stays in allTasks, and onTaskUpdated gets the found instance, or null when
     * neither vector held it.
     */
    public void cancelTask(DownloadTask task, boolean remove) {
        synchronized (listLock) {
            if (task != null) {
                DownloadTask foundTask = findTask(runningTasks, task);
                if (foundTask != null) {
                    stopRunning(foundTask, remove);
                    startNext();
                } else {
                    foundTask = findTask(waitingTasks, task);
                    if (foundTask != null) {
                        foundTask.setSuspended(false);
                        waitingTasks.remove(foundTask);
                    }
                }
                onTaskUpdated(foundTask);
            }
            return;
        }
    }

    /**
     * Returns the equal task already held and leaves the queue unchanged; otherwise adds the task
     * and returns null. With start false it is recorded but not queued.
     */
    public DownloadTask addTask(DownloadTask task, boolean start) {
        synchronized(listLock) {
            if (task != null) {
                DownloadTask existingTask = findTask(allTasks, task);
                if (existingTask != null) {
                    return existingTask;
                }
                allTasks.add(task);
                synchronized(indexLock) {
                    // The new task sits at the end, so the third task added is reported with index
                    // 2.
                    onTaskIndexed(task, -1 + allTasks.size());
                }
                if (start) {
                    // A busy queue puts the new task at the back of waitingTasks as suspended.
                    if (runningTasks.size() >= 1) {
                        task.setSuspended(true);
                        waitingTasks.add(task);
                    } else {
                        startTask(task);
                    }
                }
                onTaskAdded(task);
            }
            return null;
        }
    }

    /**
     * Does nothing when no task runs. Each running task in state 10 is paused and inserted at the
     * front of waitingTasks; running tasks in other states are dropped without being queued. Every
     * waiting task is then un-suspended, runningTasks is emptied, and nothing is started here.
     */
    public void requeueFailed() {
        int i = 0;

        synchronized (listLock) {
            if (runningTasks.size() == 0)
                return;
            i = 0;
            while (!(runningTasks.size() <= i)) {
                DownloadTask task = runningTasks.elementAt(i);
                if (task.getState() == 10) {
                    task.pause();
                    task.setSuspended(true);
                    waitingTasks.add(0, task);
                }
                i += 1;
            }
            i = 0;
            while (!(waitingTasks.size() <= i)) {
                waitingTasks.elementAt(i).setSuspended(false);
                i += 1;
            }
            runningTasks.clear();
            onTaskUpdated(null);
        }
    }

    /**
     * Queues every task not in state 40 without duplicates, then starts the first waiting task if
     * none runs. Runs under listLock.
     */
    public void enqueueAll() {
        synchronized (listLock) {
            int i = 0;
            DownloadTask task;
            while (!(allTasks.size() <= i)) {
                task = allTasks.elementAt(i);
                if (task.getState() != 40) {
                    // setSuspended(true) on a task in state 50 also turns its state to 30.
                    task.setSuspended(true);
                    if (!waitingTasks.contains(task))
                        waitingTasks.add(task);
                }
                i += 1;
            }
            // Starts the head of waitingTasks only when nothing runs.
            startNext();
            onTaskUpdated(null);
        }
    }

    /**
     * Ignores a task not in runningTasks. State 40 counts as completed: onTaskCompleted fires and
     * the task is removed. Any other state counts as failed and goes through stopRunning with
     * remove=true, so onTaskRemoved fires. drain true cancels all waiting tasks instead of
     * starting the next. onAllFinished fires only when both vectors end up empty.
     */
    public void finishTask(DownloadTask task, boolean drain) {
        boolean completed = true;
        DownloadTask runningTask;
        synchronized (listLock) {
            runningTask = findTask(runningTasks, task);
            if (runningTask != null) {
                if (runningTask.getState() != 40) {
                    completed = false;
                }
                if (completed) {
                    completedCount += 1;
                    onTaskCompleted(runningTask);
                    runningTasks.remove(runningTask);
                } else {
                    failedCount += 1;
                    stopRunning(runningTask, true);
                }
                onTaskReleased(runningTask, completed);
                if (drain)
                    drainWaiting();
                else
                    startNext();
                if (runningTasks.size() == 0 && waitingTasks.size() == 0)
                    onAllFinished();
                else
                    onTaskUpdated(runningTask);
            }
        }
    }

    /**
     * Pops from the back until empty. cancel sets state 50 with error -6 but does not call
     * notifyQueue, so these tasks report nothing back to the queue; finishTask calls this under
     * listLock.
     */
    protected void drainWaiting() {
        while (waitingTasks.size() > 0) {
            final DownloadTask task = waitingTasks.remove(waitingTasks.size() - 1);
            task.setSuspended(false);
            task.cancel();
        }
    }

    public void notifyTask(DownloadTask task) {
        onTaskUpdated(task);
    }

    /**
     * onTaskStarted fires before the task enters runningTasks; every caller shown holds listLock,
     * so task.start() runs under it.
     */
    private void startTask(DownloadTask task) {
        onTaskStarted(task);
        runningTasks.add(task);
        task.start();
    }

    private void stopRunning(DownloadTask task, boolean remove) {
        task.pause();
        runningTasks.remove(task);
        if (remove) {
            onTaskRemoved(task);
        }
    }

    /**
     * Takes the oldest waiting entry only when nothing runs, giving first-in, first-out order.
     */
    private void startNext() {
        if ((runningTasks.size() < 1) && (waitingTasks.size() > 0)) {
            DownloadTask task = waitingTasks.remove(0);
            task.setSuspended(false);
            startTask(task);
        }
    }

    /**
     * Returns the element stored in the vector, which can be a different instance equal to the
     * argument; null when absent or when either argument is null.
     */
    private DownloadTask findTask(Vector<DownloadTask> tasks, DownloadTask task) {
        int i = indexOf(tasks, task);
        DownloadTask foundTask;
        if ((i < 0) || (i >= tasks.size()))
            foundTask = null;
        else
            foundTask = tasks.elementAt(i);
        return foundTask;

    }

    /**
     * A linear scan using task.equals, so matching follows the subclass's equals.
     */
    private int indexOf(Vector<DownloadTask> tasks, DownloadTask task) {
        int i;
        if ((task == null) || (tasks == null)) {
            return -1;
        }
        i = 0;
        while (!(tasks.size() <= i)) {
            if (task.equals(tasks.elementAt(i)))
                return i;
            i = i + 1;
        }
        return -1;
    }

}
