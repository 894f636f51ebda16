package com.qq.reader.common.download.task;

import com.qq.reader.cservice.download.audio.AudioDownloadManager;

/**
 * Entry point for the app's download queues at process level.
 */
public class DownloadTaskManager {

    /**
     * Stops every running download and empties the queues, as the app exits.
     */
    public static void release() {
        AudioDownloadManager.getInstance().stopAll();
    }
}
