/*
 * Builds every on-disk location the app uses as a public static string, once, in the static
 * initialiser that runs on first access to the class. Each path is a plain concatenation onto one
 * of three bases from CoreConfig: the root path, the data path and the media path. Those bases
 * must already hold their final values, ending in a separator, before anything touches this class.
 * Paths built from another derived field depend on the order of assignments. Fields named legacy
 * are built straight from the CoreConfig bases, and at initialisation each equals its current
 * counterpart, except the failed-task directory.
 */
package com.qq.reader.common.paths;

import com.qq.reader.core.config.CoreConfig;

/**
 * Holds only static fields; the shown code creates no files or directories and leaves that to
 * callers such as AccountConfig.
 */
public class StoragePaths {
    /**
     * Read by AccountConfig for the stored user id; it is not final, so reassigning it changes
     * where that class reads.
     */
    public static String accountDb;
    /**
     * Final fields can be set only in the static block below. The others are public and writable,
     * but any value derived from them here was copied at initialisation and won't follow a later
     * change.
     */
    public static final String accountDbAcc;
    /**
     * Not a path: a fixed key string kept among the paths.
     */
    public static String accountSwitchKey;
    public static String activateShelfDb;
    public static String activityDb;
    public static String audioDataDir;
    public static String audioDownloadInfoDb;
    public static String backupFile;
    public static String baiduTtsDir;
    public static String baseDir;
    public static String bkdDir;
    /**
     * Has no trailing separator, unlike downloadRootDir, so a caller must add one before appending
     * a file name.
     */
    public static final String booksDir;
    public static String chaDir;
    public static String cloudListBigDb;
    public static String cloudListDb;
    public static String cloudNoteDb;
    public static String cloudVersionDb;
    public static String cloudVersionOldDb;
    public static String dataRootDir;
    public static String defaultDb;
    public static final String downloadDb;
    public static final String downloadRootDir;
    public static String externalAdvDb;
    public static String externalAdvDir;
    public static String feedDataDir;
    public static String findPageDb;
    public static final String legacyAccountDb;
    public static final String legacyBkdDir;
    public static final String legacyChaDir;
    public static final String legacyCloudListBigDb;
    public static final String legacyCloudListDb;
    public static final String legacyCloudNoteDb;
    public static final String legacyFailedTaskDataDir;
    public static final String legacyFeedDataDir;
    public static final String legacyNativeDataDir;
    public static final String legacyNewFeedDataDir;
    public static final String legacyOnlineDir;
    public static final String legacyReadingDb;
    public static final String legacyRemarksDb;
    public static final String legacyTidDb;
    public static String mediaRootDir;
    public static String moreInfoDb;
    public static String nativeDataDir;
    public static String newFeedDataDir;
    public static String onlineDb;
    public static String onlineDir;
    public static String oppoAdvDb;
    public static String qMessageDb;
    public static String readerDataDir;
    public static String readingDb;
    public static String remarksDb;
    /**
     * Holds the same value as CoreConfig.rootPath at initialisation; most paths below are built
     * from this copy.
     */
    public static String rootDir;
    public static String selectedTagDir;
    public static String signFile;
    public static String skinDir;
    /**
     * The file AccountConfig reads the tid from and writes a newly created tid to.
     */
    public static String tidDb;
    public static String voteDataDir;

    static {
        String str;

        // If CoreConfig.rootPath were null, StringBuilder.append would write the text null and
        // give nullacc.db instead of throwing, so the base must be set first. With a root of /r/
        // this gives /r/acc.db.
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(CoreConfig.rootPath);
        stringBuilder.append("acc.db");
        accountDbAcc = stringBuilder.toString();
        // These three base copies must be assigned before the first path that reads them; a static
        // field read before assignment is null and would put the text null at the start of the
        // path.
        rootDir = CoreConfig.rootPath;
        dataRootDir = CoreConfig.dataPath;
        mediaRootDir = CoreConfig.mediaPath;
        stringBuilder = new StringBuilder();
        stringBuilder.append(rootDir);
        stringBuilder.append("account.db");
        accountDb = stringBuilder.toString();
        stringBuilder = new StringBuilder();
        stringBuilder.append(rootDir);
        stringBuilder.append("reading.db");
        readingDb = stringBuilder.toString();
        stringBuilder = new StringBuilder();
        stringBuilder.append(rootDir);
        stringBuilder.append("bkd/");
        // Ends in a slash, so defaultDb just below becomes /r/bkd/default.db; that line must stay
        // after this assignment.
        bkdDir = stringBuilder.toString();
        stringBuilder = new StringBuilder();
        stringBuilder.append(bkdDir);
        stringBuilder.append("default.db");
        defaultDb = stringBuilder.toString();
        stringBuilder = new StringBuilder();
        stringBuilder.append(rootDir);
        stringBuilder.append("tid.db");
        tidDb = stringBuilder.toString();
        stringBuilder = new StringBuilder();
        stringBuilder.append(CoreConfig.rootPath);
        // Built from CoreConfig.rootPath directly rather than rootDir; both hold the same value
        // here.
        stringBuilder.append("externalAdv/");
        externalAdvDir = stringBuilder.toString();
        stringBuilder = new StringBuilder();
        stringBuilder.append(externalAdvDir);
        stringBuilder.append("external_adv.db");
        externalAdvDb = stringBuilder.toString();
        stringBuilder = new StringBuilder();
        stringBuilder.append(rootDir);
        stringBuilder.append("backup.b");
        backupFile = stringBuilder.toString();
        stringBuilder = new StringBuilder();
        stringBuilder.append(rootDir);
        stringBuilder.append("cha/");
        chaDir = stringBuilder.toString();
        stringBuilder = new StringBuilder();
        stringBuilder.append(CoreConfig.rootPath);
        stringBuilder.append("Download/");
        // booksDir and downloadDb below depend on this being assigned first; with /r/ they become
        // /r/Download/Books and /r/Download/download.db.
        downloadRootDir = stringBuilder.toString();
        stringBuilder = new StringBuilder();
        stringBuilder.append(downloadRootDir);
        stringBuilder.append("Books");
        booksDir = stringBuilder.toString();
        stringBuilder = new StringBuilder();
        stringBuilder.append(downloadRootDir);
        stringBuilder.append("download.db");
        downloadDb = stringBuilder.toString();
        stringBuilder = new StringBuilder();
        stringBuilder.append(rootDir);
        stringBuilder.append("Online/");
        onlineDir = stringBuilder.toString();
        stringBuilder = new StringBuilder();
        stringBuilder.append(onlineDir);
        stringBuilder.append("online.db");
        onlineDb = stringBuilder.toString();
        stringBuilder = new StringBuilder();
        stringBuilder.append(rootDir);
        // The Cloud subdirectory is part of the file name string; no separate field holds it.
        stringBuilder.append("Cloud/cloudlist_big.db");
        cloudListBigDb = stringBuilder.toString();
        stringBuilder = new StringBuilder();
        stringBuilder.append(rootDir);
        stringBuilder.append("Cloud/cloudlist.db");
        cloudListDb = stringBuilder.toString();
        stringBuilder = new StringBuilder();
        stringBuilder.append(rootDir);
        stringBuilder.append("Cloud/cloudnote.db");
        cloudNoteDb = stringBuilder.toString();
        stringBuilder = new StringBuilder();
        stringBuilder.append(rootDir);
        stringBuilder.append("remarks.db");
        remarksDb = stringBuilder.toString();
        stringBuilder = new StringBuilder();
        stringBuilder.append(rootDir);
        stringBuilder.append("moreinfo.db");
        moreInfoDb = stringBuilder.toString();
        stringBuilder = new StringBuilder();
        // Entries under the data root carry no trailing slash, so each is a name that a caller
        // must join with a separator.
        stringBuilder.append(dataRootDir);
        stringBuilder.append("nativedata");
        nativeDataDir = stringBuilder.toString();
        stringBuilder = new StringBuilder();
        stringBuilder.append(dataRootDir);
        stringBuilder.append("readerdata");
        readerDataDir = stringBuilder.toString();
        stringBuilder = new StringBuilder();
        stringBuilder.append(dataRootDir);
        stringBuilder.append("selectedtag");
        selectedTagDir = stringBuilder.toString();
        stringBuilder = new StringBuilder();
        stringBuilder.append(dataRootDir);
        stringBuilder.append("feeddata");
        feedDataDir = stringBuilder.toString();
        stringBuilder = new StringBuilder();
        stringBuilder.append(dataRootDir);
        stringBuilder.append("newfeeddata");
        newFeedDataDir = stringBuilder.toString();
        stringBuilder = new StringBuilder();
        stringBuilder.append(dataRootDir);
        stringBuilder.append("audiodata");
        audioDataDir = stringBuilder.toString();
        stringBuilder = new StringBuilder();
        stringBuilder.append(rootDir);
        // Built from rootDir rather than onlineDir, but it names the same Online directory that
        // holds onlineDb.
        stringBuilder.append("Online/audioDownloadInfo.db");
        audioDownloadInfoDb = stringBuilder.toString();
        stringBuilder = new StringBuilder();
        // The only path built on the media root.
        stringBuilder.append(mediaRootDir);
        stringBuilder.append("baidutts/");
        baiduTtsDir = stringBuilder.toString();
        stringBuilder = new StringBuilder();
        stringBuilder.append(rootDir);
        stringBuilder.append("cloudversion.db");
        cloudVersionDb = stringBuilder.toString();
        stringBuilder = new StringBuilder();
        stringBuilder.append(rootDir);
        stringBuilder.append("cloudversion_old.db");
        cloudVersionOldDb = stringBuilder.toString();
        stringBuilder = new StringBuilder();
        stringBuilder.append(rootDir);
        stringBuilder.append("activateshelf.db");
        activateShelfDb = stringBuilder.toString();
        stringBuilder = new StringBuilder();
        stringBuilder.append(rootDir);
        stringBuilder.append("qmessage.db");
        qMessageDb = stringBuilder.toString();
        stringBuilder = new StringBuilder();
        stringBuilder.append(rootDir);
        stringBuilder.append("activity.db");
        activityDb = stringBuilder.toString();
        stringBuilder = new StringBuilder();
        stringBuilder.append(rootDir);
        stringBuilder.append("findpage.db");
        findPageDb = stringBuilder.toString();
        stringBuilder = new StringBuilder();
        stringBuilder.append(rootDir);
        stringBuilder.append("sign.q");
        signFile = stringBuilder.toString();
        stringBuilder = new StringBuilder();
        stringBuilder.append(rootDir);
        stringBuilder.append("votedata");
        voteDataDir = stringBuilder.toString();
        stringBuilder = new StringBuilder();
        stringBuilder.append(rootDir);
        stringBuilder.append("skin/");
        // Last of the current paths; the legacy block follows.
        skinDir = stringBuilder.toString();
        stringBuilder = new StringBuilder();
        // Legacy paths read CoreConfig directly, so here each equals its current twin; for
        // example, legacyReadingDb and readingDb are both /r/reading.db.
        stringBuilder.append(CoreConfig.rootPath);
        stringBuilder.append("reading.db");
        legacyReadingDb = stringBuilder.toString();
        stringBuilder = new StringBuilder();
        stringBuilder.append(CoreConfig.rootPath);
        stringBuilder.append("bkd/");
        legacyBkdDir = stringBuilder.toString();
        stringBuilder = new StringBuilder();
        stringBuilder.append(CoreConfig.rootPath);
        stringBuilder.append("account.db");
        legacyAccountDb = stringBuilder.toString();
        stringBuilder = new StringBuilder();
        stringBuilder.append(CoreConfig.rootPath);
        stringBuilder.append("tid.db");
        legacyTidDb = stringBuilder.toString();
        stringBuilder = new StringBuilder();
        stringBuilder.append(CoreConfig.rootPath);
        stringBuilder.append("cha/");
        legacyChaDir = stringBuilder.toString();
        stringBuilder = new StringBuilder();
        stringBuilder.append(CoreConfig.rootPath);
        stringBuilder.append("Online/");
        legacyOnlineDir = stringBuilder.toString();
        stringBuilder = new StringBuilder();
        stringBuilder.append(CoreConfig.rootPath);
        stringBuilder.append("Cloud/cloudlist.db");
        legacyCloudListDb = stringBuilder.toString();
        stringBuilder = new StringBuilder();
        stringBuilder.append(CoreConfig.rootPath);
        stringBuilder.append("Cloud/cloudlist_big.db");
        legacyCloudListBigDb = stringBuilder.toString();
        stringBuilder = new StringBuilder();
        stringBuilder.append(CoreConfig.rootPath);
        stringBuilder.append("Cloud/cloudnote.db");
        legacyCloudNoteDb = stringBuilder.toString();
        stringBuilder = new StringBuilder();
        stringBuilder.append(CoreConfig.rootPath);
        stringBuilder.append("remarks.db");
        legacyRemarksDb = stringBuilder.toString();
        stringBuilder = new StringBuilder();
        stringBuilder.append(CoreConfig.dataPath);
        stringBuilder.append("nativedata");
        legacyNativeDataDir = stringBuilder.toString();
        stringBuilder = new StringBuilder();
        stringBuilder.append(CoreConfig.dataPath);
        stringBuilder.append("feeddata");
        legacyFeedDataDir = stringBuilder.toString();
        stringBuilder = new StringBuilder();
        stringBuilder.append(CoreConfig.dataPath);
        stringBuilder.append("newfeeddata");
        legacyNewFeedDataDir = stringBuilder.toString();
        stringBuilder = new StringBuilder();
        // No current field uses this name, so this is the one legacy path without a twin.
        stringBuilder.append(CoreConfig.dataPath);
        stringBuilder.append("failedtaskdata");
        legacyFailedTaskDataDir = stringBuilder.toString();
        accountSwitchKey = "com.qq.reader.switch.account";
        StringBuilder stringBuilder2 = new StringBuilder();
        // This database sits under the data root rather than the root directory, unlike the other
        // .db files built here.
        str = dataRootDir;
        stringBuilder2.append(str);
        stringBuilder2.append("oppoadv.db");
        oppoAdvDb = stringBuilder2.toString();
    }
}
