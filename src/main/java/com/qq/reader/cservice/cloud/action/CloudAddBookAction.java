package com.qq.reader.cservice.cloud.action;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Puts a book on the user's cloud shelf with its reading position: chapter, offset in it and the
 * time it was read (0 when never).
 */
public class CloudAddBookAction extends CloudAction {

    private final long bookId;
    private final int chapterId;
    private final int offset;
    private final long readTime;

    public CloudAddBookAction(long bookId, int chapterId, int offset, long readTime) {
        this.bookId = bookId;
        this.chapterId = chapterId;
        this.offset = offset;
        this.readTime = readTime;
    }

    @Override
    public String getPath() {
        return "book/add";
    }

    @Override
    public JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("bid", bookId);
        json.put("chapterId", chapterId);
        json.put("offset", offset);
        json.put("readTime", readTime);
        return json;
    }
}
