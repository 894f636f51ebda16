/*
 * Turns a cloud shelf action into a JSON body with the login user's uin added as "uid", posts it
 * to the cloud server URL plus the action's path through a ReaderProtocolTask, and reports the
 * answer's "code" to an optional listener. A single lazily built instance serves all callers. The
 * request runs either on the caller's thread or on the shared task scheduler.
 */
package com.qq.reader.cservice.cloud;

import android.content.Context;

import com.qq.reader.common.login.LoginManager;
import com.qq.reader.common.utils.UrlConstants;
import com.qq.reader.core.readertask.TaskScheduler;
import com.qq.reader.core.readertask.tasks.ConnectionListener;
import com.qq.reader.core.readertask.tasks.ReaderProtocolTask;
import com.qq.reader.cservice.cloud.action.CloudAction;
import com.tencent.mars.xlog.Log;

import org.json.JSONObject;

/**
 * Sends cloud shelf actions to the cloud server for the logged-in user.
 */
public class CloudSyncManager {
    private static final String TAG = "CloudSyncManager";

    private static CloudSyncManager instance;
    private final Context context;

    /**
     * Synchronized so two first callers cannot each build an instance. Keeping the application
     * context rather than the one passed in means a short-lived context such as an activity is not
     * retained by the singleton.
     */
    public static synchronized CloudSyncManager getInstance(Context context) {
        if (instance == null) {
            instance = new CloudSyncManager(context.getApplicationContext());
        }
        return instance;
    }

    private CloudSyncManager(Context context) {
        this.context = context;
    }

    /**
     * Posts the action with the user id; runNow runs the request on the calling thread, else it
     * is queued on the task scheduler. The listener (may be null) gets the result.
     */
    public void submit(final CloudAction action, boolean runNow, final CloudSyncListener listener) {
        final String body;
        try {
            JSONObject json = action.toJson();
            // When no user is logged in, "uid" is sent as an empty string rather than left out.
            json.put("uid", LoginManager.isLoggedIn() ? LoginManager.getLoginUser().getUin() : "");
            body = json.toString();
        } catch (Exception e) {
            Log.e(TAG, "bad action " + e);
            return;
        }
        ReaderProtocolTask task = new ReaderProtocolTask(new ConnectionListener() {
            @Override
            public void onConnectionRecieveData(ReaderProtocolTask task, String content, long totalTimeCost) {
                // A body that is not JSON, or has no "code", leaves -1, the same code a failed
                // request gets; isLocal=false still tells the two apart.
                int code = -1;
                try {
                    code = new JSONObject(content).optInt("code", -1);
                } catch (Exception e) {
                    Log.e(TAG, "bad answer " + e);
                }
                if (listener != null) {
                    listener.onSyncResult(new CloudSyncResult(action, code, content), false);
                }
            }

            @Override
            public void onConnectionError(ReaderProtocolTask task, Exception e) {
                Log.e(TAG, "cloud request failed " + e);
                if (listener != null) {
                    listener.onSyncResult(new CloudSyncResult(action, -1, null), true);
                }
            }
        }) {
            // The body was built when submit was called, so later changes to the action do not
            // alter what is posted.
            @Override
            public String getRequestContent() {
                return body;
            }
        };
        task.setUrl(UrlConstants.CLOUD_SERVER_URL + action.getPath());
        // With runNow, the network call and either listener callback happen before submit returns,
        // on the calling thread.
        if (runNow) {
            task.run();
        } else {
            TaskScheduler.getInstance().addTask(task);
        }
    }
}
