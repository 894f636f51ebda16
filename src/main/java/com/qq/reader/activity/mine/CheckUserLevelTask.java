package com.qq.reader.activity.mine;

import android.net.Uri;

import com.qq.reader.common.login.model.LoginStateHolder;
import com.qq.reader.core.readertask.tasks.ConnectionListener;
import com.qq.reader.core.readertask.tasks.ReaderProtocolTask;

/**
 * Asks the server for the user's degree (the answer's "userdegree"; 2 hides the preference row of
 * the profile page). The caller sets the URL.
 */
public class CheckUserLevelTask extends ReaderProtocolTask {

    public CheckUserLevelTask(ConnectionListener listener) {
        super(listener);
    }

    @Override
    public void run() {
        if (LoginStateHolder.isLoggedIn() && mUrl != null && !mUrl.contains("uid=")) {
            setUrl(mUrl + (mUrl.contains("?") ? "&" : "?") + "uid=" + Uri.encode(LoginStateHolder.getUser().getUin()));
        }
        super.run();
    }
}
