/*
 * Downloads one file from url into savePath, writing fileName plus ".tmp" and renaming it to
 * fileName when the transfer reports success. start() chooses a free file name unless the task is
 * resuming, then hands a SplitDownloadTask to TaskScheduler. The callback object turns that
 * transfer's progress, state, event and command reports into state values: 10 set by start, 30 by
 * pause or a command, 40 after the rename, and 50 on failure or cancel. Completion, failure and
 * pausing commands reach the owning queue through notifyQueue, and subclasses hear about state,
 * progress and name changes through the other abstract hooks.
 */
package com.qq.reader.cservice.download.task;

import android.os.Bundle;

import com.qq.reader.core.readertask.TaskScheduler;
import com.qq.reader.core.utils.FileUtils;
import com.qq.reader.cservice.download.audio.AudioCallback;
import com.qq.reader.cservice.download.audio.RequestMsg;
import com.qq.reader.cservice.download.audio.SplitDownloadTask;
import com.tencent.mars.xlog.Log;

import java.io.File;

/**
 *
 * 阅读器通用下载任务。
 * 把文件从网上下载到保存路径，并同时进行自动重命名，防止重名覆盖。
 *
 */
public abstract class DownloadTask {

    /*
     * 任务下载的目标保存路径
	 */
    public final String savePath;
    /*
     * 任务实际保存文件名称
	 */
    private String fileName;
    protected String url;
    /*
     * 任务类型
	 */
    public final int taskType;
    /*
     * 当前已下载字节数
	 */
    private long downloadedSize = 0L;
    /*
     * 整个文件的总字节数
	 */
    private long totalSize = 0L;

    private int state = 0;
    /**
     * Defaults to -3230; failWithError and cancel replace it.
     */
    private int errorCode = -3230;
    /**
     * Serialises start, startDownload and pause; the callback and failWithError change state
     * without it.
     */
    private final Object stateLock = new Object();
    /**
     * Replaced by each startDownload; null until the first one, which stopRequest checks.
     */
    private SplitDownloadTask splitTask;

    private boolean suspended = false;
    private boolean needsRecheck = false;

    /**
     * The last value from the callback's onStateChanged, -1 before any report; isRunning needs 10
     * to 13.
     */
    private int runState = -1;


    private AudioCallback callback = new AudioCallback() {
        @Override
        public void onStateChanged(int newState) {
            runState = newState;
        }

        @Override
        public boolean onProgressUpdate(Bundle params, long finished, long total) {
            // onProgress fires only when the byte count changes, and onStateChanged only when the
            // total changes.
            updateDownloadedSize(finished);
            if (updateTotalSize(total)) {
                DownloadTask.this.onStateChanged();
            }
            return true;
        }

        @Override
        public void onEventData(int eventCode, Bundle params) {
            // Event code 0 finalises the file; any other code becomes the task's error.
            if (eventCode != 0) {
                failWithError(eventCode);
            } else {
                completeDownload();
            }
        }

        @Override
        public void onCommand(int cmd, Bundle params) {
            // -5 is ignored, and -3 or -4 fail the task with that code; any other command sets
            // state 30 and notifies the queue as not cancelled.
            if (cmd != -5) {
                if (cmd != -3 && cmd != -4) {
                    state = 30;
                    DownloadTask.this.onStateChanged();
                    notifyQueue(DownloadTask.this, false);
                } else {
                    failWithError(cmd);
                }
            }
        }
    };

    public DownloadTask(int type, String dir, String fileName, String url) {
        this(type, dir, fileName, url, 0, -3230);
    }

    public DownloadTask(int type, String dir, String fileName, String url, int state, int error) {
        taskType = type;
        this.url = url;
        // A null or empty dir falls back to getDefaultDir(); otherwise a trailing slash is
        // ensured, so "books" becomes "books/" and savePath + fileName forms a path.
        if (dir != null && dir.length() != 0) {
            if (dir.endsWith("/")) {
                savePath = dir;
            } else {
                savePath = (dir + "/");
            }
        } else {
            savePath = getDefaultDir();
        }
        if (fileName != null && fileName.length() != 0) {
            this.fileName = fileName;
        } else {
            this.fileName = "error";
        }
        errorCode = error;
        this.state = state;
        // A restored state 10 becomes 30, so start() does not return early and keeps the same file
        // name.
        if (this.state == 10) {
            this.state = 30;
        }
        needsRecheck = (this.state == 40) && (!new File(savePath + this.fileName).exists());

    }

    public String getUrl() {
        return url;
    }

    public boolean isSuspended() {
        return suspended;
    }

    /**
     * Only a change matters. Suspending a task in state 50 resets it to 30, so a later start()
     * keeps its name even after error -3231.
     */
    public void setSuspended(boolean suspend) {
        if (suspended != suspend) {
            suspended = suspend;
            if ((suspended) && (state == 50)) {
                state = 30;
                onStateChanged();
            }
        }
    }

    public String getFileName() {
        return fileName;
    }

    public int getState() {
        return state;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public long getDownloadedSize() {
        return downloadedSize;
    }

    private void updateDownloadedSize(long size) {
        if (size != downloadedSize) {
            downloadedSize = size;
            onProgress();
        }
    }

    public long getTotalSize() {
        return totalSize;
    }

    /**
     * Always stores the new total, but reports whether it differed.
     */
    private boolean updateTotalSize(long size) {
        boolean changed = false;
        if (size != totalSize)
            changed = true;
        this.totalSize = size;
        return changed;
    }


    private void startDownload() {
        synchronized (stateLock) {
            // A null or empty url, or one ending in "/", fails with -3231 before any request.
            // Otherwise the transfer writes to a path such as books/a.txt.tmp.
            if (url == null || url.length() == 0 || url.endsWith("/")) {
                failWithError(-3231);
                return;
            }
            RequestMsg msg = new RequestMsg(url);
            splitTask = new SplitDownloadTask(savePath + fileName + ".tmp", msg, callback);
            TaskScheduler.getInstance().addTask(splitTask);
        }
    }


    /**
     * Terminates the current transfer without changing state.
     */
    public void stopRequest() {
        if (splitTask != null) {
            splitTask.terminate();
        }
    }

    public void pause() {
        synchronized (stateLock) {
            // Acts only while isRunning(), so a task whose runState is not yet 10 to 13 is neither
            // paused nor terminated.
            if (isRunning()) {
                state = 30;
                onStateChanged();
                Log.e("DM", "call stop");
                splitTask.terminate();
            }
        }
    }

    public boolean isRunning() {
        return (state == 10) && ((runState == 10) || (runState == 11)
                || (runState == 12) || (runState == 13));
    }

    protected void completeDownload() {
        File tmpFile = new File(savePath + fileName + ".tmp");
        try {
            // A failed rename is raised as an exception so the catch path handles it: the task
            // fails with -3231, and because state is then 50, deletePartialFile removes the .tmp
            // file.
            if (!tmpFile.renameTo(new File(savePath + fileName))) {
                throw new IllegalStateException("rename failed: " + tmpFile.getPath());
            }

            state = 40;
            onStateChanged();
            notifyQueue(this, false);
        } catch (Exception e) {
            Log.printErrStackTrace("DownloadTask", e, null, null);
            failWithError(-3231);
            deletePartialFile();
        }
    }


    private void failWithError(int err) {
        state = 50;
        errorCode = err;
        // The queue is told "cancelled" only for error -6, and it is notified before
        // onStateChanged.
        notifyQueue(this, errorCode == -6);
        onStateChanged();
    }

    public void cancel() {
        // Unlike failWithError, this does not call notifyQueue.
        state = 50;
        errorCode = -6;
        onStateChanged();
    }

    public void deletePartialFile() {
        File path;
        // In state 40 it deletes the finished file; in every other state it deletes the .tmp file.
        if (this.state == 40) {
            path = new File(savePath + fileName + "");
        } else {
            path = new File(savePath + fileName + ".tmp");
        }
        if (path.exists()) {
            path.delete();
        }
    }

    public void start() {
        // Returns at once if already started (state 10).
        if (state == 10) {
            return;
        }
        synchronized (stateLock) {
            // 暂停的任务或非-3231错误失败的任务沿用原文件名，否则重新生成不重名的文件名
            boolean resume = (state == 30) || ((state == 50) && (errorCode != -3231));

            state = 10;
            if (!resume) {
                String uniqueName = FileUtils.getUniqueFileName(savePath, fileName);
                if (uniqueName == null || uniqueName.length() == 0) {

                    failWithError(-3233);
                    return;
                }
                fileName = uniqueName;
                onNameChanged();
            }
            onStateChanged();
        }
        startDownload();
    }

    protected abstract void onStateChanged();

    protected abstract void onProgress();

    protected abstract void onNameChanged();

    /**
     * Called on completion, on failure (cancelled only for -6) and on pausing commands.
     */
    protected abstract void notifyQueue(DownloadTask task, boolean cancelled);

    public abstract String getKey();

    /**
     * DownloadQueue matches tasks through this, so objects that compare equal count as the same
     * queued task.
     */
    @Override
    public abstract boolean equals(Object other);

    protected abstract String getDefaultDir();
}
