package com.qq.reader.cservice.buy.chapter;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;

import com.qq.reader.common.login.LoginManager;
import com.qq.reader.common.mark.Mark;
import com.qq.reader.common.utils.UrlConstants;
import com.qq.reader.cservice.buy.task.BuyTask;

import java.util.List;

/**
 * Buys chapters of the mark's book with the logged-in user's book coins and tickets at the pay
 * server, which prices them and takes the price off the balance; coins is the price the dialog
 * showed. The outcome is toasted and told to the listener, both on the main thread.
 */
public class BuyChapterTask {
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
        String uid = LoginManager.getInstance().getLoginAccount();
        BuyTask.send(activity, UrlConstants.PAY_SERVER_URL + "buy/chapter?uid=" + Uri.encode(uid) + "&bid=" + mark.getBookId()
                + "&cids=" + TextUtils.join(",", chapterIds) + "&price=" + coins
                + "&benefit=" + (specialVoucher ? 1 : 0), new BuyTask.Outcome() {
            @Override
            public void onBought(int cost) {
                if (listener != null) {
                    listener.onBuyChapterSuccess(mark, chapterIds, cost);
                }
            }

            @Override
            public void onFailed(int code, String msg) {
                if (listener != null) {
                    listener.onBuyChapterFailed(mark, chapterIds, code, msg);
                }
            }
        });
    }
}
