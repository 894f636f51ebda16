package com.qq.reader.common.download.task;

import com.qq.reader.common.download.DownloadBookTask;
import com.qq.reader.cservice.download.audio.AudioDownloadManager;
import com.qq.reader.cservice.download.book.BookDownloadManager;

/**
 * Entry point for the app's download queues at process level.
 */
public class DownloadTaskManager {

    /**
     * Stops every running download and empties the queues, as the app exits.
     */
    public static void release() {
        AudioDownloadManager.getInstance().stopAll();
        BookDownloadManager books = (BookDownloadManager) DownloadManagerFactory.findManager(DownloadManagerFactory.TYPE_BOOK);
        if (books != null) {
            for (DownloadBookTask task : books.getTasks()) {
                books.removeTask(task);
            }
        }
    }
}
