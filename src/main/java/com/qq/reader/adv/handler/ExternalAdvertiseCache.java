/*
 * Keeps three in-memory sets of ad upload records: a map keyed by ad id for uploads that
 * succeeded, a bounded queue of records waiting for another upload attempt, and a bounded queue of
 * records whose upload just failed. init must run first, because until then all three fields are
 * null and every other method would throw. init does its setup only once per instance. Failed
 * records come in through addFailedRecord, and the caller later moves them one at a time into the
 * retry queue through addRetryRecord.
 */
package com.qq.reader.adv.handler;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.qq.reader.adv.external.model.AdvertisePersist;
import com.tencent.mars.xlog.Log;

import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;

public class ExternalAdvertiseCache {
    private Map<String, AdvertisePersist> uploadSuccessMap;// 上报成功的记录
    private LinkedBlockingQueue<AdvertisePersist> retryQueue;// 需要重试上报的记录
    private LinkedBlockingQueue<AdvertisePersist> failedQueue;// 上报失败的记录
    /**
     * Set only after all three containers are built, at the end of init, and volatile so other
     * threads see that write.
     */
    private volatile boolean initialized = false;


    public Map<String, AdvertisePersist> getUploadSuccessMap() {
        return uploadSuccessMap;
    }

    public BlockingQueue<AdvertisePersist> getFailedQueue() {
        return failedQueue;
    }

    /**
     * Both new queues hold at most 100 records. The given queue is copied in with addAll, which
     * throws IllegalStateException if it holds more than 100. loadRetryRecords caps its result at
     * 100, so this does not happen on that path.
     */
    public void init(LinkedBlockingQueue<AdvertisePersist> retryQueue) {
        if(initialized == false) {
            uploadSuccessMap = new ConcurrentHashMap<>();
            this.retryQueue = new LinkedBlockingQueue<>(100);
            failedQueue = new LinkedBlockingQueue<>(100);
            if(retryQueue != null && retryQueue.size() > 0) {
                this.retryQueue.addAll(retryQueue);
                Log.d("ExternalAdvertiseCacheHandle","init mAdUploadFailedCacheQueueGet.addAll advertisePersists.size=" + retryQueue.size());
                // The loop then empties the caller's queue with take. The size is read once
                // beforehand because the queue shrinks with each take. Example with 4 records: a
                // condition that rereads the size would see 4, then 3, then 2, and stop after
                // taking only 2.
                int size = retryQueue.size();
                for (int i = 0; i < size; i++) {
                    try {
                        AdvertisePersist advertisePersist = retryQueue.take();
                        if (advertisePersist != null) {
                            uploadSuccessMap.put(advertisePersist.getAdvId(), advertisePersist);
                        }
                    } catch (InterruptedException e) {
                        Log.e("ExternalAdvertiseCacheHandle", "\u7ed9\u53bb\u91cd\u961f\u5217\u8d4b\u503c\u65f6\uff0c\u5143\u7d20\u51fa\u961f\u5f02\u5e38");
                        ThrowableExtension.printStackTrace(e);
                    }
                }
            }
            initialized = true;
        }
    }

    /**
     * Keyed by ad id, so a second success for the same id replaces the first entry.
     */
    public void recordSuccess(AdvertisePersist advertisePersist) {
        uploadSuccessMap.put(advertisePersist.getAdvId(), advertisePersist);
        Log.d("ExternalAdvertiseCacheHandle", "\u6dfb\u52a0\u6210\u529f\u8bb0\u5f55\u5230\u5185\u5b58\u6210\u529f\uff0cmAdUploadSuccessCacheMap.size=" + uploadSuccessMap.size());
    }

    public BlockingQueue<AdvertisePersist> getRetryQueue() {
        return retryQueue;
    }

    public void addFailedRecord(AdvertisePersist advertisePersist) {
        Log.e("ExternalAdvertiseCacheHandle", "\u6dfb\u52a0\u5931\u8d25\u8bb0\u5f55\u5230\u5185\u5b58\u5931\u8d251\uff0c");
        // Null records are ignored after the first log line.
        if(advertisePersist != null ) {
            Log.e("ExternalAdvertiseCacheHandle", "\u6dfb\u52a0\u5931\u8d25\u8bb0\u5f55\u5230\u5185\u5b58\u5931\u8d252\uff0c");
            try {
                // offer leaves a record out of memory while the failed queue already holds 100
                // records; its retry row stays in the database, which the retry pass reloads.
                failedQueue.offer(advertisePersist);
                Log.d("ExternalAdvertiseCacheHandle", "\u6dfb\u52a0\u5931\u8d25\u8bb0\u5f55\u5230\u5185\u5b58\u6210\u529f\uff0cmAdUploadFailedCacheQueuePut.size=" + failedQueue.size());
            } catch (Exception e) {
                Log.e("ExternalAdvertiseCacheHandle", "\u6dfb\u52a0\u5931\u8d25\u8bb0\u5f55\u5230\u5185\u5b58\u5931\u8d254\uff0c");
                ThrowableExtension.printStackTrace(e);
            }

        }
    }

    /**
     * put waits while the retry queue holds 100 records, until another thread removes one. An
     * interrupt while waiting drops the record, and the interrupt is only logged.
     */
    public void addRetryRecord(AdvertisePersist advertisePersist) {
        if(advertisePersist != null ) {
            try {
                retryQueue.put(advertisePersist);
                Log.d("ExternalAdvertiseCacheHandle", "\u6dfb\u52a0\u5931\u8d25\u8bb0\u5f55\u5230\u5185\u5b58\u6210\u529f\uff0cmAdUploadFailedCacheQueuePut.size=" + failedQueue.size());
            } catch (InterruptedException e) {
                Log.e("ExternalAdvertiseCacheHandle", "\u6dfb\u52a0\u5931\u8d25\u8bb0\u5f55\u5230\u5185\u5b58\u5931\u8d25\uff0c");
                ThrowableExtension.printStackTrace(e);
            }
        }
    }

    /**
     * Empties all three containers but keeps them, so the cache stays initialized and usable.
     */
    public void clearAll() {
        failedQueue.clear();
        retryQueue.clear();
        uploadSuccessMap.clear();
    }
}
