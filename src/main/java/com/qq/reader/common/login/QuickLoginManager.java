/*
 * Application-wide login helper over BaseLoginHelper, kept as a singleton that holds the
 * application context. login goes to LoginManager.login's broadcast. logout clears the stored
 * credentials in LoginConfig, cancels the refresh alarm and stops token auto-refresh.
 * checkLoginState checks a QQ session: an expired token is logged out and reported as an error,
 * and a valid one has its profile fetched.
 */
package com.qq.reader.common.login;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.qq.reader.common.login.qq.QQLoginHelper;
import com.tencent.mars.xlog.Log;

/**
 * 快速登录
 */
public class QuickLoginManager extends BaseLoginHelper {

    private static final String TAG = QuickLoginManager.class.getSimpleName();

    private static volatile QuickLoginManager instance;

    public QuickLoginManager(Context context) {
        // Holding the application context keeps the long-lived singleton from holding an activity.
        this.context = context.getApplicationContext();
    }

    /**
     * Only the first caller's context is used; contexts passed later are ignored.
     */
    public static synchronized QuickLoginManager getInstance(Context context) {
        if (instance == null) {
            synchronized (QuickLoginManager.class) {
                if (instance == null)
                    instance = new QuickLoginManager(context);
            }
        }
        return instance;
    }

    /**
     * The bundle is not read.
     */
    public void loginWithBundle(Activity activity, Bundle bundle) {
        Log.i(TAG, "login");
        login(activity);
    }

    @Override
    public void logout() {
        Log.i(TAG, "logout");

        provider = null;

        LoginAlarmScheduler.cancelRefresh(context);

        // -1 is the logged-out type that LoginManager's checker and provider recognise.
        LoginConfig.setLoginType(-1);
        LoginConfig.setLoginKey("");
        LoginConfig.setYwKey("");
        LoginConfig.setNickname(null);

        LoginConfig.setOpenid("");
        LoginConfig.setAlKey("");
        LoginConfig.setOpenidPlain("");

        TokenRefreshManager.getInstance().stopAutoRefresh();
    }

    public void login(Activity activity) {
        Log.i(TAG, "login");
        LoginManager.login(activity, 0);
    }

    public void onPause(Activity activity) {

    }

    public void checkLoginState() {
        switch (LoginConfig.getLoginType()) {
            case 1:
                Log.d(TAG, "login qq");

                if (QQLoginHelper.getInstance().isTokenExpired()) {
                    QQLoginHelper.getInstance().logout();

                    // Reports the failure to listeners through notifyError after the QQ session
                    // has been cleared.
                    notifyError(1, -3, "未登录", new Exception("未登录"));
                } else {
                    QQLoginHelper.getInstance().getUserProfile();
                }
                break;
            case 2:
                // For WeChat, only a log line is written.
                Log.d(TAG, "login wechat");

                break;
        }
    }
}
