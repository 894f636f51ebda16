/*
 * Runs a download task by handing it to a DownloadExecutor built from the inherited task handler
 * and context. An I/O failure is logged and reported back to that handler as an error action
 * rather than thrown to the caller.
 */
package com.qq.reader.plugin.audiobook;

import android.content.Context;

import com.qq.reader.common.download.DownloadManager;
import com.qq.reader.common.download.DownloadTask;
import com.qq.reader.common.download.task.DownloadTaskHandler;
import com.qq.reader.common.download.task.state.TaskActionEnum;
import com.qq.reader.cservice.download.worker.DownloadExecutor;
import com.qq.reader.cservice.download.worker.DownloadWorker;
import com.tencent.mars.xlog.Log;

import java.io.IOException;

public class MusicDownloadWorker extends DownloadWorker {
    public MusicDownloadWorker(DownloadTaskHandler downloadTaskHandler, DownloadManager downloadManager, Object worker, Context context) {
        super(downloadTaskHandler, downloadManager, worker, context);
    }

    @Override
    protected void doDownload(DownloadTask task) {
        try {
            new DownloadExecutor(this.taskHandler, task, this.context).execute();
        } catch (IOException e) {
            Log.printErrStackTrace("MusicDownloadWorker", e, null, null);
            Log.e(getLogTag(), e.toString());
            // Sending Err is the only way this worker tells the handler that the task failed,
            // since the exception itself stops here.
            taskHandler.handleAction(task, TaskActionEnum.Err);
        }
    }

    @Override
    protected boolean checkTask(DownloadTask task) {
        // Every task passes this check, so none is rejected before doDownload.
        return true;
    }
}
