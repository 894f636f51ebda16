/*
 * Process-wide singleton over DownloadQueue for audio chapter tasks. Apart from the debug logs on
 * task start, task completion and the end of the queue, the queue hooks here are empty, so
 * queueing and running behaviour come from the base class.
 */
package com.qq.reader.cservice.download.audio;

import com.qq.reader.cservice.download.task.DownloadQueue;
import com.qq.reader.cservice.download.task.DownloadTask;
import com.tencent.mars.xlog.Log;

/**
 * The queue of audio book chapter downloads (one runs at a time, see DownloadQueue).
 */
public class AudioDownloadManager extends DownloadQueue {
    private static final String TAG = "AudioDownloadManager";
    /**
     * volatile makes the double-checked creation in getInstance publish a fully built instance;
     * without it another thread could see the reference before the constructor finished.
     */
    private static volatile AudioDownloadManager instance;

    private AudioDownloadManager() {
        super(true);
    }

    public static AudioDownloadManager getInstance() {
        if (instance == null) {
            synchronized (AudioDownloadManager.class) {
                if (instance == null) {
                    instance = new AudioDownloadManager();
                }
            }
        }
        return instance;
    }

    /**
     * Stops the running download (its partial file stays for a later resume) and empties the queue.
     */
    public void stopAll() {
        stopAndClear();
    }

    @Override
    protected void onAllFinished() {
        // completedCount and failedCount are kept by DownloadQueue; this only logs them.
        Log.d(TAG, "all finished, completed " + completedCount + ", failed " + failedCount);
    }

    @Override
    protected void onQueueChanged() {
    }

    @Override
    protected void onTaskAdded(DownloadTask task) {
    }

    @Override
    protected void onTaskCompleted(DownloadTask task) {
        // The key is "bookId_chapterId" for audio chapter tasks, so the log names the chapter.
        Log.d(TAG, "completed " + task.getKey());
    }

    @Override
    protected void onTaskIndexed(DownloadTask task, int index) {
    }

    @Override
    protected void onTaskReleased(DownloadTask task, boolean completed) {
    }

    @Override
    protected void onTaskRemoved(DownloadTask task) {
    }

    @Override
    public void onTaskUpdated(DownloadTask task) {
    }

    @Override
    protected void onTaskStarted(DownloadTask task) {
        Log.d(TAG, "started " + task.getKey());
    }
}
