package com.qq.reader.common.upgrade.download;

import com.qq.reader.common.utils.AppVersion;
import com.qq.reader.common.utils.UrlConstants;
import com.qq.reader.core.readertask.tasks.ConnectionListener;
import com.qq.reader.core.readertask.tasks.ReaderProtocolTask;

/**
 * Asks the server whether a newer version of the app is out.
 */
public class AppCheckUpdateTask extends ReaderProtocolTask {

    public AppCheckUpdateTask(ConnectionListener listener) {
        super(listener);
        setUrl(UrlConstants.SERVER_URL + "update/check?versionCode=" + AppVersion.versionCode);
    }
}
