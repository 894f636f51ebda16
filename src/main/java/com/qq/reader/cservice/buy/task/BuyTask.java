package com.qq.reader.cservice.buy.task;

import android.app.Activity;
import android.net.Uri;
import android.widget.Toast;

import com.dravovel.nyb.R;
import com.qq.reader.common.login.LoginManager;
import com.qq.reader.common.utils.UrlConstants;
import com.qq.reader.core.readertask.TaskScheduler;
import com.qq.reader.core.readertask.tasks.ConnectionListener;
import com.qq.reader.core.readertask.tasks.ReaderProtocolTask;
import com.qq.reader.core.toast.ToastHelper;
import com.tencent.mars.xlog.Log;

import org.json.JSONObject;

/**
 * Buys a whole book with the logged-in user's book coins and tickets at the pay server (the
 * server takes the price off the balance). The outcome is toasted and told to the callback, both on
 * the main thread.
 */
public class BuyTask {
    private static final String TAG = "BuyTask";

    private final Activity activity;
    private final String bookId;
    private String from;
    private boolean newUserBenefit;
    private int buyType;
    private BuyCallback callback;

    public BuyTask(Activity activity, String bookId) {
        this.activity = activity;
        this.bookId = bookId;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    /** The purchase spends the user's new-user vouchers. */
    public void setNewUserBenefit(boolean newUserBenefit) {
        this.newUserBenefit = newUserBenefit;
    }

    public void setBuyType(int buyType) {
        this.buyType = buyType;
    }

    public void setCallback(BuyCallback callback) {
        this.callback = callback;
    }

    public void start() {
        String uid = LoginManager.getInstance().getLoginAccount();
        send(activity, UrlConstants.PAY_SERVER_URL + "buy/book?uid=" + Uri.encode(uid) + "&bid=" + Uri.encode(bookId)
                + "&from=" + Uri.encode(from == null ? "" : from) + "&buyType=" + buyType
                + "&benefit=" + (newUserBenefit ? 1 : 0), new Outcome() {
            @Override
            public void onBought(int cost) {
                if (callback != null) {
                    callback.onBuySuccess(bookId, cost);
                }
            }

            @Override
            public void onFailed(int code, String msg) {
                if (callback != null) {
                    callback.onBuyFailed(bookId, code, msg);
                }
            }
        });
    }

    /** What the pay server answered to a purchase, told on the main thread after the toast. */
    public interface Outcome {
        void onBought(int cost);

        void onFailed(int code, String msg);
    }

    /**
     * Sends the purchase request url to the pay server ({code, cost, msg}; code 0 bought, 1004 balance
     * too low), toasts the outcome and tells it to outcome, both on the main thread.
     */
    public static void send(final Activity activity, String url, final Outcome outcome) {
        ReaderProtocolTask task = new ReaderProtocolTask(new ConnectionListener() {
            @Override
            public void onConnectionRecieveData(ReaderProtocolTask task, String str, long contentLength) {
                int code = -1;
                int cost = 0;
                String msg = null;
                try {
                    JSONObject json = new JSONObject(str);
                    code = json.optInt("code", -1);
                    cost = json.optInt("cost");
                    msg = json.optString("msg", null);
                } catch (Exception e) {
                    Log.e(TAG, "bad buy answer " + e);
                }
                finish(activity, code, cost, msg, outcome);
            }

            @Override
            public void onConnectionError(ReaderProtocolTask task, Exception e) {
                Log.e(TAG, "buy request failed " + e);
                finish(activity, -1, 0, null, outcome);
            }
        });
        task.setUrl(url);
        TaskScheduler.getInstance().addTask(task);
    }

    private static void finish(final Activity activity, final int code, final int cost, final String msg,
                               final Outcome outcome) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (code == 0) {
                    ToastHelper.makeText(activity, R.string.buy_success, Toast.LENGTH_SHORT).show();
                    outcome.onBought(cost);
                } else {
                    ToastHelper.makeText(activity, code == 1004 ? R.string.balance_not_enough_toast : R.string.buy_failed,
                            Toast.LENGTH_SHORT).show();
                    outcome.onFailed(code, msg);
                }
            }
        });
    }
}
