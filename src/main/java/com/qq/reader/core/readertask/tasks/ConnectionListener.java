package com.qq.reader.core.readertask.tasks;

/**
 * Result of a ReaderProtocolTask, called on the task's background thread.
 */
public interface ConnectionListener {
    /**
     * @param contentLength length of the response body in bytes, -1 when unknown
     */
    void onConnectionRecieveData(ReaderProtocolTask task, String str, long contentLength);

    void onConnectionError(ReaderProtocolTask task, Exception e);
}
