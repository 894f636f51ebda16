package com.qq.reader.common.readertask.protocol;

import android.net.Uri;

import com.qq.reader.common.login.LoginManager;
import com.qq.reader.common.utils.UrlConstants;
import com.qq.reader.core.readertask.tasks.ConnectionListener;
import com.qq.reader.core.readertask.tasks.ReaderProtocolTask;

/**
 * Asks the user server how many vote tickets the logged-in user has left (ProfileParser reads
 * the answer).
 */
public class VoteTicketQueryTask extends ReaderProtocolTask {

    public VoteTicketQueryTask(ConnectionListener listener) {
        super(listener);
    }

    @Override
    public void run() {
        String uid = LoginManager.getInstance().getLoginAccount();
        setUrl(UrlConstants.VOTE_TICKET_URL + "?uid=" + Uri.encode(uid));
        super.run();
    }
}
