/*
 * Keeps one repeating wakeup alarm that broadcasts to LoginReceiver with the login type as the
 * "type" extra, so the login state is refreshed on a schedule. scheduleRefresh picks the period
 * from the login type, stores it in the shared static refreshInterval and replaces any alarm
 * already set. cancelRefresh stops that alarm by building a matching PendingIntent with the same
 * receiver and request code 0. Both methods catch any exception and only log it.
 */
package com.qq.reader.common.login;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import com.tencent.mars.xlog.Log;

/**
 * 用户登录服务管理器
 */

public class LoginAlarmScheduler {

    /**
     * 刷新登录状态的间隔(毫秒)
     */
    public static long refreshInterval = 1 * 24 * 60 * 60 * 1000; //刷新登录状态在登录成功后，每24小时一次

    /**
     * 打开刷新登录状态监听
     */
    public static void scheduleRefresh(Context context, int loginType, boolean isFirst) {
        try {
            // Types 2, 3, 10 and 50 get a one-hour period; type 1 and every other type get 24
            // hours.
            switch (loginType) {
                case 1:
                    refreshInterval = 1 * 24 * 60 * 60 * 1000; //刷新登录状态在登录成功后，每24小时一次
                    break;
                case 2:
                    refreshInterval = 60 * 60 * 1000; //刷新登录状态在登录成功后，每60分钟一次
                    break;
                case 3:
                case 10:
                case 50:
                    refreshInterval = 60 * 60 * 1000;
                    break;
                default:
                    refreshInterval = 24 * 60 * 60 * 1000; //刷新登录状态在登录成功后，每24小时一次
                    break;
            }
            //启动监听，设置刷新时间
            long firstTime = 0;// 首次触发前的延迟(毫秒)
            // A first schedule fires after 2 seconds; a later one waits a full period first. For
            // example, type 2 with isFirst false fires after 3,600,000 ms and then every 3,600,000
            // ms.
            if (isFirst) {
                firstTime = 2 * 1000;
            } else {
                firstTime = refreshInterval;
            }
            AlarmManager service = (AlarmManager) context
                    .getSystemService(Context.ALARM_SERVICE);
            Intent intent = new Intent(context,
                    LoginReceiver.class);
            intent.putExtra("type", loginType);
            // FLAG_UPDATE_CURRENT puts this type into a PendingIntent that an earlier schedule or
            // cancelRefresh (without extras) left behind.
            PendingIntent intent2 = PendingIntent
                    .getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            // Clears any alarm registered under a matching PendingIntent before the new one is
            // set.
            service.cancel(intent2);
            // ELAPSED_REALTIME_WAKEUP counts time since boot, including sleep, and wakes the
            // device when the alarm is due.
            service.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, firstTime + SystemClock.elapsedRealtime(), refreshInterval,
                    intent2);
        } catch (Exception e) {
            Log.printErrStackTrace("LoginService", e, null, null);
            Log.d("LoginService", e.toString(), true);
        }
    }

    /**
     * 取消刷新登录状态监听
     */
    public static void cancelRefresh(Context context) {
        try {
            AlarmManager service = (AlarmManager) context
                    .getSystemService(Context.ALARM_SERVICE);
            Intent i = new Intent(context,
                    LoginReceiver.class);
            // Intent matching ignores extras, so this PendingIntent still matches the alarm
            // scheduleRefresh set with a "type" extra.
            PendingIntent pi = PendingIntent.getBroadcast(context, 0, i, 0);
            service.cancel(pi);
        } catch (Exception e) {
            Log.printErrStackTrace("LoginService", e, null, null);
            Log.d("LoginService", e.toString(), true);
        }
    }
}
