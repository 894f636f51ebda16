/*
 * Re-sends stored tracking URLs for external ads and records the outcome through
 * ExternalAdvertiseDbHandle. startRetryLoop runs a background thread that drains the in-memory
 * retry queue, reloading it from the database when it is empty. Each record with a URL goes to
 * reportAdvertise; the thread then waits a minute and has the handler move failed records into the
 * retry set. reportAdvertise marks a record 2333 before sending, and the callbacks later set 3233
 * on a response or 4233 on error. Failed records are kept for another try only within 24 hours of
 * their pull time.
 */
package com.qq.reader.adv.tracking;

import android.text.TextUtils;

import com.qq.reader.adv.external.model.AdvertisePersist;
import com.qq.reader.adv.handler.ExternalAdvertiseDbHandle;
import com.qq.reader.adv.task.UploadExternalAdvTask;
import com.qq.reader.core.http.HttpManager;
import com.qq.reader.core.readertask.TaskScheduler;
import com.qq.reader.core.readertask.tasks.ConnectionListener;
import com.qq.reader.core.readertask.tasks.ReaderProtocolTask;
import com.tencent.mars.xlog.Log;

import java.util.concurrent.BlockingQueue;

public class ExternalAdRetryManager {

    /***
     * 启动线程，每分钟重试一次待重试的上报记录
     */
    public static void startRetryLoop(){
        // Each call starts another thread. The whole loop sits inside one try, so any exception,
        // including an interrupt during take or sleep, ends this thread, and retrying stops until
        // startRetryLoop is called again.
        new Thread(()->{
            try {
                while (true) {
                    BlockingQueue<AdvertisePersist> queue = ExternalAdvertiseDbHandle.getInstance().getRetryQueue();
                    if (queue == null || queue.size() == 0) {
                        Log.d("ExternalAdvertiseRetryManager","内存里的数据为空，这里重新从数据库去一边数据");
                        queue = ExternalAdvertiseDbHandle.getInstance().loadRetryRecords();
                     }
                    if(queue != null) {
                        // The size check keeps take from blocking on an empty queue. Records
                        // without a URL are still taken off the queue but are never reported.
                        while (queue.size() > 0) {
                            final AdvertisePersist persist = queue.take();
                            Log.d("ExternalAdvertiseRetryManager","开始本次重试上报，上报内存内存所有失败记录");
                            if (persist == null || TextUtils.isEmpty(persist.getUrl())) {
                                continue;
                            }
                            reportAdvertise(persist);
                        }
                    }

                    // Because the sleep comes before moveFailedToRetry, records that failed in
                    // this pass are not moved back for retry until about a minute later.
                    Thread.sleep(60 *1000);
                    ExternalAdvertiseDbHandle.getInstance().moveFailedToRetry();

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }).start();
    }

    public static void reportAdvertise(AdvertisePersist persist) {
        if (persist == null || TextUtils.isEmpty(persist.getUrl())) {
            return;
        }
        // A retry record is only re-sent while its state is 4233; a retry record in any other
        // state is skipped.
        if(persist.isRetryRecord() && persist.getState() != 4233){
            return;
        }
        // 上报成功了，则不再上报
        if (ExternalAdvertiseDbHandle.getInstance().isSuccessRecorded(persist)) {
            if (!persist.isRetryRecord()) {
                //非重试，不再进一步
                return;
            }
            // A retry record that is already recorded as successful is still re-sent, with its
            // state reset to 2333 before the request.
            persist.setState(2333);
        } else {
            // 先记录本次上报，若失败再切换为失败
            persist.setState(2333);
            ExternalAdvertiseDbHandle.getInstance().recordSuccess(persist);
        }

        ConnectionListener listener = new ConnectionListener() {
            @Override
            public void onConnectionRecieveData(ReaderProtocolTask t, String str, long contentLength) {
                Log.d("ExternalAdvertiseRetryManager","上报成功");
                Log.d("ExternalAdvertiseRetryManager","onConnectionRecieveData() called with: t = [" + t + "], str = [" + str + "], contentLength = [" + contentLength + "]");
                // On a response the record is marked 3233 and its retry entry is removed if it was
                // a retry. It is then stored again through recordSuccess with the new state, and
                // the request for the URL is cancelled.
                persist.setState(3233);
                if (persist.isRetryRecord()) {
                    ExternalAdvertiseDbHandle.getInstance().deleteRetryRecord(persist.getAdvId());
                }
                ExternalAdvertiseDbHandle.getInstance().recordSuccess(persist);
                HttpManager.getInstance().cancelRequest(persist.getUrl());
            }

            @Override
            public void onConnectionError(ReaderProtocolTask t, Exception e) {
                Log.e("ExternalAdvertiseRetryManager","上报失败");
                Log.e("ExternalAdvertiseRetryManager","onConnectionError() called with: t = [" + t + "], e = [" + e + "]");
                e.printStackTrace();
                // The record becomes a retry record in state 4233, the only state reportAdvertise
                // accepts for retries.
                persist.setState(4233);
                persist.setRetryRecord(true);
                // The age limit is 24*60*60*1000 = 86,400,000 ms. For example, an error 25 hours
                // (90,000,000 ms) after the pull deletes the retry record instead of storing the
                // failure.
                long time = System.currentTimeMillis();
                if (time - persist.getPullTime() > 24 * 60 * 60 * 1000) {//超过拉取时间的24小时
                    ExternalAdvertiseDbHandle.getInstance().deleteRetryRecord(persist.getAdvId());
                } else {
                    ExternalAdvertiseDbHandle.getInstance().recordFailure(persist);
                }
            }
        };

        // The listener is attached to this task, so the state changes above happen only when the
        // task reports back; the URL is also passed to HttpManager.sendRequest before the task is
        // queued.
        UploadExternalAdvTask task = new UploadExternalAdvTask(listener, persist.getUrl());
        Log.d("ExternalAdvertiseRetryManager","getUrl=" + persist.getUrl());
        HttpManager.getInstance().sendRequest(persist.getUrl());
        TaskScheduler.getInstance().addTask(task);
    }
}
