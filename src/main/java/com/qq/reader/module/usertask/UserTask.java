/*
 * A protocol task that builds its request URL when run, from the user server URL, the task type
 * and the encoded login account. Its listener reads the JSON answer and turns the count of
 * unrewarded tasks into a state for the callback. Failed requests and bad answers are only logged.
 */
package com.qq.reader.module.usertask;

import android.net.Uri;

import com.qq.reader.common.login.LoginManager;
import com.qq.reader.common.utils.UrlConstants;
import com.qq.reader.core.readertask.tasks.ConnectionListener;
import com.qq.reader.core.readertask.tasks.ReaderProtocolTask;
import com.tencent.mars.xlog.Log;

import org.json.JSONObject;

/**
 * Asks the user server for the state of the user's daily tasks of one type (1: everyday tasks)
 * and tells the callback how many finished tasks wait for their reward.
 */
public class UserTask extends ReaderProtocolTask {
    private static final String TAG = "UserTask";
    private final int type;
    private UserTaskCallback callback;

    public UserTask(int type) {
        this.type = type;
        mListener = new ConnectionListener() {
            @Override
            public void onConnectionRecieveData(ReaderProtocolTask task, String str, long contentLength) {
                try {
                    JSONObject json = new JSONObject(str);
                    // A missing code counts as -1 and so as a failure. The callback is read when
                    // the answer arrives, so it may be set after construction; with none set, the
                    // answer is dropped.
                    if (json.optInt("code", -1) != 0 || callback == null) {
                        return;
                    }
                    int unrewarded = json.optInt("unrewarded");
                    // unrewarded 0 (also when the key is missing) gives state 1, 1 gives 2, and
                    // any other value, including 5 or -1, gives 3.
                    callback.onTaskState(unrewarded == 0 ? 1 : unrewarded == 1 ? 2 : 3);
                } catch (Exception e) {
                    // Unparsable text lands here, and the callback is not called.
                    Log.e(TAG, "bad answer " + e);
                }
            }

            @Override
            public void onConnectionError(ReaderProtocolTask task, Exception e) {
                Log.e(TAG, "user task request failed " + e);
            }
        };
    }

    public int getType() {
        return type;
    }

    public void setCallback(UserTaskCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        String uid = LoginManager.getInstance().getLoginAccount();
        // The account is read at run time and URI-encoded, so characters such as & or spaces
        // cannot break the query.
        setUrl(UrlConstants.USER_SERVER_URL + "usertask?type=" + type + "&uid=" + Uri.encode(uid));
        // The URL is set before control passes to super.run.
        super.run();
    }
}
