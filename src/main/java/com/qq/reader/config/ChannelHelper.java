package com.qq.reader.config;

import android.content.Context;
import android.content.SharedPreferences;

import com.qq.reader.common.utils.AutoPayUtil;

/**
 * App-wide flags; ReaderSettings keeps the per-install settings in the READER_SETTING preferences.
 */
public class ChannelHelper {

    public static boolean showShelfGuide = true;

    public static void setShowShelfGuide(boolean show) {
        showShelfGuide = show;
    }

    public static class ReaderSettings {
        private static final String PREFS_NAME = "READER_SETTING";

        public static boolean isTitleAdvShown = false;
        public static boolean isBottomAdvShown = false;
        public static boolean isShowNewPluginTip = false;
        public static boolean startupReported = false;
        /**
         * Cached copy of the stored start-up config, loaded once at start.
         */
        public static String startupConfig = "";
        /**
         * Whether the bookshelf external ad has been shown; true lets the next bind request one.
         */
        private static boolean externalAdvOnBookshelfShow = true;

        private static SharedPreferences prefs(Context context) {
            return context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        }

        private static boolean getBoolean(Context context, String key, boolean def) {
            return prefs(context).getBoolean(key, def);
        }

        private static void putBoolean(Context context, String key, boolean value) {
            prefs(context).edit().putBoolean(key, value).apply();
        }

        private static int getInt(Context context, String key, int def) {
            return prefs(context).getInt(key, def);
        }

        private static void putInt(Context context, String key, int value) {
            prefs(context).edit().putInt(key, value).apply();
        }

        private static long getLong(Context context, String key, long def) {
            return prefs(context).getLong(key, def);
        }

        private static void putLong(Context context, String key, long value) {
            prefs(context).edit().putLong(key, value).apply();
        }

        private static String getString(Context context, String key, String def) {
            return prefs(context).getString(key, def);
        }

        private static void putString(Context context, String key, String value) {
            prefs(context).edit().putString(key, value).apply();
        }

        public static boolean isExternalAdvOnBookshelfShow() {
            return externalAdvOnBookshelfShow;
        }

        public static void setExternalAdvOnBookshelfShow(boolean shown) {
            externalAdvOnBookshelfShow = shown;
        }

        public static boolean isFirstRun(Context context) {
            return getBoolean(context, "first_run", true);
        }

        public static void setFirstRun(Context context, boolean firstRun) {
            putBoolean(context, "first_run", firstRun);
        }

        /**
         * True until the user has agreed to the privacy terms (see setPrivacyCheckRequired).
         */
        public static boolean isPrivacyCheckRequired(Context context) {
            return getBoolean(context, "privacy_check_required", true);
        }

        /**
         * Records the privacy consent: false once the user agreed.
         */
        public static void setPrivacyCheckRequired(Context context, boolean required) {
            prefs(context).edit().putBoolean("privacy_check_required", required).commit();
        }

        public static boolean shouldShowTermsDialog(Context context) {
            return isPrivacyCheckRequired(context);
        }

        public static String getStartupConfig(Context context) {
            return getString(context, "startup_config", "");
        }

        public static String getDesktopRedDotUrl(Context context) {
            return getString(context, "desktop_red_dot_url", "");
        }

        public static void setDesktopRedDotUrl(Context context, String url) {
            putString(context, "desktop_red_dot_url", url);
        }

        public static String getLoginUin(Context context) {
            return AutoPayUtil.getLoginUin();
        }

        public static boolean isFirstPrivateOpen(Context context, String uin) {
            return getBoolean(context, "first_private_open_" + uin, true);
        }

        public static void setFirstPrivateOpen(Context context, String uin, boolean first) {
            putBoolean(context, "first_private_open_" + uin, first);
        }

        public static boolean needShowMoreTip(Context context) {
            return getBoolean(context, "need_show_more_tip", true);
        }

        public static void setNeedShowMoreTip(Context context, boolean show) {
            putBoolean(context, "need_show_more_tip", show);
        }

        public static void setLastOrderCheckTime(Context context, long time) {
            putLong(context, "last_order_check_time", time);
        }

        public static void setBookFollowTime(Context context, long time) {
            putLong(context, "book_follow_time", time);
        }

        public static void setActUrl(Context context, String url) {
            putString(context, "act_url", url);
        }

        public static void setActFlag(Context context, boolean flag) {
            putBoolean(context, "act_flag", flag);
        }

        public static void setActNotifyCount(Context context, int count) {
            putInt(context, "act_notify_count", count);
        }

        /**
         * Start of the stored activity window; none stored reads as the latest possible time.
         */
        public static long getLastStartTime(Context context) {
            return getLong(context, "act_start_time", Long.MAX_VALUE);
        }

        public static void setStartTime(Context context, long time) {
            putLong(context, "act_start_time", time);
        }

        public static long getLastEndTime(Context context) {
            return getLong(context, "act_end_time", 0L);
        }

        public static void setEndTime(Context context, long time) {
            putLong(context, "act_end_time", time);
        }

        public static int getUnreadCount(Context context) {
            return getInt(context, "unread_count", 0);
        }

        public static void setUnreadCount(Context context, int count) {
            putInt(context, "unread_count", count);
        }

        public static void setRedDotShown(Context context, boolean shown) {
            putBoolean(context, "red_dot_shown", shown);
        }

        /**
         * The last push's qurl; it is the desktop red dot URL handled on the next resume.
         */
        public static void setLastPushId(Context context, String id) {
            setDesktopRedDotUrl(context, id);
        }

        public static boolean isWelfareSwitchOn(Context context, String key) {
            return getBoolean(context, key, true);
        }

        public static boolean isExpirySwitchOn(Context context, String key) {
            return getBoolean(context, key, true);
        }

        public static int getMessageCount(Context context) {
            return getInt(context, "message_count", 0);
        }

        public static void setMessageCount(Context context, int count) {
            putInt(context, "message_count", count);
        }

        public static void setMessageType(Context context, int type) {
            putInt(context, "message_type", type);
        }

        public static void setMessageFlag(Context context, boolean flag) {
            putBoolean(context, "message_flag", flag);
        }

        public static void setMessageTag(Context context, String tag) {
            putString(context, "message_tag", tag);
        }

        public static void setMessageRead(Context context, boolean read) {
            putBoolean(context, "message_read", read);
        }
    }
}
