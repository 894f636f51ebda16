package com.qq.reader.common.readertask.protocol;

import android.net.Uri;

import com.qq.reader.common.login.LoginManager;
import com.qq.reader.common.utils.UrlConstants;
import com.qq.reader.core.readertask.tasks.ConnectionListener;
import com.qq.reader.core.readertask.tasks.ReaderProtocolTask;

/**
 * Casts count tickets of a kind (voteType: 0 coin reward, 1 recommend, 2 month) for a book, from a
 * chapter (-1: none) of it. The answer's code: 0 done, 101 not enough tickets, 102 bad user.
 */
public class VoteTask extends ReaderProtocolTask {

    private final int voteType;
    private final long bookId;
    private final int chapterId;
    private final int count;

    public VoteTask(int voteType, long bookId, int chapterId, int count, ConnectionListener listener) {
        super(listener);
        this.voteType = voteType;
        this.bookId = bookId;
        this.chapterId = chapterId;
        this.count = count;
    }

    @Override
    public void run() {
        String uid = LoginManager.getInstance().getLoginAccount();
        setUrl(UrlConstants.VOTE_URL + "?uid=" + Uri.encode(uid) + "&type=" + voteType + "&bid=" + bookId
                + "&cid=" + chapterId + "&count=" + count);
        super.run();
    }
}
