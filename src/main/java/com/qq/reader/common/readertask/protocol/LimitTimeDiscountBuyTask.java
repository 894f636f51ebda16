package com.qq.reader.common.readertask.protocol;

import android.net.Uri;

import com.qq.reader.common.login.LoginManager;
import com.qq.reader.common.utils.UrlConstants;
import com.qq.reader.core.readertask.tasks.ConnectionListener;
import com.qq.reader.core.readertask.tasks.ReaderProtocolTask;

/**
 * A book at its limited-time price, at the pay server: type 1 asks the price and the balance
 * ({code (2: part of the book is bought already), price, balance, bookTicket}), type 2 buys the
 * book at that price. The listener gets the raw answer on the task thread.
 */
public class LimitTimeDiscountBuyTask extends ReaderProtocolTask {
    private final String bookId;
    private final int type;

    public LimitTimeDiscountBuyTask(String bookId, int type, ConnectionListener listener) {
        super(listener);
        this.bookId = bookId;
        this.type = type;
    }

    @Override
    public void run() {
        String uid = LoginManager.getInstance().getLoginAccount();
        setUrl(UrlConstants.PAY_SERVER_URL + "limit/buy?uid=" + Uri.encode(uid) + "&bid=" + Uri.encode(bookId)
                + "&type=" + type);
        super.run();
    }
}
