/*
 * Network task for one data provider, fetching the address the provider gives when the task is
 * built; ReaderDataLoader sets the listener before queuing the task.
 */
package com.qq.reader.module.bookstore.dataprovider.task;

import com.qq.reader.core.readertask.tasks.ConnectionListener;
import com.qq.reader.core.readertask.tasks.ReaderProtocolTask;
import com.qq.reader.module.bookstore.dataprovider.BaseDataProvider;

/**
 * Fetches a data provider's URL.
 */
public class ReaderDataTask extends ReaderProtocolTask {

    private final BaseDataProvider provider;

    public ReaderDataTask(BaseDataProvider provider) {
        this.provider = provider;
        setUrl(provider.getRequestUrl());
    }

    public BaseDataProvider getProvider() {
        return provider;
    }

    /**
     * Sets the inherited mListener, where ReaderDataLoader puts its callbacks for the answer and
     * for errors.
     */
    public void setListener(ConnectionListener listener) {
        mListener = listener;
    }
}
