/*
 * Holds one HTTP outcome: a success flag, a status or negative error code, the body text, and
 * whether it came from cache or network. isValid requires success plus a non-empty body or a live
 * bitmap. parseJson turns the body into JSON, and on a parse failure it marks the result failed
 * with code -20006.
 */
package com.ixlefen.ywlogin.http;

import android.graphics.Bitmap;

import org.json.JSONObject;

public class HttpResult {

    public long serverTime = -1;
    public int code;

    private String body;

    private boolean success;

    private Bitmap bitmap;
    /**
     * As set by ResponseHelper: 0 unknown, 1 cache only, 2 network.
     */
    private int source;

    public HttpResult() {

    }

    public HttpResult(boolean success, int httpStatusCode) {
        this.success = success;
        code = httpStatusCode;

    }

    public HttpResult(boolean success, int httpStatusCode, int source, String responseJson, long serverTime) {
        this.success = success;
        this.code = httpStatusCode;
        this.body = responseJson;
        this.source = source;
        this.serverTime = serverTime;
    }


    public boolean isValid() {
        if (!success) {
            return false;
        }
        if (body != null && body.length() > 0) {
            return true;
        }
        if (bitmap != null && !bitmap.isRecycled()) {
            return true;
        }
        return false;
    }


    public JSONObject parseJson() {
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(body);
        } catch (Exception e) {
            success = false;
            code = -20006;
        }
        return jsonObject;
    }


}
