package com.qq.reader.cservice.buy.chapter;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import com.dravovel.nyb.R;
import com.qq.reader.common.login.model.LoginStateHolder;
import com.qq.reader.common.mark.Mark;
import com.qq.reader.common.utils.UrlConstants;
import com.qq.reader.core.readertask.TaskScheduler;
import com.qq.reader.core.readertask.tasks.ConnectionListener;
import com.qq.reader.core.readertask.tasks.ReaderProtocolTask;
import com.qq.reader.core.toast.ToastHelper;
import com.tencent.mars.xlog.Log;

import org.json.JSONObject;

import java.util.List;

/**
 * Buys chapters of the mark's book with the logged-in user's book coins and tickets at the pay
 * server, which prices them and takes the price off the balance; coins is the price the dialog
 * showed. The outcome is toasted and told to the listener, both on the main thread.
 */
public class BuyChapterTask {
    private static final String TAG = "BuyChapterTask";

    private final Mark mark;
    private final List<Integer> chapterIds;
    private final int coins;
    private final Activity activity;
    private boolean specialVoucher;
    private BuyChapterListener listener;

    public BuyChapterTask(Mark mark, List<Integer> chapterIds, int coins, Activity activity) {
        this.mark = mark;
        this.chapterIds = chapterIds;
        this.coins = coins;
        this.activity = activity;
    }

    /** The purchase spends the user's new-user vouchers. */
    public void setSpecialVoucher(boolean specialVoucher) {
        this.specialVoucher = specialVoucher;
    }

    public void setListener(BuyChapterListener listener) {
        this.listener = listener;
    }

    public void start() {
        String uid = LoginStateHolder.isLoggedIn() ? LoginStateHolder.getUser().getUserId() : "";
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
                finish(code, cost, msg);
            }

            @Override
            public void onConnectionError(ReaderProtocolTask task, Exception e) {
                Log.e(TAG, "buy request failed " + e);
                finish(-1, 0, null);
            }
        });
        task.setUrl(UrlConstants.PAY_SERVER_URL + "buy/chapter?uid=" + Uri.encode(uid) + "&bid=" + mark.getBookId()
                + "&cids=" + TextUtils.join(",", chapterIds) + "&price=" + coins
                + "&benefit=" + (specialVoucher ? 1 : 0));
        TaskScheduler.getInstance().addTask(task);
    }

    private void finish(final int code, final int cost, final String msg) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (code == 0) {
                    ToastHelper.makeText(activity, R.string.buy_success, Toast.LENGTH_SHORT).show();
                    if (listener != null) {
                        listener.onBuyChapterSuccess(mark, chapterIds, cost);
                    }
                } else {
                    ToastHelper.makeText(activity, code == 1004 ? R.string.balance_not_enough_toast : R.string.buy_failed,
                            Toast.LENGTH_SHORT).show();
                    if (listener != null) {
                        listener.onBuyChapterFailed(mark, chapterIds, code, msg);
                    }
                }
            }
        });
    }
}
