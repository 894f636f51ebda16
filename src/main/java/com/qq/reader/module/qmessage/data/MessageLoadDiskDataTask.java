/*
 * Reads one page of stored messages into the given package through the shared MessageDatabase,
 * then tells the listener, passing the same package, whether the read worked.
 */
package com.qq.reader.module.qmessage.data;

import com.qq.reader.core.readertask.tasks.ReaderDBTask;
import com.qq.reader.module.bookstore.qnative.storage.disk.DiskLoadListener;

/**
 * Reads one page of stored messages into the package, then reports it to the listener.
 */
public class MessageLoadDiskDataTask extends ReaderDBTask {
    private MessageDataPackage dataPackage;
    private DiskLoadListener loadListener;

    public MessageLoadDiskDataTask(MessageDataPackage dataPackage) {
        this.dataPackage = dataPackage;
    }

    public void setLoadListener(DiskLoadListener loadListener) {
        this.loadListener = loadListener;
    }

    @Override
    public void run() {
        super.run();
        boolean loaded;
        // Any exception from the read is caught, so the listener still hears of a failure.
        try {
            MessageDatabase.getInstance().load(dataPackage);
            loaded = true;
        } catch (Exception e) {
            e.printStackTrace();
            loaded = false;
        }
        // Without a listener the page is still read, but nobody is told.
        if (loadListener != null) {
            if (loaded) {
                loadListener.onLoadSucess(dataPackage);
            } else {
                loadListener.onLoadFailed(dataPackage);
            }
        }
    }
}
