package com.qq.reader.module.bookchapter.online;

import com.qq.reader.common.utils.UrlConstants;
import com.qq.reader.core.readertask.tasks.ConnectionListener;
import com.qq.reader.core.readertask.tasks.ReaderProtocolJSONTask;

import java.util.HashMap;

/**
 * Fetches an online book's chapter list: each chapter's id, name, uuid, whether it is free and
 * its price.
 */
public class OnlineChapterListTask extends ReaderProtocolJSONTask {
    private final long bookId;

    public OnlineChapterListTask(long bookId, ConnectionListener listener) {
        super(listener);
        this.bookId = bookId;
        mUrl = UrlConstants.BOOK_CHAPTER_LIST_URL;
    }

    @Override
    public String getRequestMethod() {
        return "GET";
    }

    @Override
    public HashMap<String, String> getParamsMap() {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("bid", String.valueOf(bookId));
        return params;
    }
}
