package com.qq.reader.module.bookstore.qnative;

import android.content.Context;
import android.os.Handler;

import com.qq.reader.core.readertask.TaskScheduler;
import com.qq.reader.module.bookstore.qnative.page.NativePage2;
import com.qq.reader.module.bookstore.qnative.storage.task.BaseNativeDataTask;

import java.util.HashMap;
import java.util.Map;

/**
 * Loads native pages in the background, one load per page at a time. The result comes to the
 * caller's handler as BaseNativeDataTask's messages, with the loaded page as obj.
 */
public class DataLoader {
    private static DataLoader instance;

    private final Map<NativePage2, BaseNativeDataTask> running = new HashMap<NativePage2, BaseNativeDataTask>();

    private DataLoader() {
    }

    public static synchronized DataLoader getInstance() {
        if (instance == null) {
            instance = new DataLoader();
        }
        return instance;
    }

    /**
     * Returns true when the page already holds data that has not expired and no refresh is asked
     * for: then nothing is loaded. Otherwise starts a load and returns false.
     *
     * @param force true to ask the server even when the cache is fresh
     */
    public boolean loadData(Context context, NativePage2 page, Handler handler, boolean force) {
        boolean refresh = force || page.getRequestType() == NativePage2.REQUEST_TYPE_REFRESH
                || page.isNeedRefresh();
        if (!refresh && page.getCardList().size() > 0 && !page.isExpired()) {
            return true;
        }
        page.setRequestType(0);
        page.setNeedRefresh(false);
        BaseNativeDataTask task = page.createLoadTask();
        task.setRequest(handler, refresh);
        synchronized (running) {
            BaseNativeDataTask old = running.put(page, task);
            if (old != null) {
                old.cancel();
            }
        }
        TaskScheduler.getInstance().addTask(task);
        return false;
    }

    /**
     * Drops the page's pending load; its handler gets no message from it.
     */
    public void cancelLoad(NativePage2 page) {
        BaseNativeDataTask task;
        synchronized (running) {
            task = running.remove(page);
        }
        if (task != null) {
            task.cancel();
            TaskScheduler.getInstance().removeTask(task);
        }
    }

    public void onTaskFinished(BaseNativeDataTask task) {
        synchronized (running) {
            if (running.get(task.getPage()) == task) {
                running.remove(task.getPage());
            }
        }
    }
}
