/*
 * Builds a report page URL by adding query parameters from the given extras to
 * AppConfig.REPORT_URL. It then opens that URL as an in-app web page through JumpUtils, passing
 * the user's ywkey and uin.
 */
package com.qq.reader.common.report;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.qq.reader.common.config.AppConfig;
import com.qq.reader.common.login.LoginConfig;
import com.qq.reader.common.utils.JumpUtils;

/**
 * description ：上报管理类
 */
public class ReportManager {

    private static ReportManager instance;

    /**
     * Double-checked lazy creation under the class lock.
     */
    public static ReportManager getInstance() {
        if (instance == null) {
            synchronized (ReportManager.class) {
                if (instance == null) {
                    instance = new ReportManager();
                }
            }
        }
        return instance;
    }

    public void openReport(Activity activity, Bundle extras) {
        String url = AppConfig.REPORT_URL;
        // With null extras nothing is opened.
        if (extras != null) {
            int type = extras.getInt("type", -1);
            String id = extras.getString("id", "");
            String name = extras.getString("name", "");
            String extra = extras.getString("extra", "");
            int subType = extras.getInt("subType", -1);
            int header = extras.getInt("header", -1);

            // Numbers are added only when greater than 0, and strings only when non-empty after
            // Uri.encode. For example, type 3 with id "a b" gives REPORT_URL + "&type=3&id=a%20b".
            if (type > 0) {
                url += "&type=" + type;
            }
            if (!TextUtils.isEmpty(id)) {
                url += "&id=" + Uri.encode(id);
            }
            if (!TextUtils.isEmpty(name)) {
                url += "&name=" + Uri.encode(name);
            }
            if (!TextUtils.isEmpty(extra)) {
                url += "&extra=" + Uri.encode(extra);
            }
            if (subType > 0) {
                url += "&subType=" + subType;
            }
            if (header > 0) {
                url += "&header=" + header;
            }

            Log.d("ReportManager", "report url=" + url);

            // The web page reads the URL from "com.qq.reader.WebContent", with the login key and
            // uin passed alongside it.
            Bundle bundle = new Bundle();
            bundle.putString("com.qq.reader.WebContent", url);
            bundle.putString("ywkey", LoginConfig.getYwKey());
            bundle.putString("ywguid", LoginConfig.getUin());
            JumpUtils.openPage(activity, bundle);
        }
    }
}
