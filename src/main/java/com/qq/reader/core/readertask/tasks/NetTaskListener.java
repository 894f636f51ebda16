package com.qq.reader.core.readertask.tasks;

import java.io.InputStream;

/**
 * Raw result of a ReaderProtocolTask: the open response stream, or the failure.
 */
public interface NetTaskListener {
    /**
     * @param length length of the stream in bytes, -1 when unknown
     */
    void onReceiveData(ReaderProtocolTask task, InputStream stream, long length);

    void onError(ReaderProtocolTask task, Exception error);
}
