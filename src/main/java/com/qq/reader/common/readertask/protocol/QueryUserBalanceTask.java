/*
 * Reads the login account at run time, requests its balance from the pay server and passes the
 * answer to one of two callback shapes, chosen by the constructor. Each constructor installs a
 * listener that runs the body through parse, which accepts only a code 0 answer. onFailed follows
 * a parse failure, a nonzero code or a connection error. Callback receives benefitId and
 * chargeFlag with -1 defaults, while BalanceCallback receives the VIP fields and a fixed 0 port.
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
 * Asks the pay server for the logged-in user's balance: book coins, tickets (vouchers), new-user
 * vouchers, monthly pass state and the charge activity. The callback runs on the task thread.
 */
public class QueryUserBalanceTask extends ReaderProtocolTask {
    private static final String TAG = "QueryUserBalanceTask";

    public interface Callback {
        void onSuccess(int balance, int vouchers, int specialCount, int month, String activityText, int benefitId, int chargeFlag);

        void onFailed();
    }

    /**
     * The same answer in the order the limited-time buy dialog reads it.
     */
    public interface BalanceCallback {
        void onBalanceLoaded(int bookCoin, int bookVoucher, int specialVoucher, int port, String vipLevelTxt, int isSuperV, int month);

        void onFailed();
    }

    public QueryUserBalanceTask(final Callback callback) {
        mListener = new ConnectionListener() {
            @Override
            public void onConnectionRecieveData(ReaderProtocolTask task, String str, long contentLength) {
                JSONObject json = parse(str);
                if (json == null) {
                    callback.onFailed();
                    return;
                }
                // Missing numbers become 0, except benefitId and chargeFlag, which become -1. A
                // missing activityText becomes an empty string.
                callback.onSuccess(json.optInt("balance"), json.optInt("bookTicket"), json.optInt("specialCount"),
                        json.optInt("month"), json.optString("activityText"), json.optInt("benefitId", -1),
                        json.optInt("chargeFlag", -1));
            }

            @Override
            public void onConnectionError(ReaderProtocolTask task, Exception e) {
                Log.e(TAG, "balance request failed " + e);
                callback.onFailed();
            }
        };
    }

    public QueryUserBalanceTask(final BalanceCallback callback) {
        mListener = new ConnectionListener() {
            @Override
            public void onConnectionRecieveData(ReaderProtocolTask task, String str, long contentLength) {
                JSONObject json = parse(str);
                if (json == null) {
                    callback.onFailed();
                    return;
                }
                // port is not read from the answer and is always 0. bookCoin, bookVoucher and
                // specialVoucher come from balance, bookTicket and specialCount, the same keys as
                // in the Callback path.
                callback.onBalanceLoaded(json.optInt("balance"), json.optInt("bookTicket"), json.optInt("specialCount"),
                        0, json.optString("vipLevelTxt"), json.optInt("isSuperV"), json.optInt("month"));
            }

            @Override
            public void onConnectionError(ReaderProtocolTask task, Exception e) {
                Log.e(TAG, "balance request failed " + e);
                callback.onFailed();
            }
        };
    }

    /** The answer, null unless its code is 0. */
    private static JSONObject parse(String str) {
        try {
            JSONObject json = new JSONObject(str);
            // A missing code defaults to -1, so such an answer is rejected like any nonzero code;
            // for example {"code":2} returns null and leads to onFailed.
            return json.optInt("code", -1) == 0 ? json : null;
        } catch (Exception e) {
            Log.e(TAG, "bad balance answer " + e);
            return null;
        }
    }

    @Override
    public void run() {
        String uid = LoginManager.getInstance().getLoginAccount();
        // Uri.encode escapes the uid, so characters such as & or = in it cannot split the query
        // string.
        setUrl(UrlConstants.PAY_SERVER_URL + "balance?uid=" + Uri.encode(uid));
        super.run();
    }
}
