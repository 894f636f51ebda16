/*
 * Builds the reward query from the login account, the purchase type and a pretend flag only when
 * the task runs, then passes the answer to the callback. The constructor installs its own
 * listener, which turns the answer into onSuccess or onFailed. onSuccess needs a code 0 answer
 * with at least one voucher left. Any other answer, malformed JSON or a connection error goes to
 * onFailed.
 */
package com.qq.reader.common.readertask.protocol;

import android.net.Uri;

import com.qq.reader.common.login.LoginManager;
import com.qq.reader.common.utils.UrlConstants;
import com.qq.reader.core.readertask.tasks.ConnectionListener;
import com.qq.reader.core.readertask.tasks.ReaderProtocolTask;
import com.tencent.mars.xlog.Log;

import org.json.JSONObject;

/**
 * Asks the pay server which new-user reward the logged-in user can still claim for a purchase of
 * the given type (1 a book). The callback runs on the task thread; onFailed when there is none or
 * the request fails.
 */
public class QueryNewUserRewardTask extends ReaderProtocolTask {
    private static final String TAG = "QueryNewUserRewardTask";

    public interface Callback {
        void onSuccess(int buyPrice, int buyCount, int voucherCount, int errorCode, String errorMsg, int id, int pretendId);

        void onFailed();
    }

    /**
     * Both values are fixed at construction; run sends withPretend as pretend=1 or pretend=0.
     */
    private final int type;
    private final boolean withPretend;

    public QueryNewUserRewardTask(int type, boolean withPretend, final Callback callback) {
        this.type = type;
        this.withPretend = withPretend;
        mListener = new ConnectionListener() {
            @Override
            public void onConnectionRecieveData(ReaderProtocolTask task, String str, long contentLength) {
                try {
                    JSONObject json = new JSONObject(str);
                    int code = json.optInt("code", -1);
                    // A code 0 answer whose voucherCount is 0 or missing counts as no reward; for
                    // example {"code":0,"voucherCount":0} reaches onFailed.
                    if (code == 0 && json.optInt("voucherCount") > 0) {
                        // id and pretendId default to -1 when absent, and the other numbers
                        // default to 0. msg defaults to an empty string. errorCode is always 0 on
                        // this path.
                        callback.onSuccess(json.optInt("buyPrice"), json.optInt("buyCount"), json.optInt("voucherCount"),
                                code, json.optString("msg"), json.optInt("id", -1), json.optInt("pretendId", -1));
                        return;
                    }
                } catch (Exception e) {
                    Log.e(TAG, "bad reward answer " + e);
                }
                callback.onFailed();
            }

            @Override
            public void onConnectionError(ReaderProtocolTask task, Exception e) {
                // A failed request is not logged here and gives the caller the same onFailed as a
                // missing reward.
                callback.onFailed();
            }
        };
    }

    @Override
    public void run() {
        // The uid is read at run time, so it is the account logged in when the task executes, not
        // when it was created.
        String uid = LoginManager.getInstance().getLoginAccount();
        setUrl(UrlConstants.PAY_SERVER_URL + "newuser/reward?uid=" + Uri.encode(uid) + "&type=" + type
                + "&pretend=" + (withPretend ? 1 : 0));
        super.run();
    }
}
