package com.qq.reader.common.readertask.protocol;

import android.net.Uri;

import com.qq.reader.common.login.ProfileDataWriter;
import com.qq.reader.common.login.model.LoginStateHolder;
import com.qq.reader.common.login.LoginManager;
import com.qq.reader.common.login.model.LoginUser;
import com.qq.reader.common.utils.UrlConstants;
import com.qq.reader.core.readertask.TaskScheduler;
import com.qq.reader.core.readertask.tasks.ConnectionListener;
import com.qq.reader.core.readertask.tasks.ReaderProtocolTask;
import com.tencent.mars.xlog.Log;

import org.json.JSONObject;

/**
 * Loads the logged-in user's profile (book coins, tickets, level, VIP level, monthly state) from
 * the user server, stores it on the login user and in the profile file, and tells the listener.
 */
public class ProfileProtocolTask extends ReaderProtocolTask {
    private static final String TAG = "ProfileProtocolTask";

    public interface ProfileTaskListener {
        /**
         * Called on the task thread right before the request goes out.
         */
        default void onProfileStart() {
        }

        /**
         * success is true when the profile was loaded and stored; errorCode is the server's code,
         * -1 when the request itself failed.
         */
        void onProfileResult(int errorCode, boolean success);
    }

    private ProfileTaskListener taskListener;

    public ProfileProtocolTask() {
        mListener = new ConnectionListener() {
            @Override
            public void onConnectionRecieveData(ReaderProtocolTask task, String str, long contentLength) {
                int code = -1;
                try {
                    JSONObject json = new JSONObject(str);
                    code = json.optInt("code", -1);
                    if (code == 0 && LoginStateHolder.isLoggedIn()) {
                        store(LoginStateHolder.getUser(), json);
                        ProfileDataWriter.saveProfileData(str);
                        notifyResult(0, true);
                        return;
                    }
                } catch (Exception e) {
                    Log.e(TAG, "bad profile answer " + e);
                }
                notifyResult(code, false);
            }

            @Override
            public void onConnectionError(ReaderProtocolTask task, Exception e) {
                Log.e(TAG, "profile request failed " + e);
                notifyResult(-1, false);
            }
        };
    }

    /**
     * The login user keeps the coin balance, the tickets, the account level, the VIP level and
     * the monthly state as its VIP type; the profile page reads them back from there.
     */
    private static void store(LoginUser user, JSONObject json) {
        user.setBalance(json.optInt("balance"));
        user.setTicket(json.optInt("ticket"));
        user.setAccountLevel(json.optInt("level"));
        user.setVipLevel(json.optInt("vipLevel"));
        user.setVipType(json.optInt("monthStatus"));
    }

    private void notifyResult(int code, boolean success) {
        if (taskListener != null) {
            taskListener.onProfileResult(code, success);
        }
    }

    public void setTaskListener(ProfileTaskListener listener) {
        taskListener = listener;
    }

    @Override
    public void run() {
        if (taskListener != null) {
            taskListener.onProfileStart();
        }
        String uid = LoginManager.getInstance().getLoginAccount();
        setUrl(UrlConstants.USER_SERVER_URL + "profile?uid=" + Uri.encode(uid));
        super.run();
    }

    public void execute() {
        TaskScheduler.getInstance().addTask(this);
    }
}
