package com.qq.reader.cservice.cloud;

/**
 * Told the result of an action submitted to CloudSyncManager, on the thread that ran it.
 */
public interface CloudSyncListener {

    /**
     * isLocal is true when the result was made here (the request failed) rather than sent by
     * the server.
     */
    void onSyncResult(CloudSyncResult result, boolean isLocal);
}
