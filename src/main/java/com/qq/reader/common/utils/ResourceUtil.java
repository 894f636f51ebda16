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
     * The device's memory figures (total and available), or null when they can not be read.
     */
    public static android.app.ActivityManager.MemoryInfo getMemoryInfo(Context context) {
        android.app.ActivityManager manager = context == null ? null
                : (android.app.ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (manager == null) {
            return null;
        }
        android.app.ActivityManager.MemoryInfo info = new android.app.ActivityManager.MemoryInfo();
        manager.getMemoryInfo(info);
        return info;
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

        /**
         * Drops the tasks not run yet.
         */
        public static void clear() {
            handler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Runs a callback on the main thread once the app's resources can be used.
     */
    public static class Loader {

        public interface Callback {
            void onLoaded();
        }

        public static void load(Callback callback) {
            MainThread.post(callback::onLoaded);
        }
    }

    /**
     * At exit: the main-thread tasks still waiting are dropped.
     */
    public static void release() {
        MainThread.clear();
    }

    private static long lastClickTime;

    /**
     * True when called again within half a second: a repeated tap that should be ignored.
     */
    public static synchronized boolean isFastClick() {
        long now = android.os.SystemClock.elapsedRealtime();
        boolean fast = now - lastClickTime < 500;
        lastClickTime = now;
        return fast;
    }

    public static boolean isFastDoubleClick() {
        return isFastClick();
    }

    public static boolean isEmptyUrl(String url) {
        return url == null || url.trim().length() == 0 || "null".equals(url.trim());
    }

    /**
     * The directory (ending with "/") of a user's files, such as the avatar.
     */
    public static String getAvatarDir(String uin) {
        return com.qq.reader.core.config.CoreConfig.ROOT_PATH + "user/" + uin + "/";
    }

    // ---- sign-in state of the bookshelf sign card ----

    /**
     * Signing is off while the user has not agreed to the privacy terms.
     */
    public static boolean isSignDisabled() {
        return CommonUtils.isPrivacyMode();
    }

    /**
     * The sign button state to submit again once a login started from the sign card succeeds.
     */
    public static String getPendingSignState() {
        return com.qq.reader.core.utils.PrefsHelper.getString("CONFIG", "pending_sign_state", "");
    }

    /**
     * The day of month the sign state was last loaded on (stored for the logged-in user).
     */
    public static void setLastSignDay(int day) {
        com.qq.reader.module.Signup.SignHelper.saveSignDay(day);
    }

    public static void setSuperRewardShown(boolean shown) {
        com.qq.reader.core.utils.PrefsHelper.putBoolean("CONFIG", "super_reward_shown", shown);
    }
}
