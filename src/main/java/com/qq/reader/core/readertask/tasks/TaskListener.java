package com.qq.reader.core.readertask.tasks;

/**
 * Told how a task ended: ret is true when it did its work (a download: the file is in place).
 */
public interface TaskListener {
    void onResult(boolean ret);
}
