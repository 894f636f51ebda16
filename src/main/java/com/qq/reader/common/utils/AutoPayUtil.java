package com.qq.reader.common.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.qq.reader.AbsReaderApplication;
import com.qq.reader.common.login.model.LoginUser;
import com.qq.reader.config.AppConfig;

/**
 * Global user config (red-dot slots, plugin series, login uin, switches) kept in the CONFIG
 * preferences, plus a few in-memory flags.
 */
public class AutoPayUtil {
    private static final String PREFS_NAME = "CONFIG";
    private static final String DEFAULT_PLUGIN_SERIES = "PLUGIN_DEFAULT_SERIES";

    public static boolean isEnabled = false;
    public static boolean loginDotShown = false;
    public static boolean feedReddotPending = false;
    public static boolean autoPaySetting = false;
    /** Night mode on: the night masks show. */
    public static boolean nightModeEnabled = false;
    /**
     * True where the status bar text colour can be switched with the page (light or dark mode):
     * Android 6.0 and later.
     */
    public static boolean statusBarModeEnabled = android.os.Build.VERSION.SDK_INT >= 23;

    private static SharedPreferences prefs() {
        return AbsReaderApplication.getInstance().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    private static boolean getBoolean(String key, boolean def) {
        return prefs().getBoolean(key, def);
    }

    private static void putBoolean(String key, boolean value) {
        prefs().edit().putBoolean(key, value).apply();
    }

    /**
     * The login state the reading page draws with: 1 logged in, 0 not.
     */
    public static int getLoginState() {
        return com.qq.reader.common.login.LoginManager.isLogin() ? 1 : 0;
    }

    /**
     * The reading text size in pixels; 18 dp until the reader sets one.
     */
    public static float getFontSize() {
        return prefs().getFloat("reader_font_size", ResourceUtil.dip2px(18F));
    }

    /**
     * The key of the reading font; empty while the system font is used.
     */
    public static String getFontName() {
        return prefs().getString("reader_font_name", "");
    }

    public static void setFontName(String name) {
        prefs().edit().putString("reader_font_name", name).apply();
    }

    /**
     * The reading line spacing level: 0 tight, 1 normal, 2 wide.
     */
    public static int getLineSpacingLevel() {
        return prefs().getInt("reader_line_spacing", 1);
    }

    public static void setLineSpacingLevel(int level) {
        prefs().edit().putInt("reader_line_spacing", level).apply();
    }

    public static void setFontSize(float size) {
        prefs().edit().putFloat("reader_font_size", size).apply();
    }

    /**
     * The reading line spacing in pixels as the font dialog chose it; the normal spacing until
     * then.
     */
    public static int getLineSpace() {
        return prefs().getInt("reader_line_space", AbsReaderApplication.getInstance().getResources()
                .getDimensionPixelSize(com.dravovel.nyb.R.dimen.line_space_normal));
    }

    public static void setLineSpace(int space) {
        prefs().edit().putInt("reader_line_space", space).apply();
    }

    /**
     * The stored night mode (the reader loads it into nightModeEnabled).
     */
    public static boolean isNightMode(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getBoolean("night_mode", false);
    }

    public static void saveNightMode(Context context, boolean nightMode) {
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit().putBoolean("night_mode", nightMode).apply();
    }

    public static boolean getAutoPaySetting(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getBoolean("auto_pay", false);
    }

    public static boolean isAutoPayOn() {
        return getBoolean("auto_pay", false);
    }

    /**
     * Switches of message data types 1 and 2 in the message centre; on until switched off.
     */
    public static boolean isTypeOneMessageAllowed() {
        return getBoolean("message_allowed_1", true);
    }

    public static boolean isTypeTwoMessageAllowed() {
        return getBoolean("message_allowed_2", true);
    }

    public static boolean isEnabled(int type) {
        return getBoolean("enabled_" + type, false);
    }

    public static void setEnabled(int type, boolean enabled) {
        putBoolean("enabled_" + type, enabled);
    }

    public static int getEnvType() {
        return prefs().getInt("env_type", 1);
    }

    /**
     * Query parameters every bookstore config request carries: the reading preference (sex) and
     * the install source, as "sex=1&source=...". Sign-in data goes in the request headers instead.
     */
    public static String getCommonParams() {
        return "sex=" + getChannelType() + "&source=" + com.qq.reader.core.utils.codec.ValueEncoder.encode(getSource());
    }

    public static String getSource() {
        return AppConfig.channel;
    }

    public static String getChannel() {
        return AppConfig.channel;
    }

    public static int getGselect() {
        return prefs().getInt("gselect", 0);
    }

    /**
     * The reader's own gender (1 male, 2 female) from the logged-in account; 0 when not logged in.
     */
    public static int getLocalGender() {
        return com.qq.reader.common.login.LoginManager.isLogin()
                ? com.qq.reader.common.login.LoginManager.getLoginUser().getTicket() : 0;
    }

    public static String getPayVersion() {
        return AppVersion.baseVersionName;
    }

    public static void setUin(String uin) {
        prefs().edit().putString("login_uin", uin == null ? "" : uin).apply();
    }

    public static String getLoginUin() {
        return prefs().getString("login_uin", "");
    }

    /**
     * The push alias is the logged-in uin.
     */
    public static String getPushAlias() {
        return getLoginUin();
    }

    /**
     * Stores the user's uin as the current uin; null clears it.
     */
    public static void updateUser(LoginUser user) {
        setUin(user == null ? "" : user.getUin());
    }

    /** The update-alerts switch (BookUpdateDialog), as the followed-book check reads it. */
    public static boolean getBookNoticeState() {
        return isBookUpdateOn();
    }

    public static boolean isBookUpdateOn() {
        return getBoolean("book_update", true);
    }

    public static void setBookUpdateOn(boolean on) {
        putBoolean("book_update", on);
    }

    /**
     * The reading preference chosen on the profile tab: 1 boy channel, 2 girl channel, 0 not chosen.
     */
    public static int getChannelType() {
        return prefs().getInt("CHANNEL_TYPE", 0);
    }

    public static void setChannelType(int type) {
        prefs().edit().putInt("CHANNEL_TYPE", type).apply();
    }

    public static boolean isMainTabDot() {
        return getBoolean("main_tab_dot", false);
    }

    public static void setMainTabDot(boolean on) {
        putBoolean("main_tab_dot", on);
    }

    public static boolean isRankFlagSet() {
        return getBoolean("rank_flag", false);
    }

    public static void setRankFlag(boolean on) {
        putBoolean("rank_flag", on);
    }

    public static boolean isRankVisibleFlag() {
        return isRankSlot0() || isRankSlot1() || isRankSlot2();
    }

    public static boolean isLoginFlag() {
        return getBoolean("login_flag", false);
    }

    public static void setLoginFlag(boolean on) {
        putBoolean("login_flag", on);
    }

    public static boolean isMessageDotOn() {
        return getBoolean("message_dot", false);
    }

    public static void setMessageDot(boolean on) {
        putBoolean("message_dot", on);
    }

    public static boolean isMessageTabDot() {
        return isMessageSlot0() || isMessageSlot1();
    }

    public static boolean isUpdateDot() {
        return getBoolean("update_dot", false);
    }

    public static void setActivityDot(boolean on) {
        putBoolean("activity_dot", on);
    }

    public static boolean isActivitySlot0() {
        return getBoolean("activity_slot0", false);
    }

    public static void setActivitySlot0(boolean on) {
        putBoolean("activity_slot0", on);
    }

    public static boolean isActivitySlot1() {
        return getBoolean("activity_slot1", false);
    }

    public static void setActivitySlot1(boolean on) {
        putBoolean("activity_slot1", on);
    }

    public static boolean isMessageSlot0() {
        return getBoolean("message_slot0", false);
    }

    public static void setMessageSlot0(boolean on) {
        putBoolean("message_slot0", on);
    }

    public static boolean isMessageSlot1() {
        return getBoolean("message_slot1", false);
    }

    public static void setMessageSlot1(boolean on) {
        putBoolean("message_slot1", on);
    }

    public static boolean isRankSlot0() {
        return getBoolean("rank_slot0", false);
    }

    public static void setRankSlot0(boolean on) {
        putBoolean("rank_slot0", on);
    }

    public static boolean isRankSlot1() {
        return getBoolean("rank_slot1", false);
    }

    public static void setRankSlot1(boolean on) {
        putBoolean("rank_slot1", on);
    }

    public static boolean isRankSlot2() {
        return getBoolean("rank_slot2", false);
    }

    public static void setRankSlot2(boolean on) {
        putBoolean("rank_slot2", on);
    }

    public static String getPluginSeries() {
        return prefs().getString("plugin_series", DEFAULT_PLUGIN_SERIES);
    }

    public static void setPluginSeries(String series) {
        prefs().edit().putString("plugin_series", series).apply();
    }

    public static void setDefaultPluginSeries(String series) {
        prefs().edit().putString("plugin_default_series", series).apply();
    }

    public static int getPluginFlags() {
        return prefs().getInt("plugin_flags", 0);
    }

    public static void setPluginFlags(int flags) {
        prefs().edit().putInt("plugin_flags", flags).apply();
    }

    /**
     * Set when the profile tab has registered its reddot listener.
     */
    public static boolean reddotEnabled = false;

    /**
     * The update offered by the last check (see UpgradeHelper): code 1 always prompt, 2 prompt at
     * most once a day; the APK's URL, version, description and size in bytes.
     */
    public static int updateCode = 0;
    public static String updateUrl = null;
    public static String updateVersion = null;
    public static String updateInfo = null;
    public static long updateApkSize = 0;

    /**
     * True while the activity area has news (its dot is set).
     */
    public static boolean isActivityAreaOpen() {
        return getBoolean("activity_dot", false);
    }

    /**
     * The reading sex of the user's reading gene (1 male, 2 female); 0 before a gene is known.
     */
    public static int getReadingSex() {
        return prefs().getInt("reading_sex", 0);
    }

    public static void setReadingSex(int sex) {
        prefs().edit().putInt("reading_sex", sex).apply();
    }

    /**
     * The type of the user's reading gene, as the server names it.
     */
    public static void setGeneType(int type) {
        prefs().edit().putInt("gene_type", type).apply();
    }

    /**
     * Buy the next chapters automatically (read back by isAutoPayOn).
     */
    public static void setAutoPay(boolean on) {
        putBoolean("auto_pay", on);
    }

    /**
     * The turn-page animation: 0 none, 1 slide, 2 page curl; slide until the reader chooses.
     */
    public static int getTurnPageStyle() {
        return prefs().getInt("turn_page_style", 1);
    }

    public static void setTurnPageStyle(int style) {
        prefs().edit().putInt("turn_page_style", style).apply();
    }

    /**
     * Minutes the reading screen stays lit: 0 follows the system timeout, -1 never turns it off.
     */
    public static int getScreenProtectTime() {
        return prefs().getInt("screen_protect_time", 0);
    }

    public static void setScreenProtectTime(int minutes) {
        prefs().edit().putInt("screen_protect_time", minutes).apply();
    }

    /**
     * The volume keys turn the reading pages.
     */
    public static boolean isVolumeKeyTurnPage() {
        return getBoolean("volume_key_turn_page", true);
    }

    public static void setVolumeKeyTurnPage(boolean on) {
        putBoolean("volume_key_turn_page", on);
    }

    /**
     * A slide along the page edge changes the reading brightness.
     */
    public static boolean isSlideChangeLight() {
        return getBoolean("slide_change_light", false);
    }

    public static void setSlideChangeLight(boolean on) {
        putBoolean("slide_change_light", on);
    }

    /**
     * The reading page follows the system brightness.
     */
    public static boolean isAutoBrightness() {
        return getBoolean("auto_brightness", true);
    }

    public static void setAutoBrightness(boolean on) {
        putBoolean("auto_brightness", on);
    }

    /**
     * The reading brightness (0-255) used while auto brightness is off.
     */
    public static int getBrightness() {
        return prefs().getInt("reader_brightness", 128);
    }

    /**
     * A tap on the left side of the page turns forward as well.
     */
    public static boolean isPressLeftEnabled() {
        return getBoolean("press_left_next", false);
    }

    public static void setPressLeftEnabled(boolean on) {
        putBoolean("press_left_next", on);
    }

    /**
     * The reader hides the status bar.
     */
    public static boolean isFullScreen() {
        return getBoolean("reader_full_screen", false);
    }

    public static void setFullScreen(boolean on) {
        putBoolean("reader_full_screen", on);
    }
}
