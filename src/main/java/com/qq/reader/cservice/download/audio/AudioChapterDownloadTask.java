/*
 * Describes one audio chapter download to the shared DownloadQueue. The file's directory and name
 * are split out of BookFileUtils' chapter path, and the task's identity is its "bookId_chapterId"
 * key. notifyQueue hands the task back to AudioDownloadManager's queue. Only state changes reach
 * the Runnable listener; the progress and rename hooks are empty.
 */
package com.qq.reader.cservice.download.audio;

import com.qq.reader.common.paths.StoragePaths;
import com.qq.reader.common.utils.BookFileUtils;
import com.qq.reader.cservice.download.task.DownloadTask;

import java.io.File;

/**
 * Downloads one audio book chapter to the path the player looks for it
 * (BookFileUtils.getChapterFilePath), through AudioDownloadManager's queue. The listener hears of
 * each state change (on the downloading thread).
 */
public class AudioChapterDownloadTask extends DownloadTask {

    /** Task type of an audio book chapter. */
    public static final int TYPE_AUDIO_CHAPTER = 2;

    private final long bookId;
    private final int chapterId;
    private final Runnable listener;

    public AudioChapterDownloadTask(long bookId, int chapterId, String url, Runnable listener) {
        // The chapter path is computed twice because super must be the first statement; the parent
        // and name both come from the same path.
        super(TYPE_AUDIO_CHAPTER, new File(chapterPath(bookId, chapterId)).getParent(),
                new File(chapterPath(bookId, chapterId)).getName(), url);
        this.bookId = bookId;
        this.chapterId = chapterId;
        this.listener = listener;
    }

    private static String chapterPath(long bookId, int chapterId) {
        return BookFileUtils.getChapterFilePath(String.valueOf(bookId), chapterId);
    }

    @Override
    protected void onStateChanged() {
        if (listener != null) {
            listener.run();
        }
    }

    @Override
    protected void onProgress() {
    }

    @Override
    protected void onNameChanged() {
    }

    @Override
    protected void notifyQueue(DownloadTask task, boolean cancelled) {
        AudioDownloadManager.getInstance().finishTask(task, cancelled);
    }

    @Override
    public String getKey() {
        // For book 12 chapter 3 the key is "12_3". equals and hashCode use only this key, so two
        // tasks for the same chapter count as equal even with different urls or listeners.
        return bookId + "_" + chapterId;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof AudioChapterDownloadTask && getKey().equals(((AudioChapterDownloadTask) other).getKey());
    }

    @Override
    public int hashCode() {
        return getKey().hashCode();
    }

    @Override
    protected String getDefaultDir() {
        return StoragePaths.dataRootDir;
    }
}
