/*
 * Request task for one audio book's chapter list. It sends a GET to the chapter-list url with the
 * book id as the mediaBookId parameter and hands the raw response to its ConnectionListener.
 * PlayerActivity.loadChapters parses the response.
 */
package com.qq.reader.plugin.audiobook;

import com.qq.reader.common.utils.UrlConstants;
import com.qq.reader.core.readertask.tasks.ConnectionListener;
import com.qq.reader.core.readertask.tasks.ReaderProtocolJSONTask;

import java.util.HashMap;

/**
 * Fetches an audio book's name, anchor and chapters, each chapter with the url it plays from.
 */
public class AudioChapterListTask extends ReaderProtocolJSONTask {
    private final long mediaBookId;

    public AudioChapterListTask(long mediaBookId, ConnectionListener listener) {
        super(listener);
        this.mediaBookId = mediaBookId;
        mUrl = UrlConstants.AUDIO_CHAPTER_LIST_URL;
    }

    @Override
    public String getRequestMethod() {
        return "GET";
    }

    @Override
    public HashMap<String, String> getParamsMap() {
        HashMap<String, String> params = new HashMap<String, String>();
        // The id is sent as its decimal text; 0 is sent as is when the caller had no id.
        params.put("mediaBookId", String.valueOf(mediaBookId));
        return params;
    }
}
