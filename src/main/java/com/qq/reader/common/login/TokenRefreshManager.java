/*
 * Lazy singleton holding handles for a token-refresh job or alarm. stopAutoRefresh cancels
 * whichever applies to the device's API level, and refreshToken starts a login again from the held
 * activity. While those handles or the activity are null, each method only logs.
 */
package com.qq.reader.common.login;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.job.JobScheduler;
import android.os.Build;


/**
 * description ：自动刷新token管理类
 */
public class TokenRefreshManager {

    private final String tag = getClass().getSimpleName();
    private Activity activity;
    private JobScheduler jobScheduler;
    private AlarmManager alarmManager;
    private PendingIntent pendingIntent;
    private static TokenRefreshManager instance;

    private TokenRefreshManager() {
    }

    public static TokenRefreshManager getInstance() {
        if (instance == null) {
            instance = new TokenRefreshManager();
        }
        return instance;
    }

    /**
     * 退出时，停止自动刷新token
     */
    public void stopAutoRefresh() {
        com.tencent.mars.xlog.Log.d(tag, "stopAutoRefreshToken");
        // On API 21 and up, job id 1 is cancelled through JobScheduler; older devices cancel the
        // stored alarm PendingIntent instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (jobScheduler != null) {
                com.tencent.mars.xlog.Log.d(tag, "stopAutoRefreshToken2");
                jobScheduler.cancel(1);
            }
        } else {
            if (alarmManager != null && pendingIntent != null) {
                com.tencent.mars.xlog.Log.d(tag, "stopAutoRefreshToken3");
                alarmManager.cancel(pendingIntent);
            }
        }
    }

    public void refreshToken() {
        if (activity != null) {
            com.tencent.mars.xlog.Log.d(tag, "refreshToken run");
            // The stored login day is cleared before login starts again.
            LoginConfig.setLoginTimeForDay("");
            // A new QuickLoginManager is built here rather than the shared singleton, so it uses
            // the activity's application context.
            QuickLoginManager quickLoginManager = new QuickLoginManager(activity);
            quickLoginManager.login(activity);
        } else {
            com.tencent.mars.xlog.Log.e(tag, "refreshToken run error : acitivity is null");
        }
    }
}
