package com.qq.reader.common.download.task;

import android.util.SparseArray;

import com.qq.reader.cservice.download.book.BookDownloadManager;

/**
 * Hands out one download manager per download type; 1001 is the book download manager.
 */
public class DownloadManagerFactory {

    public static final int TYPE_BOOK = 1001;

    private static final SparseArray<Object> managers = new SparseArray<Object>();

    /**
     * The manager of the type, made on first use; null for an unknown type.
     */
    public static synchronized Object getManager(int type) {
        Object manager = managers.get(type);
        if (manager == null && type == TYPE_BOOK) {
            manager = new BookDownloadManager();
            managers.put(type, manager);
        }
        return manager;
    }

    /**
     * The manager of the type if one was made already, else null.
     */
    public static synchronized Object findManager(int type) {
        return managers.get(type);
    }
}
