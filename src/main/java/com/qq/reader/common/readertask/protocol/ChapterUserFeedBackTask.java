package com.qq.reader.common.readertask.protocol;

import com.qq.reader.common.utils.UrlConstants;
import com.qq.reader.core.readertask.tasks.ConnectionListener;
import com.qq.reader.core.readertask.tasks.ReaderProtocolTask;

import org.json.JSONObject;

/**
 * Posts the report of outdated bookmarks ({"data": [{bid, lc, mc, cts, lastcname}]}) to the book
 * server.
 */
public class ChapterUserFeedBackTask extends ReaderProtocolTask {
    private final JSONObject report;

    public ChapterUserFeedBackTask(ConnectionListener listener, JSONObject report) {
        super(listener);
        this.report = report;
        mUrl = UrlConstants.CHAPTER_FEEDBACK_URL;
    }

    @Override
    public String getRequestContent() {
        return report.toString();
    }
}
