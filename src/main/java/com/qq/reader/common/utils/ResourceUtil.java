package com.qq.reader.common.utils;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.qq.reader.AbsReaderApplication;

import java.util.List;

/**
 * App resource lookups, unit conversion, background check and the launcher badge.
 */
public class ResourceUtil {

    public static String getString(int resId) {
        return AbsReaderApplication.getInstance().getResources().getString(resId);
    }

    public static String getString(int resId, Object... args) {
        return AbsReaderApplication.getInstance().getResources().getString(resId, args);
    }

    public static String formatString(int resId, Object... args) {
        return getString(resId, args);
    }

    public static int dip2px(float dp) {
        return (int) (dp * AbsReaderApplication.getInstance().getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * True unless this app's process is the foreground one.
     */
    public static boolean isAppInBackground(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        if (processes == null) {
            return true;
        }
        for (ActivityManager.RunningAppProcessInfo info : processes) {
            if (info.processName.equals(context.getPackageName())) {
                return info.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
            }
        }
        return true;
    }

    /**
     * Sends the badge count to the launcher through the common badge broadcast.
     */
    public static void updateBadgeCount(Context context, int count) {
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        ComponentName component = launch == null ? null : launch.getComponent();
        Intent intent = new Intent("android.intent.action.BADGE_COUNT_UPDATE");
        intent.putExtra("badge_count", count);
        intent.putExtra("badge_count_package_name", context.getPackageName());
        intent.putExtra("badge_count_class_name", component == null ? "" : component.getClassName());
        context.sendBroadcast(intent);
    }

    public static void clearMessageBadge(Context context) {
        updateBadgeCount(context, 0);
    }

    /**
     * Runs tasks on the main thread.
     */
    public static class MainThread {
        private static final Handler handler = new Handler(Looper.getMainLooper());

        public interface Task {
            void run();
        }

        public static void post(Task task) {
            handler.post(task::run);
        }
    }
}
