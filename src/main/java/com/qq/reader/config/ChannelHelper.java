package com.qq.reader.config;

import android.content.Context;
import android.content.SharedPreferences;

import com.qq.reader.common.utils.AutoPayUtil;
import com.qq.reader.core.utils.PrefsHelper;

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

        public static boolean isExternalAdvOnBookshelfShow() {
            return externalAdvOnBookshelfShow;
        }

        public static void setExternalAdvOnBookshelfShow(boolean shown) {
            externalAdvOnBookshelfShow = shown;
        }

        public static boolean isFirstRun(Context context) {
            return PrefsHelper.getBoolean(PREFS_NAME, "first_run", true);
        }

        public static void setFirstRun(Context context, boolean firstRun) {
            PrefsHelper.putBoolean(PREFS_NAME, "first_run", firstRun);
        }

        /**
         * True until the user has agreed to the privacy terms (see setPrivacyCheckRequired).
         */
        public static boolean isPrivacyCheckRequired(Context context) {
            return PrefsHelper.getBoolean(PREFS_NAME, "privacy_check_required", true);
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
            return PrefsHelper.getString(PREFS_NAME, "startup_config", "");
        }

        public static String getDesktopRedDotUrl(Context context) {
            return PrefsHelper.getString(PREFS_NAME, "desktop_red_dot_url", "");
        }

        public static void setDesktopRedDotUrl(Context context, String url) {
            PrefsHelper.putString(PREFS_NAME, "desktop_red_dot_url", url);
        }

        public static String getLoginUin(Context context) {
            return AutoPayUtil.getLoginUin();
        }

        public static boolean isFirstPrivateOpen(Context context, String uin) {
            return PrefsHelper.getBoolean(PREFS_NAME, "first_private_open_" + uin, true);
        }

        public static void setFirstPrivateOpen(Context context, String uin, boolean first) {
            PrefsHelper.putBoolean(PREFS_NAME, "first_private_open_" + uin, first);
        }

        public static boolean needShowMoreTip(Context context) {
            return PrefsHelper.getBoolean(PREFS_NAME, "need_show_more_tip", true);
        }

        public static void setNeedShowMoreTip(Context context, boolean show) {
            PrefsHelper.putBoolean(PREFS_NAME, "need_show_more_tip", show);
        }

        public static void setLastOrderCheckTime(Context context, long time) {
            PrefsHelper.putLong(PREFS_NAME, "last_order_check_time", time);
        }

        public static void setBookFollowTime(Context context, long time) {
            PrefsHelper.putLong(PREFS_NAME, "book_follow_time", time);
        }

        public static void setActUrl(Context context, String url) {
            PrefsHelper.putString(PREFS_NAME, "act_url", url);
        }

        public static void setActFlag(Context context, boolean flag) {
            PrefsHelper.putBoolean(PREFS_NAME, "act_flag", flag);
        }

        public static void setActNotifyCount(Context context, int count) {
            PrefsHelper.putInt(PREFS_NAME, "act_notify_count", count);
        }

        /**
         * Start of the stored activity window; none stored reads as the latest possible time.
         */
        public static long getLastStartTime(Context context) {
            return PrefsHelper.getLong(PREFS_NAME, "act_start_time", Long.MAX_VALUE);
        }

        public static void setStartTime(Context context, long time) {
            PrefsHelper.putLong(PREFS_NAME, "act_start_time", time);
        }

        public static long getLastEndTime(Context context) {
            return PrefsHelper.getLong(PREFS_NAME, "act_end_time", 0L);
        }

        public static void setEndTime(Context context, long time) {
            PrefsHelper.putLong(PREFS_NAME, "act_end_time", time);
        }

        public static int getUnreadCount(Context context) {
            return PrefsHelper.getInt(PREFS_NAME, "unread_count", 0);
        }

        public static void setUnreadCount(Context context, int count) {
            PrefsHelper.putInt(PREFS_NAME, "unread_count", count);
        }

        public static void setRedDotShown(Context context, boolean shown) {
            PrefsHelper.putBoolean(PREFS_NAME, "red_dot_shown", shown);
        }

        /**
         * The last push's qurl; it is the desktop red dot URL handled on the next resume.
         */
        public static void setLastPushId(Context context, String id) {
            setDesktopRedDotUrl(context, id);
        }

        public static boolean isWelfareSwitchOn(Context context, String key) {
            return PrefsHelper.getBoolean(PREFS_NAME, key, true);
        }

        public static boolean isExpirySwitchOn(Context context, String key) {
            return PrefsHelper.getBoolean(PREFS_NAME, key, true);
        }

        public static int getMessageCount(Context context) {
            return PrefsHelper.getInt(PREFS_NAME, "message_count", 0);
        }

        public static void setMessageCount(Context context, int count) {
            PrefsHelper.putInt(PREFS_NAME, "message_count", count);
        }

        public static void setMessageType(Context context, int type) {
            PrefsHelper.putInt(PREFS_NAME, "message_type", type);
        }

        public static void setMessageFlag(Context context, boolean flag) {
            PrefsHelper.putBoolean(PREFS_NAME, "message_flag", flag);
        }

        public static void setMessageTag(Context context, String tag) {
            PrefsHelper.putString(PREFS_NAME, "message_tag", tag);
        }

        public static void setMessageRead(Context context, boolean read) {
            PrefsHelper.putBoolean(PREFS_NAME, "message_read", read);
        }
    }
}
