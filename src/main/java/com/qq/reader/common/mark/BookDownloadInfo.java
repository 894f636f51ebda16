package com.qq.reader.common.mark;

import org.json.JSONObject;

/**
 * How an online book is opened and fetched, from the "downloadInfo" object of its intro:
 * openType (1 read online, 2 read the downloaded file), downloadUrl and versionTag (changes when
 * the file does).
 */
public class BookDownloadInfo {

    private int openType = 1;
    private String downloadUrl = "";
    private String versionTag = "";

    /**
     * A null object keeps the defaults.
     */
    public void parse(JSONObject json) {
        if (json == null) {
            return;
        }
        openType = json.optInt("openType", openType);
        downloadUrl = json.optString("downloadUrl", downloadUrl);
        versionTag = json.optString("versionTag", versionTag);
    }

    public int getOpenType() {
        return openType;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public String getVersionTag() {
        return versionTag;
    }
}
