/*
 * Lazily creates four executors under one lock and hands them out by type: 0 is cached, 1 and 3
 * are separate three-thread fixed pools, and any other value gives a single-thread executor. A
 * pool that has been shut down is replaced on the next request.
 */
package com.ixlefen.ywlogin.http;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ThreadPools {

    private static Object lock = new Object();

    /**
     * The single thread pool.
     */
    private static ExecutorService singlePool;
    private static ExecutorService bulkPool;

    /**
     * The cached pool.
     */
    private static ExecutorService cachedPool;


    /**
     * The fixed pool.
     */
    private static ExecutorService fixedPool;


    private static ExecutorService getFixedPool() {
        synchronized (lock) {
            if (fixedPool == null || fixedPool.isShutdown()) {
                fixedPool = Executors.newFixedThreadPool(3);
            }
            return fixedPool;
        }
    }


    /**
     * Example: getPool(2) or getPool(-1) falls through to the single-thread pool, so tasks sent
     * that way run one at a time in submission order.
     */
    public static ExecutorService getPool(int type) {
        if (type == 0) {
            return getCachedPool();
        } else if (type == 1) {
            return getFixedPool();
        } else if (type == 3) {
            return getBulkPool();
        }
        return getSinglePool();
    }

    private static ExecutorService getCachedPool() {
        synchronized (lock) {
            // The lock keeps two threads from creating separate pools at once; the isShutdown
            // check replaces a pool that was shut down elsewhere.
            if (cachedPool == null || cachedPool.isShutdown()) {
                cachedPool = Executors.newCachedThreadPool();
            }
            return cachedPool;
        }
    }

    private static ExecutorService getSinglePool() {
        synchronized (lock) {
            if (singlePool == null || singlePool.isShutdown()) {
                singlePool = Executors.newSingleThreadExecutor();
            }
            return singlePool;
        }
    }

    private static ExecutorService getBulkPool() {
        synchronized (lock) {
            if (bulkPool == null || bulkPool.isShutdown()) {
                bulkPool = Executors.newFixedThreadPool(3);
            }
            return bulkPool;
        }
    }

}
