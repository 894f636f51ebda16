package com.qq.reader.common.upgrade.info;

import android.content.Context;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The server's answer to an update check. code: 0 no update, 1 update to show every time, 2 update
 * to show at most once a day.
 */
public class UpdateInfo {
    private int code;
    private String url;
    private String version;
    private String info;
    private long apkSize;

    /**
     * Returns null when the answer offers no update.
     */
    public static UpdateInfo parse(Context context, String json) throws JSONException {
        JSONObject o = new JSONObject(json);
        JSONObject update = o.optJSONObject("update");
        if (update == null || TextUtils.isEmpty(update.optString("url"))) {
            return null;
        }
        UpdateInfo info = new UpdateInfo();
        info.code = update.optInt("code");
        info.url = update.optString("url");
        info.version = update.optString("version");
        info.info = update.optString("info");
        info.apkSize = update.optLong("apkSize");
        return info;
    }

    public int getCode() {
        return code;
    }

    public String getUrl() {
        return url;
    }

    public String getVersion() {
        return version;
    }

    public String getInfo() {
        return info;
    }

    public long getApkSize() {
        return apkSize;
    }
}
