package com.qq.reader.common.readertask.protocol;

import android.net.Uri;

import com.qq.reader.common.login.LoginManager;
import com.qq.reader.common.utils.UrlConstants;
import com.qq.reader.core.readertask.tasks.ConnectionListener;
import com.qq.reader.core.readertask.tasks.ReaderProtocolTask;

/**
 * Asks the user server for the token tree's state (a TreeBean as JSON) of the logged-in user.
 */
public class GetTreeProgressTask extends ReaderProtocolTask {

    public GetTreeProgressTask(ConnectionListener listener) {
        super(listener);
    }

    @Override
    public void run() {
        String uid = LoginManager.getInstance().getLoginAccount();
        setUrl(UrlConstants.TREE_PROGRESS_URL + "?uid=" + Uri.encode(uid));
        super.run();
    }
}
