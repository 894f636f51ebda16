/*
 * Holds the login UI config and forwards login calls to the LoginApi singleton. init must run
 * first: it fills missing keys in the caller's conf map in place, clamps sdkversion, passes conf
 * to LoginApi and then sets the host type. The static config is a separate map from conf.
 */
package com.ixlefen.ywlogin;

import android.content.ContentValues;
import android.content.Context;

import com.ixlefen.ywlogin.core.LoginApi;
import com.ixlefen.ywlogin.core.LoginCallback;

public class LoginManager {

    public static ContentValues config;

    public static ContentValues getConfig() {
        return config;
    }

    public static void autoLogin(long timer, String optional, LoginCallback cb) {
        LoginApi.getInstance().autoLogin(timer, optional, cb);
    }

    public static void setConfig(ContentValues conf) {
        config = conf;
    }

    public static void init(Context context, ContentValues conf, HostType type) {
        // Default colors are set only when no config was set before, so an earlier setConfig call
        // is kept unchanged.
        if (config == null) {
            config = new ContentValues();
            config.put("slideBarColor", "ff0000");
            config.put("submitBtnBgColor", "#FF3955");
            config.put("submitBtnTextColor", "#FFFFFF");
        }
        if (conf != null) {
            // Each key the caller already supplied is kept. For example, a conf without "autotime"
            // gets "30".
            if (conf.get("auto") == null) {
                conf.put("auto", "1");
            }
            if (conf.get("autotime") == null) {
                conf.put("autotime", "30");
            }
            if (conf.get("ticket") == null) {
                conf.put("ticket", "0");
            }
            // sdkversion is raised to at least 110, so "95" becomes "110" and "120" is kept; a
            // value that is not a number is logged and replaced with "110". When the key is absent
            // it stays absent.
            if (conf.get("sdkversion") != null) {
                try {
                    int sdkVersion = Integer.parseInt(conf.getAsString("sdkversion"));
                    if (sdkVersion < 110) {
                        conf.put("sdkversion", "110");
                    }
                } catch (Exception e) {
                    LoginLog.logErrorWithTag("sdkversion", "sdkversion 参数格式不正确，例如：110");
                    conf.put("sdkversion", "110");
                }
            }

        }
        LoginApi.getInstance().init(context, conf);
        ApiUrls.setHostType(type);
    }

    public static void loginByThirdParty(String jsCallback, String param, LoginCallback cb) {
        LoginApi.getInstance().loginByThirdParty(jsCallback, param, cb);
    }

    public static void loginByToken(String jsCallback, String param, LoginCallback cb) {
        LoginApi.getInstance().loginByToken(jsCallback, param, cb);
    }
}
