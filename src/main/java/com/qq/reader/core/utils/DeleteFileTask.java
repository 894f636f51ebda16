/*
 * Wraps one FileUtils.deleteRecursively call on a given file or directory as a ReaderIOTask whose
 * run performs it.
 */
package com.qq.reader.core.utils;

import com.qq.reader.core.readertask.tasks.ReaderIOTask;

import java.io.File;

final class DeleteFileTask extends ReaderIOTask {
    final File file;

    DeleteFileTask(File file) {
        this.file = file;
    }

    @Override
    public void run() {
        FileUtils.deleteRecursively(this.file);
    }
}
