package com.qq.reader.adv.task;

import com.qq.reader.core.readertask.tasks.ConnectionListener;
import com.qq.reader.core.readertask.tasks.ReaderProtocolTask;

/**
 * Reports one external ad event by a GET of the ad's tracking url.
 */
public class UploadExternalAdvTask extends ReaderProtocolTask {

    public UploadExternalAdvTask(ConnectionListener listener, String url) {
        super(listener);
        mUrl = url;
    }
}
