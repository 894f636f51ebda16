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

    /**
     * The name in a form safe for a file or folder name: UTF-8 %-escaped.
     */
    public static String encodeName(String name) {
        try {
            return java.net.URLEncoder.encode(name, "UTF-8");
        } catch (java.io.UnsupportedEncodingException e) {
            return name;
        }
    }

    public static String getString(int resId) {
        return AbsReaderApplication.getInstance().getResources().getString(resId);
    }

    public static int getColor(int resId) {
        return AbsReaderApplication.getInstance().getResources().getColor(resId);
    }

    /**
     * The rank badge of a chart row at 0-based index: the first three have their own, the rest
     * share one.
     */
    public static int getRankIconRes(int index) {
        switch (index) {
            case 0:
                return com.dravovel.nyb.R.drawable.rank_tag_1;
            case 1:
                return com.dravovel.nyb.R.drawable.rank_tag_2;
            case 2:
                return com.dravovel.nyb.R.drawable.rank_tag_3;
            default:
                return com.dravovel.nyb.R.drawable.rank_tag_other;
        }
    }

    public static String getString(int resId, Object... args) {
        return AbsReaderApplication.getInstance().getResources().getString(resId, args);
    }

    /**
     * The string as the resources give it for the locale.
     */
    public static String getString(android.content.res.Resources res, java.util.Locale locale, int resId) {
        android.content.res.Configuration config = new android.content.res.Configuration(res.getConfiguration());
        config.setLocale(locale);
        return AbsReaderApplication.getInstance().createConfigurationContext(config).getResources().getString(resId);
    }

    public static String formatString(int resId, Object... args) {
        return getString(resId, args);
    }

    /**
     * A book's name as the menus show it: in title marks, 《name》; null or blank gives "".
     */
    public static String formatBookName(String bookName) {
        if (bookName == null || bookName.trim().length() == 0) {
            return "";
        }
        return "\u300a" + bookName.trim() + "\u300b";
    }

    /**
     * Gives the view a plain background of the color, e.g. a book's subscript label.
     */
    public static void setViewBackgroundColor(android.widget.TextView view, int color) {
        view.setBackgroundColor(color);
    }

    /**
     * A download's progress as "done/total" in MB with one decimal (e.g. "1.2M/3.5M"); the
     * installing text once every byte is in.
     */
    public static String formatProgress(long downloaded, long total) {
        if (total > 0 && downloaded >= total) {
            return getString(com.dravovel.nyb.R.string.installing1);
        }
        return String.format(java.util.Locale.US, "%.1fM/%.1fM", downloaded / 1048576f, Math.max(total, 0) / 1048576f);
    }

    /**
     * Parameters for a screen opened from this one (a qurl in a web page): the given extras, and
     * the "from" of the opening screen's intent unless they name their own.
     */
    public static com.qq.reader.qurl.JumpActivityParameter buildJumpParams(android.content.Intent intent, android.os.Bundle extras) {
        android.os.Bundle bundle = extras != null ? new android.os.Bundle(extras) : new android.os.Bundle();
        if (intent != null && intent.getStringExtra("from") != null && !bundle.containsKey("from")) {
            bundle.putString("from", intent.getStringExtra("from"));
        }
        return new com.qq.reader.qurl.JumpActivityParameter().setExtras(bundle);
    }

    public static int dp2px(float dp) {
        return dip2px(dp);
    }

    public static int dpToPx(float dp) {
        return dip2px(dp);
    }

    /**
     * Applies a style's text appearance (colour, size) to a TextView; other views stay as they are.
     */
    public static void applyStyle(android.view.View view, int styleRes) {
        if (view instanceof android.widget.TextView) {
            android.support.v4.widget.TextViewCompat.setTextAppearance((android.widget.TextView) view, styleRes);
        }
    }

    /**
     * Opens the system's network settings.
     */
    public static void openNetworkSettings(android.app.Activity activity) {
        activity.startActivity(new android.content.Intent(android.provider.Settings.ACTION_WIRELESS_SETTINGS));
    }

    /**
     * True for a CJK ideograph or CJK punctuation and full-width form.
     */
    public static boolean isCjkChar(char c) {
        Character.UnicodeBlock block = Character.UnicodeBlock.of(c);
        return block == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS
                || block == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_A
                || block == Character.UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS
                || block == Character.UnicodeBlock.CJK_SYMBOLS_AND_PUNCTUATION
                || block == Character.UnicodeBlock.HALFWIDTH_AND_FULLWIDTH_FORMS;
    }

    /**
     * A chapter title from a line of a book: with trim, the blanks (also full-width ones) around
     * it are cut.
     */
    public static String formatTitle(String line, boolean trim) {
        if (line == null) {
            return "";
        }
        if (!trim) {
            return line;
        }
        int start = 0;
        int end = line.length();
        while (start < end && (Character.isWhitespace(line.charAt(start)) || line.charAt(start) == '\u3000')) {
            start++;
        }
        while (end > start && (Character.isWhitespace(line.charAt(end - 1)) || line.charAt(end - 1) == '\u3000')) {
            end--;
        }
        return line.substring(start, end);
    }

    /**
     * The reading font's file, null while the system font is used.
     */
    public static java.io.File getFontFile() {
        String name = AutoPayUtil.getFontName();
        return name == null || name.length() == 0 ? null : FontUtil.findFontFile(name);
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

    public static String getFormattedString(int resId, Object... args) {
        return formatString(resId, args);
    }

    public static boolean isNullOrEmpty(String value) {
        return value == null || value.length() == 0;
    }

    public static boolean isEmpty(String value) {
        return isNullOrEmpty(value);
    }

    /**
     * The text broken into lines no wider than width in the paint's text size; a newline also
     * ends a line. An empty text gives no lines.
     */
    public static List<char[]> splitLines(String text, android.graphics.Paint paint, float width) {
        List<char[]> lines = new java.util.ArrayList<char[]>();
        if (text == null) {
            return lines;
        }
        for (String part : text.split("\n", -1)) {
            int start = 0;
            while (start < part.length()) {
                int count = paint.breakText(part, start, part.length(), true, width, null);
                // At least one character per line, so a too narrow width still ends.
                count = Math.max(1, count);
                lines.add(part.substring(start, start + count).toCharArray());
                start += count;
            }
        }
        return lines;
    }

    /**
     * Keeps the window's screen lit while it shows (or lets it go off again).
     */
    public static void setKeepScreenOn(android.view.Window window, boolean keepOn) {
        if (window == null) {
            return;
        }
        if (keepOn) {
            window.addFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            window.clearFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    /**
     * The system's screen-off timeout, in minutes when inMinutes is set, else in ms; -1 when
     * the system has none.
     */
    public static int getScreenOffTimeout(Context context, boolean inMinutes) {
        int timeout = android.provider.Settings.System.getInt(context.getContentResolver(),
                android.provider.Settings.System.SCREEN_OFF_TIMEOUT, -1);
        if (timeout < 0 || !inMinutes) {
            return timeout;
        }
        return timeout / 60000;
    }

    /**
     * Gives the window the reading brightness: the system's while auto brightness is on, else
     * the stored one.
     */
    public static void applyBrightness(android.view.Window window) {
        if (window == null) {
            return;
        }
        android.view.WindowManager.LayoutParams params = window.getAttributes();
        if (AutoPayUtil.isAutoBrightness()) {
            params.screenBrightness = android.view.WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE;
        } else {
            params.screenBrightness = Math.max(AutoPayUtil.getBrightness(), 1) / 255F;
        }
        window.setAttributes(params);
    }
}
