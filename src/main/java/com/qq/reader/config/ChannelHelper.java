package com.qq.reader.config;

import android.content.Context;
import android.content.SharedPreferences;

import com.qq.reader.common.utils.AutoPayUtil;
import com.qq.reader.core.utils.PrefsHelper;

/**
 * App-wide flags; ReaderSettings keeps the per-install settings in the READER_SETTING preferences.
 */
public class ChannelHelper {

    /**
     * Key of the signed-in user's own cached data: the login uin, "guest" when nobody is signed in.
     */
    public static String getUserKey(Context context) {
        String uin = AutoPayUtil.getLoginUin();
        return uin == null || uin.length() == 0 ? "guest" : uin;
    }

    /**
     * The time the shelf compares free periods with, ms (taken when the class loads).
     */
    public static long currentTime = System.currentTimeMillis();

    /** A day as the shelf shows it (yyyy-MM-dd). */
    public static String formatDate(long time) {
        return com.qq.reader.common.utils.DateTimeUtils.formatDate(time);
    }

    public static boolean showShelfGuide = true;

    public static void setShowShelfGuide(boolean show) {
        showShelfGuide = show;
    }

    /**
     * The bookstore's channel tab list (a JSON array of ChannelTabInfo) last fetched or bundled;
     * "" before the first save.
     */
    public static String getChannelTabInfo() {
        return PrefsHelper.getString("READER_SETTING", "channel_tab_info", "");
    }

    public static void saveChannelTabInfo(String json) {
        PrefsHelper.putString("READER_SETTING", "channel_tab_info", json);
    }

    /**
     * Records the book just put on the shelf from a channel page (web or bookstore) as the
     * latest added one.
     */
    public static void notifyBookAdded(String bookId) {
        PrefsHelper.putString("READER_SETTING", "last_added_book", bookId);
    }

    public static class ReaderSettings {
        private static final String PREFS_NAME = "READER_SETTING";

        /**
         * Whether the bookstore's "back to top" tip has been shown.
         */
        public static boolean isChannelTipsShown(Context context) {
            return PrefsHelper.getBoolean(PREFS_NAME, "channel_tips_shown", false);
        }

        /** The colour reading pages are painted on. */
        public static int pageBackgroundColor = 0xFFF6EFDC;

        /**
         * The stored page colour, which also becomes pageBackgroundColor.
         */
        public static int getPageBackgroundColor(Context context) {
            pageBackgroundColor = PrefsHelper.getInt(PREFS_NAME, "page_background_color", pageBackgroundColor);
            return pageBackgroundColor;
        }

        public static void setPageBackgroundColor(Context context, int color) {
            pageBackgroundColor = color;
            PrefsHelper.putInt(PREFS_NAME, "page_background_color", color);
        }

        public static float getFontSize(Context context) {
            return AutoPayUtil.getFontSize();
        }

        public static int getLineSpacingLevel(Context context) {
            return AutoPayUtil.getLineSpacingLevel();
        }

        public static void setLineSpaceLevel(Context context, int level) {
            AutoPayUtil.setLineSpacingLevel(level);
        }

        public static int getLineSpaceLevel(Context context) {
            return getLineSpacingLevel(context);
        }

        /** Two pages side by side on a wide (tablet, landscape) screen. */
        public static boolean isDoublePage(Context context) {
            return prefs(context).getBoolean("double_page", false);
        }

        public static void setDoublePage(Context context, boolean on) {
            prefs(context).edit().putBoolean("double_page", on).apply();
        }

        /** The reading orientation: 0 landscape, 1 portrait (as the screen stands now). */
        public static int getOrientation(Context context) {
            return context.getResources().getConfiguration().orientation
                    == android.content.res.Configuration.ORIENTATION_LANDSCAPE ? 0 : 1;
        }

        /** In full screen the navigation bar stays shown. */
        public static boolean isShowNavigation(Context context) {
            return prefs(context).getBoolean("show_navigation", true);
        }

        public static void setShowNavigation(Context context, boolean show) {
            prefs(context).edit().putBoolean("show_navigation", show).apply();
        }

        /** The smallest reading text size the font dialog goes to, in pixels. */
        public static float getMinFontSize(Context context) {
            return context.getResources().getDimensionPixelSize(com.dravovel.nyb.R.dimen.reader_font_size_min);
        }

        /** The largest reading text size the font dialog goes to, in pixels. */
        public static float getMaxFontSize(Context context) {
            return context.getResources().getDimensionPixelSize(com.dravovel.nyb.R.dimen.reader_font_size_max);
        }

        /**
         * The ids of the books whose read-end state is not recorded, comma separated.
         */
        public static String getReadEndIgnoredBookIds(Context context) {
            return prefs(context).getString("read_end_ignored_book_ids", "");
        }

        /** The user's read-end records (ReadEndManager) as a JSON list; "" when none. */
        public static String getReadEndList(Context context, String userId) {
            return prefs(context).getString("read_end_list_" + userId, "");
        }

        public static void setReadEndList(Context context, String userId, String json) {
            prefs(context).edit().putString("read_end_list_" + userId, json).apply();
        }

        /** The token tree entry was closed in this run of the app. */
        public static boolean sTreeClosed = false;
        /**
         * How the tree entry goes away when its panel closes: 1 hides the entry, 2 keeps it; 0
         * leaves everything as it is.
         */
        public static int sTreeHideState = 0;

        /** How many times the entry was closed while its fruit was ready; 3 hides it. */
        public static int getTreeCloseCount(Context context) {
            return prefs(context).getInt("tree_close_count", 0);
        }

        public static void setTreeCloseCount(Context context, int count) {
            prefs(context).edit().putInt("tree_close_count", count).apply();
        }

        /** Whether the tree's first-time guide is still to be gone through (true until cleared). */
        public static boolean hasTreeGuide(Context context) {
            return prefs(context).getBoolean("tree_guide", true);
        }

        public static void clearTreeGuide(Context context) {
            prefs(context).edit().putBoolean("tree_guide", false).apply();
        }

        /** Whether the toast saying the entry now stands at the top of the feed is still due. */
        public static boolean needShowEntranceToast(Context context) {
            return !prefs(context).getBoolean("tree_entrance_toast_shown", false);
        }

        public static void setEntranceToastShown(Context context) {
            prefs(context).edit().putBoolean("tree_entrance_toast_shown", true).apply();
        }

        /** At 1 or more a guest's tap on the tree asks for login first. */
        public static int getTreeLoginFlag(Context context) {
            return prefs(context).getInt("tree_login_flag", 0);
        }

        /**
         * Whether the user has chosen listening (TTS) mode once; the reader offers it from then on.
         */
        public static void setTtsEnabled(Context context, boolean enabled) {
            prefs(context).edit().putBoolean("tts_enabled", enabled).apply();
        }

        /** Speech speed of listening mode, 10 to 100 in steps of 10; 50 is the normal rate. */
        public static int getTtsSpeed(Context context) {
            return prefs(context).getInt("tts_speed", 50);
        }

        public static void setTtsSpeed(Context context, int speed) {
            prefs(context).edit().putInt("tts_speed", speed).apply();
        }

        /** Id of the chosen listening voice; empty when none was chosen. */
        public static String getTtsVoice(Context context) {
            return prefs(context).getString("tts_voice", "");
        }

        public static void setTtsVoice(Context context, String voiceId) {
            prefs(context).edit().putString("tts_voice", voiceId).apply();
        }

        /** Voice mode: 0 online voices allowed, 1 offline only. */
        public static int getTtsMode(Context context) {
            return prefs(context).getInt("tts_mode", 0);
        }

        public static void setTtsMode(Context context, int mode) {
            prefs(context).edit().putInt("tts_mode", mode).apply();
        }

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

        /**
         * Whether the web pages' cache is to be cleared the next time a web page stops.
         */
        public static boolean needClearWebCache(Context context) {
            return prefs(context).getBoolean("need_clear_web_cache", false);
        }

        public static void setNeedClearWebCache(Context context, boolean need) {
            prefs(context).edit().putBoolean("need_clear_web_cache", need).apply();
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

        /**
         * True from the main screen's start until the app exits through it.
         */
        public static boolean isAppActive = false;

        /**
         * Records now as the last time messages of this data type were pulled from the server.
         */
        public static void saveMessagePullTime(Context context, int dataType) {
            PrefsHelper.putLong(PREFS_NAME, "message_pull_time_" + dataType, System.currentTimeMillis());
        }

        /**
         * Whether the bookstore tab was refreshed by selecting it again.
         */
        public static void setFeedTabRefreshed(Context context, boolean refreshed) {
            PrefsHelper.putBoolean(PREFS_NAME, "feed_tab_refreshed", refreshed);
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

        /** When the user's book was last recorded as updated (ms); 0 when never. */
        public static long getLastUpdateTime(Context context, String user, long bookId) {
            return PrefsHelper.getLong(PREFS_NAME, "last_update_time_" + user + "_" + bookId, 0L);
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

        // ---- profile tab and weekly sign-in, per user where a user id is given ----

        /**
         * The user's degree from the server: 2 hides the reading-preference row of the profile.
         */
        public static int getUserDegree(Context context) {
            return PrefsHelper.getInt(PREFS_NAME, "user_degree", 0);
        }

        public static void setUserDegree(Context context, int degree) {
            PrefsHelper.putInt(PREFS_NAME, "user_degree", degree);
        }

        public static void setLastProfileSyncTime(Context context, long time) {
            PrefsHelper.putLong(PREFS_NAME, "last_profile_sync_time", time);
        }

        /**
         * Whether the bought-packs entry has news.
         */
        public static void setBuyPacksFlag(Context context, boolean flag) {
            PrefsHelper.putBoolean(PREFS_NAME, "buy_packs_flag", flag);
        }

        /**
         * Extra parameters of the charge page; "" when none were given.
         */
        public static String getChargeParam(Context context) {
            return PrefsHelper.getString(PREFS_NAME, "charge_param", "");
        }

        public static void setSigned(Context context, boolean signed, String userId) {
            PrefsHelper.putBoolean(PREFS_NAME, "sign_signed_" + userId, signed);
        }

        /**
         * The day of month the sign state was last loaded on; read back by getSignCount.
         */
        public static void setSignDay(Context context, int day, String userId) {
            PrefsHelper.putInt(PREFS_NAME, "sign_day_" + userId, day);
        }

        public static int getSignCount(Context context, String userId) {
            return PrefsHelper.getInt(PREFS_NAME, "sign_day_" + userId, 0);
        }

        /**
         * Whether the user has seen the sign panel before.
         */
        public static boolean isAccessShown(Context context, String userId) {
            return PrefsHelper.getBoolean(PREFS_NAME, "sign_access_shown_" + userId, false);
        }

        public static void setAccessShown(Context context, String userId) {
            PrefsHelper.putBoolean(PREFS_NAME, "sign_access_shown_" + userId, true);
        }

        /**
         * Whether this week's day-7 prize has been drawn (also: the reward is claimed).
         */
        public static void setSignedToday(Context context, boolean drawn, String userId) {
            setPrizeDrawn(context, drawn, userId);
        }

        public static void setPrizeDrawn(Context context, boolean drawn, String userId) {
            PrefsHelper.putBoolean(PREFS_NAME, "sign_prize_drawn_" + userId, drawn);
        }

        public static boolean isRewardClaimed(Context context, String userId) {
            return PrefsHelper.getBoolean(PREFS_NAME, "sign_prize_drawn_" + userId, false);
        }

        /**
         * Whether the drawn prize needs the user's contact (postal) data; getAddress is non-empty
         * while it does.
         */
        public static void setAddressInfo(Context context, boolean needAddress, String userId) {
            setAddressInfo(context, needAddress ? "1" : "", userId);
        }

        public static void setAddressInfo(Context context, String address, String userId) {
            PrefsHelper.putString(PREFS_NAME, "sign_need_address_" + userId, address);
        }

        public static void setNeedAddress(Context context, boolean needAddress, String userId) {
            setAddressInfo(context, needAddress, userId);
        }

        public static String getAddress(Context context, String userId) {
            return PrefsHelper.getString(PREFS_NAME, "sign_need_address_" + userId, "");
        }

        /**
         * Whether the user has sent the contact data for the drawn prize.
         */
        public static void setGiftPending(Context context, boolean written, String userId) {
            setAddressFilled(context, written, userId);
        }

        public static void setAddressFilled(Context context, boolean written, String userId) {
            PrefsHelper.putBoolean(PREFS_NAME, "sign_contact_written_" + userId, written);
        }

        public static boolean isContactWritten(Context context, String userId) {
            return PrefsHelper.getBoolean(PREFS_NAME, "sign_contact_written_" + userId, false);
        }

        /**
         * End of the free reading time of a book won by signing, per user.
         */
        public static void saveBookFreeEndTime(Context context, String bookId, long endTime, String userId) {
            PrefsHelper.putLong(PREFS_NAME, "limit_free_end_" + userId + "_" + bookId, endTime);
        }

        public static void saveLimitFreeExpiredTime(Context context, String bookId, long endTime, String userId) {
            saveBookFreeEndTime(context, bookId, endTime, userId);
        }
    }
}
