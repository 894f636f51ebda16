/*
 * Keeps one shared scheduler, created lazily with double-checked locking, and passes each UserTask
 * to the app-wide TaskScheduler queue.
 */
package com.qq.reader.module.usertask;

import android.content.Context;

import com.qq.reader.core.readertask.TaskScheduler;

/**
 * Runs UserTasks on the app's task threads.
 */
public class UserTaskScheduler {
    /**
     * volatile, so a thread that reads a non-null instance outside the lock also sees it fully
     * built.
     */
    private static volatile UserTaskScheduler instance;

    private UserTaskScheduler() {
    }

    public static UserTaskScheduler getInstance(Context context) {
        if (instance == null) {
            synchronized (UserTaskScheduler.class) {
                if (instance == null) {
                    instance = new UserTaskScheduler();
                }
            }
        }
        return instance;
    }

    public void schedule(UserTask task) {
        TaskScheduler.getInstance().addTask(task);
    }
}
