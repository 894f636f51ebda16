package com.qq.reader.common.readertask.protocol;

import android.net.Uri;

import com.qq.reader.common.utils.UrlConstants;
import com.qq.reader.core.readertask.tasks.ConnectionListener;
import com.qq.reader.core.readertask.tasks.ReaderProtocolTask;

/**
 * Fetches an online book's intro (book data, download info, chapter count) from the book server.
 */
public class QueryBookIntroTask extends ReaderProtocolTask {

    public QueryBookIntroTask(ConnectionListener listener, String bookId) {
        super(listener);
        setUrl(UrlConstants.BOOK_INTRO_URL + "bid=" + Uri.encode(bookId));
    }

    /**
     * For a chapter sync: timestamp and version of the chapter list held locally, and the number
     * of chapters it has.
     */
    public QueryBookIntroTask(ConnectionListener listener, long bookId, long timestamp, long chapterCount, long version) {
        super(listener);
        setUrl(UrlConstants.BOOK_INTRO_URL + "bid=" + bookId + "&timestamp=" + timestamp
                + "&chapters=" + chapterCount + "&version=" + version);
    }
}
