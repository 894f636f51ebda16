/*
 * Reports an ad tracking url without waiting: a ReaderProtocolTask aimed at the url is queued on
 * the TaskScheduler, and its listener only logs the outcome.
 */
package com.qq.reader.adv.handler;

import com.qq.reader.core.readertask.TaskScheduler;
import com.qq.reader.core.readertask.tasks.ConnectionListener;
import com.qq.reader.core.readertask.tasks.ReaderProtocolTask;
import com.tencent.mars.xlog.Log;

public class AdvHelper {

    /**
     * Reports an ad event by requesting its tracking url once in the background.
     */
    public static void report(String url) {
        // The answer body is ignored, and a failed request is only logged here.
        ReaderProtocolTask task = new ReaderProtocolTask(new ConnectionListener() {
            @Override
            public void onConnectionRecieveData(ReaderProtocolTask t, String str, long contentLength) {
                Log.d("AdvHelper", "reported " + url);
            }

            @Override
            public void onConnectionError(ReaderProtocolTask t, Exception e) {
                Log.e("AdvHelper", "report failed " + url + ": " + e);
            }
        });
        // Set before queuing, so the url is in place when the task runs.
        task.setUrl(url);
        TaskScheduler.getInstance().addTask(task);
    }
}
