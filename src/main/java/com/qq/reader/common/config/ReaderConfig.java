/*
 * Central static store for the reader app: file and database paths built under
 * CoreConfig.ROOT_PATH, intent action and extra key strings, and mutable runtime flags and
 * counters that other classes read and write directly. Everything is computed once, in textual
 * order, when the class is first loaded: the path constants, then resolveExternalFilesPath, then
 * the static block that derives OS-version and device flags from android.os.Build. Because loading
 * calls ReaderApplication.getReaderApplication(), the first use of ReaderConfig must come after
 * that application object exists.
 */
package com.qq.reader.common.config;

import android.os.Build;

import com.qq.reader.ReaderApplication;
import com.qq.reader.common.utils.BrandChecker;
import com.qq.reader.core.config.CoreConfig;

/**
 * Only static members are declared, so code reads and writes these fields straight off the class.
 */
public class ReaderConfig
{
    
    /**
     * Non-final, so code may replace this class name at runtime; it is held as a plain string
     * rather than a Class reference.
     */
    public static String h5ProcessHandlerName = "com.qq.reader.web.multiprocess.H5ProcessHandler";
    /**
     * Each path here is concatenated once at class load, so a later change to CoreConfig.ROOT_PATH
     * is not reflected; directory constants mostly end in a slash, file constants name a full
     * file.
     */
    public final static String pluginImageDir = CoreConfig.ROOT_PATH + "PlugInImg/"; // 插件图片
    public final static String bookDir = CoreConfig.ROOT_PATH + "bk/";
    public final static String pluginDbPath = CoreConfig.ROOT_PATH + "plugin.db";
    public final static String noticeDbPath = CoreConfig.ROOT_PATH + "notice.db";
    /**
     * defaultMarkPath, pdfDbPath, wpsDbPath and readerZonePath all sit in bkd/, so moving or
     * clearing that folder affects all four.
     */
    public final static String defaultMarkPath = CoreConfig.ROOT_PATH + "bkd/default.m";
    public final static String pdfDbPath = CoreConfig.ROOT_PATH + "bkd/pdf.db";
    public final static String wpsDbPath = CoreConfig.ROOT_PATH + "bkd/wps.db";
    public final static String musicDbPath = CoreConfig.ROOT_PATH + "musicdb/default.db";
    public final static String searchHistoryDbPath = CoreConfig.ROOT_PATH + "searchhistory.db";
    public final static String advDbPath = CoreConfig.ROOT_PATH + "adv.db";
    public final static String webPageAdvDbPath = CoreConfig.ROOT_PATH + "webpageadv.db";
    public final static String configDbPath = CoreConfig.ROOT_PATH + "config.db";
    public final static String webColumnDbPath = CoreConfig.ROOT_PATH + "webcolumn.db";
    public final static String recommendDbPath = CoreConfig.ROOT_PATH + "home/recommend.db";
    public final static String userDir = CoreConfig.ROOT_PATH + "user/";
    public final static String readerZonePath = CoreConfig.ROOT_PATH + "bkd/readerzone.q";
    public final static String epubDir = CoreConfig.ROOT_PATH + "epub/";
    /**
     * Unlike most directory constants, this one, musicBooksDownloadDir, wxiosDir and debugDir have
     * no trailing slash, so callers joining a file name must add the separator themselves.
     */
    public final static String booksDir = CoreConfig.ROOT_PATH + "books";
    public final static String pluginDir = CoreConfig.ROOT_PATH + "PlugIn/";
    public final static String qqWebsiteDbPath = CoreConfig.ROOT_PATH + "qqwebsite.db";
    public final static String ipListDbPath = CoreConfig.ROOT_PATH + "iplist.db";
    public final static String onlineHistoryDbPath = CoreConfig.ROOT_PATH + "Online/history.db";
    public final static String musicBooksDownloadDir = CoreConfig.ROOT_PATH + "Download/MusicBooks";
    public final static String musicDownloadListDbPath = CoreConfig.ROOT_PATH + "Download/downloadMusicList.db";
    public final static String downloadListDbPath = CoreConfig.ROOT_PATH + "Download/downloadList.db";
    public final static String wxiosDir = CoreConfig.ROOT_PATH + "Download/wxios";
    public final static String channelDbPath = CoreConfig.ROOT_PATH + "channel.db";
    public final static String bookLimitFreeDbPath = CoreConfig.ROOT_PATH + "booklimitfree.db";
    /**
     * Same file name as bookLimitFreeDbPath but inside db/, so the two constants point at
     * different files.
     */
    public final static String dbDirBookLimitFreeDbPath = CoreConfig.ROOT_PATH + "db/booklimitfree.db";
    public final static String debugDir = CoreConfig.ROOT_PATH + "Debug"; // 调试用的文件夹
    public final static String personalDbPath = CoreConfig.ROOT_PATH + "personal.db";
    public final static String messageDbPath = CoreConfig.ROOT_PATH + "message.db";
    public final static String orderDbPath = CoreConfig.ROOT_PATH + "order.db";
    public final static String chmTempDir = CoreConfig.ROOT_PATH + "chmTemp/";
    public final static String tempImagePath = CoreConfig.ROOT_PATH + "imageTemp/image.png";
    /**
     * Chosen once from BrandChecker.isSpecialChannel() when the class loads; being final, it does
     * not follow any later change in the process.
     */
    public final static String platformType = BrandChecker.isSpecialChannel() ? "39" : "1";
    /**
     * The leading dot makes this a hidden directory on Unix-like file systems; the cache folders
     * and bc.txt below are built from it, so keep it declared above them.
     */
    public final static String offlineDir = CoreConfig.ROOT_PATH + ".offline/";
    public final static String offlineDataCacheDir = offlineDir + "data_cache/"; // 数据缓存
    public final static String offlineImageCacheDir = offlineDir + "img_cache/"; // 图片缓存
    public final static String offlineBcFilePath = offlineDir + "bc.txt";
    public final static String epubFontDir = CoreConfig.ROOT_PATH + "epubfount/";
    public final static String localBookUpDbPath = CoreConfig.ROOT_PATH + "localbookup.db";
    /**
     * From here on the paths are non-final, so code can repoint them at runtime, unlike the finals
     * above.
     */
    public static String extendedReminderDbPath = CoreConfig.ROOT_PATH + "extended_reminder.db";
    public static String memoryDirPath = CoreConfig.ROOT_PATH + "memory/";
    /**
     * Unlike the other paths it is not under ROOT_PATH but under the app-specific files directory
     * Android returns, and it ends in a slash.
     */
    public static final String externalFilesPath = resolveExternalFilesPath();
    public static String noMediaPath = CoreConfig.ROOT_PATH + "/.nomedia";
    public static String ebookDirPath = CoreConfig.ROOT_PATH + "ebook/";
    public static String qTempDirPath = CoreConfig.ROOT_PATH + "/Qtemp";
    public static String newConceptMarkerPath = CoreConfig.ROOT_PATH + ".new4concept";
    public static String hiyInfoDbPath = CoreConfig.ROOT_PATH + "hiyinfo.db";
    // Offline paths under the internal files dir, set by AbsReaderApplication.setOfflinePaths.
    public static String tempZipPath;
    /**
     * Like tempZipPath, these five are null until assigned, so reads before that point yield null.
     */
    public static String copyLockDir;
    public static String updateLockDir;
    public static String webContentDir;
    public static String tmpDir;
    public static String deleteDir;

    /**
     * Mutable shared state starts here: plain public statics that any class may read or overwrite.
     */
    public static int pendingCount = 0;

    public static boolean isSideNavigationOpen = false;

    /**
     * Both tab indexes start at -1 rather than 0, so a value of 0 or more tells a stored index
     * apart from the initial one.
     */
    public static int defaultTabIndex = -1;
    public static String mainTabIndexKey = "main_tab_index";
    public static String tabIndexKey = "tab_index";

    public static int lastTabIndex = -1;

    public static int layoutMode;
    /**
     * networkType, signalLevel and loginState also start at -1, while layoutMode starts at the int
     * default of 0.
     */
    public static int networkType = -1;
    public static int signalLevel = -1;
    public static int loginState = -1;
    /**
     * Null until assigned; indexing it earlier throws NullPointerException.
     */
    public static float[] fontSizeTable;
    public static String coopSdkPackage = "com.qq.reader.login.coopsdk";
    public static boolean isPushEnabled = false;
    public static boolean isAdEnabled = false;
    public static boolean isNightMode = false;
    public static boolean isVipUser = false;
    public static boolean isFirstLaunch = false;
    public static boolean isNotified = false;
    public static boolean isUpgrading = false;
    public static boolean isDebug = false;
    public static boolean isCloudSync = false;
    public static boolean isAutoDownload = false;
    /**
     * The product is computed in int before widening to long: 100 * 1000 * 1000 = 100,000,000 and
     * 200,000,000 below, both under Integer.MAX_VALUE (2,147,483,647); ten times 200 million still
     * fits, eleven times would overflow. Units are decimal, not 1024-based.
     */
    public static long maxCacheBytes = 100 * 1000 * 1000;
    public static long maxDiskBytes = 200 * 1000 * 1000;

    public static boolean isOfflineMode = false;

    public static boolean isLocked = false;
    public static boolean isTestServer = false;

    public static long lastSyncTime = 0;
    public static String pendingToken = null;

    public static String appId = "YOUR_APP_ID";
    public static int downloadCount = 0;
    /**
     * Each count is copied from the one above at class load, so all five start at 0; afterwards
     * they are independent ints, and changing downloadCount leaves the others as they are.
     */
    public static int updateCount = downloadCount;
    public static int errorCount = updateCount;
    public static int syncCount = errorCount;
    public static int pushTypeCount = syncCount;

    /**
     * Action and key strings are matched by exact value; code using the field picks up an edit
     * here, while any separate copy of the literal would no longer match.
     */
    public static String correctErrBookAction = "com.qq.reader.correcterrbook";
    public static String syncChapterAction = "com.qq.reader.correct.syncchapter";
    public static String chapterPushAction = "com.qq.reader.correct.chapterpush";
    public static String redPointChangeAction = "com.qq.reader.redpoint_change";
    public static String appCategoryGotoAction = "com.qq.reader.mark.appcategorygotoallreceiver";
    public static String categoryGotoAllAction = "com.qq.reader.category.goto.all";
    public static String chapterDownloadAction = "com.qq.reader.chapter.download";
    public static String disappearAction = "com.qq.reader.disappear";
    public static String newUserAction = "com.qq.reader.newuser";
    public static String isOnExtraKey = "isOn";
    public static String pathExtraKey = "path";
    public static String toWebAction = "com.qq.reader.toWeb";
    public static String musicUninstallAction = "com.qq.reader.musicuninstall";
    public static String activateBookAction = "com.qq.reader.activate.book";
    public static String myPlaceRedPointAction = "com.qq.reader.myplace.redpoint";
    public static String allAdvAction = "com.qq.reader.all.adv";
    public static String avatarAction = "com.qq.reader.avatar";
    public static String imageTestAction = "com.qq.reader.imagetest";
    public static String bookNewsAction = "com.qq.reader.booknews";
    public static String cloudAction = "com.qq.read.cloud";
    public static String bookshelfNewTipAction = "com.qq.reader.bookshelf_newtip";
    public static String bookshelfNotificationAction = "com.qq.reader.bookshelf_notification";

    public static String discoveryNewTipAction = "com.qq.reader.discovery_newtip";
    public static String myselfNewTipAction = "com.qq.reader.myself_newtip";
    public static String geneUpdateAction = "broadcast.action.gene.post.update";
    public static String discoveryNewTipGoneAction = "com.qq.reader.discovery_newtip_gone";
    public static String dbUpdateAction = "com.qq.reader.dbupdate";

    /**
     * The reading time kept on this device (ms) when the server's weekly minutes were last read;
     * UserReadTimeData adds it to them.
     */
    public static long localReadTime;

    /**
     * Plugin id of the reading platform's own plugin, which the plugin screen offers to update in
     * place on special channels; no plugin carries it in this build.
     */
    public static String platformId = "";

    /**
     * Built from cloudAction at class load, giving "param_bookid_com.qq.read.cloud"; since
     * cloudAction is non-final, reassigning it later leaves this key unchanged.
     */
    public static String bookIdCloudParamKey = "param_bookid_" + cloudAction;

    public static String messageGotAction = "com.qq.reader.message.got";
    public static String messageRefreshAction = "com.qq.reader.message.refresh";
    public static String newUserRewardDialogAction = "com.qq.reader.show_new_user_reward_dialog";
    public static String newUserRewardAdvAction = "com.qq.reader.show_new_user_reward_adv";
    public static String actGotAction = "com.qq.reader.act.got";

    public static String switchNetAction = "com.qq.reader.switch.net";
    public static String shareResponAction = "com.qq.reader.share.respon";
    public static String bookUrlKey = "book_url";
    public static String emptyStringA = "";
    public static String emptyStringB = "";
    public static String emptyStringC = "";
    public static String emptyStringD = "";
    public static String emptyStringE = "";
    public static String emptyStringF = "";

    public static boolean isSplashShown = false;
    public static boolean isPluginLoaded = false;

    /**
     * Defaults to true, unlike the other boolean flags declared with an initial value, which start
     * false.
     */
    public static boolean isPushSwitchOn = true;
    public static String intentFromPushKey = "intent_from_push";

    public static String gaussDetailAction = "broadcast.action.detail.gauss";

    public static long lastPollTime = 0L;

    /**
     * These flags hold false until the static block below fills them in; isLegacyOs stays false if
     * Build.VERSION.SDK is null.
     */
    public static boolean isSdkBelow11;
    public static boolean isSdkAtLeast14;
    public static boolean isLegacyOs;       // SDK 为 14、15 或小于 8 时为 true
    public static boolean isLtDevice;
    public static boolean isGalaxyS4;
    public static boolean isMxDevice;
    public static boolean isMeizuDevice;
    public static boolean isHuaweiMt7;

    public static String deviceId;
    public static boolean hasLoggedIn;

    /**
     * Runs once at class load, after every field initializer declared above it and before those
     * declared below it, such as the two action strings after the block.
     */
    static
    {
        // A null SDK string gives false for both this check and isSdkBelow11; for SDK "15" this
        // gives true, isSdkBelow11 false.
        isSdkAtLeast14 = ((android.os.Build.VERSION.SDK == null) ? false : Integer.valueOf(
                android.os.Build.VERSION.SDK).intValue() >= 14);
        isSdkBelow11 = Build.VERSION.SDK != null
                && Integer.valueOf(Build.VERSION.SDK).intValue() < 11;

        if (Build.VERSION.SDK != null)
        {
            int versionInt = Integer.valueOf(Build.VERSION.SDK);
            // Example: 14 or 15 gives true, 7 gives true, 8 to 13 and 16 upward give false.
            isLegacyOs = (versionInt >= 14 && versionInt < 16) || versionInt < 8;
        }
        // Uppercasing first makes the prefix test case-insensitive, so a device name starting with
        // "lt" or "Lt" also matches.
        isLtDevice = Build.DEVICE != null && Build.DEVICE.toUpperCase().startsWith("LT");
        isGalaxyS4 = (Build.DEVICE != null && Build.MODEL.toUpperCase().startsWith("GT-I950")) || Build.MODEL.toUpperCase().startsWith("GT-I930");
        // Joined as manufacturer, underscore, model.
        deviceId = Build.MANUFACTURER + "_" + Build.MODEL;
        isMxDevice = Build.DEVICE != null && Build.DEVICE.toUpperCase().startsWith("MX");
        // Brand is lowercased before the prefix test, so any capitalization of the prefix matches.
        isMeizuDevice = Build.BRAND != null && Build.BRAND.toLowerCase().startsWith("meizu");
        // Unlike the other device checks this is an exact, case-insensitive comparison, not a
        // prefix match.
        isHuaweiMt7 = Build.DEVICE != null && Build.DEVICE.equalsIgnoreCase("hwmt7");

    }


    public static String huaweiSearchClickAction = "com.huawei.hnreader.GLOBAL_SEARCH_ITEM_CLICK";
    public static String huaweiSearchMoreAction = "com.huawei.hnreader.GLOBAL_SEARCH_MORE";

    // Falls back to the internal files dir when shared storage is not available.
    private static String resolveExternalFilesPath()
    {
        java.io.File dir = ReaderApplication.getReaderApplication().getExternalFilesDir(null);
        if (dir == null)
        {
            dir = ReaderApplication.getReaderApplication().getFilesDir();
        }
        // The trailing slash lets callers append a file name directly.
        return dir.toString() + "/";
    }

}
