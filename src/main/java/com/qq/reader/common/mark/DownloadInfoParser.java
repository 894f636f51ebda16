package com.qq.reader.common.mark;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads a book's download info: the JSON object the book data carries under "downloadInfo"
 * (downloadUrl, versionTag, openType). A book is downloadable when that object names a file to
 * fetch.
 */
public class DownloadInfoParser {
    private String downloadUrl;

    public void parse(String downloadInfo) {
        downloadUrl = null;
        if (TextUtils.isEmpty(downloadInfo)) {
            return;
        }
        try {
            JSONObject json = new JSONObject(downloadInfo);
            downloadUrl = json.optString("downloadUrl", null);
        } catch (JSONException e) {
            downloadUrl = null;
        }
    }

    public boolean isDownloadable() {
        return !TextUtils.isEmpty(downloadUrl);
    }
}
