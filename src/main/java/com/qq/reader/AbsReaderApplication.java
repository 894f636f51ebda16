/*
 * Boots the reader app per process and uses activity lifecycle callbacks to drive foreground
 * state, desktop red-dot handling and an ink-screen read mode. onCreate does shared setup in every
 * process; the main process then sets up display, storage and images and may call startAppNetwork,
 * while the web process runs initMainProcess and initWebProcess instead. startAppNetwork has a
 * front-page stage that needs an activity call, a one-time stage guarded by shouldInit, and a
 * service start on every call. The callbacks share mActivityCount, isRunningInBg and static flags
 * such as PushHandleAction.pushEnabled, which onActivityStopped resets and onActivityResumed
 * reads.
 */
package com.qq.reader;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentCallbacks2;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteException;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.multidex.MultiDex;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TimingLogger;

import com.dravovel.nyb.R;
import com.qq.reader.activity.SplashActivity;
import com.qq.reader.common.branch.BranchManager;
import com.qq.reader.common.config.AppConfig;
import com.qq.reader.common.config.ReaderConfig;
import com.qq.reader.common.inkscreen.InkScreenManager2;
import com.qq.reader.common.login.LoginManager;
import com.qq.reader.common.monitor.DatabaseErrorReporter;
import com.qq.reader.common.monitor.EventMonitor;
import com.qq.reader.common.monitor.MonitorManager;
import com.qq.reader.common.monitor.RuntimeMonitor;
import com.qq.reader.common.multiprocess.binderpool.BinderPool;
import com.qq.reader.common.utils.AutoPayUtil;
import com.qq.reader.common.utils.CommonUtility;
import com.qq.reader.common.utils.DisplayUtils;
import com.qq.reader.common.utils.ImageLoaderHelper;
import com.qq.reader.common.utils.NotificationHelper;
import com.qq.reader.common.utils.PushConfig;
import com.qq.reader.common.utils.ReddotManager;
import com.qq.reader.common.utils.ResourceUtil;
import com.qq.reader.common.utils.push.PushHandleAction;
import com.qq.reader.common.web.js.JsBridgeProvider;
import com.qq.reader.config.ChannelHelper;
import com.qq.reader.config.FeatureFlags;
import com.qq.reader.config.HeaderInterceptor;
import com.qq.reader.config.NetworkConfig;
import com.qq.reader.core.BaseApplication;
import com.qq.reader.core.config.CoreConfig;
import com.qq.reader.core.http.HttpManager;
import com.qq.reader.core.imageloader.core.ImageLoader;
import com.qq.reader.core.readertask.TaskScheduler;
import com.qq.reader.core.readertask.tasks.ReaderIOTask;
import com.qq.reader.core.readertask.tasks.ReaderShortTask;
import com.qq.reader.core.utils.DeviceUtils;
import com.qq.reader.cservice.bookfollow.OrderBookManager;
import com.qq.reader.monitor.AppMonitor;
import com.qq.reader.qurl.QUrlHelper;
import com.qq.reader.web.WebManager;
import com.qq.reader.web.job.JobScheduleManager;
import com.qq.reader.web.multiprocess.EmptyWebService;
import com.qq.reader.web.multiprocess.FinishH5ProcessReceiver;
import com.qq.reader.web.webview.WebView;
import com.tencent.beacon.event.UserAction;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.mars.xlog.Log;
import com.tencent.mm.performance.WxPerformanceHandle;
import com.tencent.mmkv.MMKV;
import com.tencent.smtt.sdk.QbSdk;

import format.epub.common.utils.ZLAndroidLibrary;
import format.epub.image.ZLAndroidImageManager;

import java.io.File;
import java.io.IOException;

public abstract class AbsReaderApplication extends BaseApplication implements Application.ActivityLifecycleCallbacks {

    /**
     * Set by the constructor, so getInstance returns null only before the application object
     * exists; subclasses overwrite it with themselves.
     */
    protected static AbsReaderApplication instance = null;
    /**
     * True only when the stored first-run setting was still set as the main process started.
     */
    public static boolean firstRun = false;
    /**
     * Set just before onCreate calls startAppNetwork, which happens only once the privacy check no
     * longer blocks network start.
     */
    public static boolean networkStartPending = false;
    public static boolean debugFlag = false;
    /**
     * Guards the front-page stage of startAppNetwork, so that stage runs once per process and only
     * from a call with fromActivity true.
     */
    public static boolean frontPageStarted = false;
    public static boolean initialized = true;
    /**
     * Wall-clock time recorded in attachBaseContext, before any other startup work.
     */
    public static long startTimeMillis;
    public boolean needsSetup = true;
    /**
     * Stays true until startAppNetwork finishes its one-time stage; onActivityResumed treats false
     * as init done before it handles the desktop red dot.
     */
    private boolean shouldInit = true;
    public boolean isSubBusinessProcess;
    /**
     * Registered in initWebProcess and unregistered in onTerminate, both only in the web process.
     */
    private FinishH5ProcessReceiver finishH5Receiver = new FinishH5ProcessReceiver();
    /**
     * Created during construction, so it posts to the thread that built the application;
     * ReaderApplication uses it to move work back from a background task.
     */
    public Handler mainHandler = new Handler();
    /**
     * Collects named splits across onCreate, startAppNetwork and initMainProcess, including from
     * delayed tasks on other threads.
     */
    public TimingLogger timingLogger = new TimingLogger("timing", "timelogger");

    /**
     * Starts true; onActivityStarted clears it only once the privacy check is no longer required,
     * and onActivityStopped recomputes it from the system's view of the app.
     */
    public boolean isRunningInBg = true;

    public AbsReaderApplication() {
        instance = this;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Checked first so later steps can choose between main, sub-business and other processes.
        isSubBusinessProcess = CommonUtility.isSpecialProcess();
        LoginManager.setupCallbacks(getInstance().getApplicationContext());
        registerActivityLifecycleCallbacks(this);

        // MMKV has to be initialised before any of its stores are opened; the returned root
        // directory is only logged.
        String root = MMKV.initialize(this);
        Log.d("mmkv", "root: " + root);
        NetworkConfig.displayMode = AppConstants.DEFAULT_LEVEL;
        new AppConfig();
        CoreConfig.defaultMode = NetworkConfig.isDefaultMode();
        HttpManager.getInstance().setInterceptor(new HeaderInterceptor());
        AppMonitor.init(getApplicationContext(), getPackageName());
        // Processes other than the main one get only the shared setup above, unless they are the
        // web process.
        if (!isMainProcess) {
            CommonUtility.startTimeStat("init application");
            if (DeviceUtils.isWebProcess()) {
                // The web process runs a reduced copy of the main-process setup (binder pool,
                // paths, monitoring, crash reporting, logging) before creating its first WebView.
                initMainProcess();
                initWebProcess();//提前初始化webview
            }

            CommonUtility.logTimeInterval("init application over");
        } else {
            // Debug logging follows the preload feature flag; the delayed task in startAppNetwork
            // reads it to choose between debug output and file logging.
            NetworkConfig.debugEnabled = FeatureFlags.preloadEnabled;
            initDisplayMetrics();
            // Cover sizes are filled only if still unset, so values assigned earlier are kept.
            initBookCoverSize();
            HttpManager.getInstance().setInterceptor(new HeaderInterceptor());
            // The storage root moves to external storage only when a root folder name is
            // configured; otherwise CoreConfig keeps its existing path.
            if (!TextUtils.isEmpty(AppConfig.rootDirName)) {
                CoreConfig.rootPath = DeviceUtils.getExternalStoragePath() + "/" + AppConfig.rootDirName + "/";
            }

            if (isMainProcess || isSubBusinessProcess) {
                CoreConfig.splashActivityClass = SplashActivity.class;
                // Image loader setup and .nomedia creation touch storage, so they run on an IO
                // task instead of inline in onCreate.
                TaskScheduler.getInstance().addTask(new ReaderIOTask() {
                    @Override
                    public void run() {
                        super.run();
                        ImageLoaderHelper.initImageLoader();
                        try {
                            File file = new File(ReaderConfig.noMediaPath);
                            // An IOException here, for example when the parent folder is missing,
                            // is only logged and the task ends normally.
                            if (!file.exists()) {
                                file.createNewFile();
                            }
                        } catch (IOException e) {
                            Log.printErrStackTrace("AbsReaderApplication", e, null, null);
                            Log.e("nomedia", "Can't create \".nomedia\" file in application external directory");
                        }
                    }
                });

                if (isMainProcess) {
                    // The stored flag is read before being cleared, so firstRun keeps this
                    // launch's value.
                    firstRun = ChannelHelper.ReaderSettings.isFirstRun(this);
                    ChannelHelper.ReaderSettings.setFirstRun(this, false);

                    com.alibaba.android.arouter.launcher.ARouter.init(this);
                }

                // While the privacy check is still required, nothing in onCreate starts the
                // network stage.
                if (!ChannelHelper.ReaderSettings.isPrivacyCheckRequired(this)) {
                    networkStartPending = true;
                    // Passing false skips the front-page stage, which only an activity call can
                    // run.
                    startAppNetwork(false);
                }
            }
        }
    }

    /**
     * Every call queues the web service start at the end; the front-page and one-time stages each
     * run at most once per process, via frontPageStarted and shouldInit.
     */
    public void startAppNetwork(boolean fromActivity) {
        if (!frontPageStarted && fromActivity) {
            Log.d("appNetworkStart", "appNetworkStart !isFrontPageStarted fromActivity");
            Log.d("testStart", "WebManager.init");
            WebManager.init(getApplicationContext(), new JsBridgeProvider());
            // A WebView is created only to read the default user-agent string into
            // PushConfig.pushToken, then destroyed at once.
            WebView uaWebView = new WebView(BaseApplication.getInstance().getApplicationContext());
            PushConfig.pushToken = uaWebView.getSettings().getUserAgentString();
            uaWebView.destroy();

            OrderBookManager.startOrderService(getApplicationContext());
            // The ad service fetches the ad lists.
            com.qq.reader.common.utils.RouterUtils.getAdvService().refreshAdv();
            timingLogger.addSplit("startOrderService");
            frontPageStarted = true;
        }

        // Both onCreate's call and a later activity call can reach here, but only the first runs
        // this stage.
        if (shouldInit) {
            timingLogger.addSplit("shouldInit");
            // Start of the interval logged as ReaderApp init in the main-process branch below.
            long currentTimeMillis = System.currentTimeMillis();

            if (isMainProcess || isSubBusinessProcess) {
                timingLogger.addSplit("isMainProcess||isSubBusinessProcess");
                RuntimeMonitor.getInstance().init(getApplicationContext());
                // Only SQLiteException instances go to the database error reporter; other
                // exceptions passed to this listener are ignored.
                setExceptionListener(new BaseApplication.ExceptionListener() {
                    @Override
                    public void onException(Exception exception) {
                        if (exception instanceof SQLiteException) {
                            DatabaseErrorReporter.getInstance().report(exception);
                        }
                    }
                });

                CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", false);
                timingLogger.addSplit("CrashReport");
                timingLogger.addSplit("getDefaultAcc");
            }
            // Monitoring, branch start, font loading, user id and log setup run as a task queued
            // with a delay value of 20 rather than inline.
            TaskScheduler.getInstance().addDelayedTask(new ReaderShortTask() {
                @Override
                public void run() {
                    super.run();

                    MonitorManager.getInstance().init(AbsReaderApplication.this);
                    BranchManager.getInstance().start();
                    // The reading fonts are installed from the assets (FontUtil.getFontPath).
                    com.qq.reader.common.utils.FontUtil.loadFonts();

                    Log.d("adasfda", "initBranchNetworkStart");
                    timingLogger.addSplit("initStatisticsAgent");
                    setUserQQ();
                    // In debug mode logs go to the debug output; otherwise logging writes files
                    // under rootPath + "Log/", passing the value from CommonUtility.getQimei.
                    if (NetworkConfig.debugEnabled) {
                        Log.debugLog(0);
                    } else {
                        Log.init(CoreConfig.rootPath + "Log/", CommonUtility.getQimei());
                    }
                }
            }, 20);

            // Reader engine, offline paths and startup settings are set up only in the main
            // process; sub-business processes skip this block.
            if (isMainProcess) {
                timingLogger.addSplit("isMainProcess || isSubBusinessProcess");
                setOfflinePaths();
                timingLogger.addSplit("initOfflinePath");
                // Constructing these objects is all that is done with them here; the instances are
                // not kept.
                new ZLAndroidLibrary(getApplicationContext());
                new ZLAndroidImageManager();
                timingLogger.addSplit("ZLAndroidImageManager");
                // Stored settings are read once here into static fields for later readers.
                AutoPayUtil.autoPaySetting = AutoPayUtil.getAutoPaySetting(this);
                ChannelHelper.ReaderSettings.startupConfig = ChannelHelper.ReaderSettings.getStartupConfig(this);
                if (FeatureFlags.adsDisabled) {
                    WxPerformanceHandle.getInstance(this);
                }
                timingLogger.addSplit("WxPerformanceHandle");
                // Example: if the stage started at 1000 ms and reaches here at 1180 ms, "ReaderApp
                // init->>180" is logged.
                long currentTimeMillis2 = System.currentTimeMillis();
                long timeStamp = currentTimeMillis2 - currentTimeMillis;
                Log.e("ReaderApp", "ReaderApp init->>" + timeStamp);
                EventMonitor.onEvent("event_startup1", null);

                // Subclass hook, run last in this block so it can rely on the setup above.
                initSubProcessBusiness();
            }
            // Cleared only after the stage completes, which also lets onActivityResumed begin its
            // red-dot handling.
            shouldInit = false;
        }

        // Starting the empty web service is attempted on every call; any failure, such as a start
        // refused while the app is in the background, is logged and dropped.
        TaskScheduler.getInstance().addTask(new ReaderShortTask() {
            @Override
            public void run() {
                super.run();
                try {
                    Intent serviceIntent = new Intent(ReaderApplication.getInstance(), EmptyWebService.class);
                    startService(serviceIntent);

                } catch (Exception ex) {
                    Log.e("AbsReaderApplication", ex.getMessage());
                }
            }
        });
    }

    /**
     * Reports the logged-in user's id to analytics and crash reporting; a null or empty id is
     * skipped.
     */
    public void setUserQQ() {
        String qq = LoginManager.getLoginUser().getUin();
        Log.d("Application", "setUIN QQ " + qq);
        if (qq != null && qq.length() > 0) {
            UserAction.setQQ(qq);
            CrashReport.setUserId(getApplicationContext(), qq);
        }
    }

    @Override
    public void onTrimMemory(int i) {
        super.onTrimMemory(i);
        // This level and higher, such as TRIM_MEMORY_COMPLETE (80), empty the image memory cache.
        if (i >= ComponentCallbacks2.TRIM_MEMORY_MODERATE) {
            // Lower levels, such as TRIM_MEMORY_RUNNING_LOW (10) or TRIM_MEMORY_BACKGROUND (40),
            // keep the cache.
            trimImageCache();
        }
    }

    private void trimImageCache() {
        ImageLoader.getInstance().trimMemoryCache(0f);
    }

    public void attachBaseContext(Context base) {
        // Taken before super.attachBaseContext so it is the earliest timestamp of the process
        // start.
        startTimeMillis = System.currentTimeMillis();
        super.attachBaseContext(base);
        try {
            // MultiDex has to install before classes from secondary dex files are used; any
            // failure here is swallowed and startup continues.
            MultiDex.install(this);
        } catch (Throwable th) {
        }
    }

    /**
     * All offline paths live under the app's internal files directory; directory paths end in a
     * slash so names can be appended directly, while tempZipPath names a file.
     */
    private void setOfflinePaths() {
        ReaderConfig.tempZipPath = getFilesDir().getAbsolutePath() + "/temp.zip";
        ReaderConfig.copyLockDir = getFilesDir().getAbsolutePath() + "/copylock/";
        ReaderConfig.updateLockDir = getFilesDir().getAbsolutePath() + "/updatelock/";
        ReaderConfig.webContentDir = getFilesDir().getAbsolutePath() + "/WebContent/";
        ReaderConfig.tmpDir = getFilesDir().getAbsolutePath() + "/_tmp/";
        ReaderConfig.deleteDir = getFilesDir().getAbsolutePath() + "/_delete/";
    }

    /**
     * Synchronized static accessor over the field set in the constructor.
     */
    public static synchronized AbsReaderApplication getInstance() {
        return instance;
    }

    protected void initDisplayMetrics() {
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        CoreConfig.screenWidth = metrics.widthPixels;
        CoreConfig.screenHeight = metrics.heightPixels;
        CoreConfig.density = metrics.density;
        // densityDpi is rebuilt from the scale factor: a density of 2.75 gives 2.75 * 160 = 440.
        CoreConfig.densityDpi = (int) (metrics.density * 160.0f);
        CoreConfig.statusBarHeight = DeviceUtils.getStatusBarHeight(this);
        CoreConfig.navigationBarHeight = DeviceUtils.getNavigationBarHeight(this);
        ReaderConfig.errorCount = ResourceUtil.dip2px(18.0f);
        ReaderConfig.updateCount = 15;
    }

    private void initBookCoverSize() {
        // Both sizes are reloaded together when either one is zero or negative.
        if (ReaderConfig.syncCount <= 0 || ReaderConfig.pushTypeCount <= 0) {
            ReaderConfig.syncCount = getResources().getDimensionPixelOffset(R.dimen.common_bookcover_width);
            ReaderConfig.pushTypeCount = getResources().getDimensionPixelOffset(R.dimen.common_bookcover_height);
        }
    }

    /**
     * Runs only in the web process, giving it the binder pool, root path, routing, offline paths,
     * monitoring and crash reporting that the main process gets elsewhere.
     */
    private void initMainProcess() {
        TaskScheduler.getInstance().addTask(new ReaderShortTask() {
            @Override
            public void run() {
                super.run();
                // onTerminate unbinds this pool later in the same web process.
                BinderPool.getInstance(getApplicationContext());
            }
        });

        NetworkConfig.debugEnabled = FeatureFlags.preloadEnabled;
        if (!TextUtils.isEmpty(AppConfig.rootDirName)) {
            CoreConfig.rootPath = DeviceUtils.getExternalStoragePath() + "/" + AppConfig.rootDirName + "/";
        }

        CoreConfig.splashActivityClass = SplashActivity.class;

        com.alibaba.android.arouter.launcher.ARouter.init(this);

        setOfflinePaths();
        timingLogger.addSplit("initOfflinePath");

        RuntimeMonitor.getInstance().init(getApplicationContext());
        setExceptionListener(new BaseApplication.ExceptionListener() {
            @Override
            public void onException(Exception exception) {
                if (exception instanceof SQLiteException) {
                    DatabaseErrorReporter.getInstance().report(exception);
                }
            }
        });
        CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", false);
        timingLogger.addSplit("CrashReport");

        // Same deferred setup as in startAppNetwork, without branch start, fonts or the setUserQQ
        // log line.
        TaskScheduler.getInstance().addDelayedTask(new ReaderShortTask() {
            @Override
            public void run() {
                super.run();
                MonitorManager.getInstance().init(AbsReaderApplication.this);
                timingLogger.addSplit("initStatisticsAgent");
                String qq = LoginManager.getLoginUser().getUin();
                if (qq != null && qq.length() > 0) {
                    UserAction.setQQ(qq);
                    CrashReport.setUserId(getApplicationContext(), qq);
                }
                if (NetworkConfig.debugEnabled) {
                    Log.debugLog(0);
                } else {
                    Log.init(CoreConfig.rootPath + "Log/", CommonUtility.getQimei());
                }
            }
        }, 20);

    }

    private void initWebProcess() {
        // Below API 21 the system WebView is forced through QbSdk.
        if (android.os.Build.VERSION.SDK_INT < 21) {
            QbSdk.forceSysWebView();
        }
        // RECEIVER_NOT_EXPORTED limits the receiver to broadcasts from this app; it is registered
        // only here, which is why onTerminate unregisters only in the web process.
        registerReceiver(finishH5Receiver, new android.content.IntentFilter(FinishH5ProcessReceiver.ACTION), Context.RECEIVER_NOT_EXPORTED);
        try {
            // Failures creating or destroying the WebView are only logged, so process start
            // continues.
            com.qq.reader.web.webview.WebView webView = new com.qq.reader.web.webview.WebView(this);
            webView.destroy();
        } catch (Exception ex) {
            Log.e("initWebProcessApplication", ex.getMessage());
        }
    }

    /**
     * Cleanup follows what was set up per process; exceptions from unbinding or unregistering are
     * logged rather than thrown.
     */
    public void onTerminate() {
        super.onTerminate();
        JobScheduleManager.cancel();
        try {
            if (DeviceUtils.isWebProcess()) {
                BinderPool.getInstance(getApplicationContext()).unbindService();
                unregisterReceiver(finishH5Receiver);
            }
        } catch (Exception ex) {
            Log.e("AbsReaderApplication", ex.getMessage());
        }
        Log.i(InkScreenManager2.TAG, "onTerminate");
        System.out.println("System onTerminate");
    }

    /**
     * Called once, from the main-process branch of startAppNetwork's one-time stage.
     */
    protected abstract void initSubProcessBusiness();

    /**
     * Count of started but not yet stopped activities in this process; reaching 0 in
     * onActivityStopped lets the main process suspend read mode.
     */
    private int mActivityCount = 0;

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {

    }

    @Override
    public void onActivityStarted(Activity activity) {
        mActivityCount++;
        Log.i(InkScreenManager2.TAG, "onActivityStarted mActivityCount = " + mActivityCount);
        // While the privacy check is still required the app keeps counting as in the background.
        if (isRunningInBg && !ChannelHelper.ReaderSettings.isPrivacyCheckRequired(ReaderApplication.getInstance())) {
            isRunningInBg = false;
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        // Each resume marks this process as foreground for ink-screen tracking; read mode is
        // suspended in split-screen and restored otherwise.
        if (InkScreenManager2.getInstance().isSupported()) {
            Log.i(InkScreenManager2.TAG, "onActivityResumed mActivityCount = " + mActivityCount + "  isMultiWindow = " + DisplayUtils.isInMultiWindowMode(activity) + "  isSubProcess = " + DeviceUtils.isSpecialProcess());

            if (DeviceUtils.isSpecialProcess()) {
                InkScreenManager2.getInstance().setSubProcessStatus(true);
            } else {
                InkScreenManager2.getInstance().setMainProcessStatus(true);
            }
            if (DisplayUtils.isInMultiWindowMode(activity)) {
                InkScreenManager2.getInstance().suspendReadMode();
            } else {
                InkScreenManager2.getInstance().restoreReadMode();
            }
        }


        Intent intent = activity.getIntent();
        if (intent != null) {
            // Notification launches carry 0 to clear the desktop red dot or 1 to turn off push
            // handling; any other value, including the default -1, does nothing.
            switch (intent.getIntExtra(
                    "FromNotificationForRedDot",
                    -1)) {
                case 0:
                    ReddotManager.clearDesktopRedDot();
                    break;
                case 1:
                    PushHandleAction.pushEnabled = false;
                    break;
                default:
                    break;
            }
            // Rewriting the extra to 2 makes a later resume with the same intent take the default
            // branch, so the action runs once.
            intent.putExtra("FromNotificationForRedDot",
                    2);
            activity.setIntent(intent);
        }
        // Red-dot handling needs the one-time init finished, a non-splash activity, the skip flag
        // clear and push handling on; case 1 above turns the last one off for this resume.
        if (!shouldInit && !(activity instanceof SplashActivity)
                && !CoreConfig.skipDesktopRedDot
                && PushHandleAction.pushEnabled) {
            String url = ChannelHelper.ReaderSettings.getDesktopRedDotUrl(activity);
            if (!TextUtils.isEmpty(url)) {
                if (QUrlHelper.isQUrl(url)) {
                    QUrlHelper.handleQUrl(activity, url);
                }
                ReddotManager.clearDesktopRedDot();
                // Cancels the notification whose id equals the URL's hashCode.
                NotificationHelper.cancelNotification(activity, url.hashCode());
                Log.d("DesktopRedDot", "onActivityResumed: 处理应用OnResume启动");
            }
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        // Pausing marks this process as out of the foreground; onActivityStopped reads both
        // process flags.
        if (InkScreenManager2.getInstance().isSupported()) {
            Log.i(InkScreenManager2.TAG, "onActivityPaused isSubProcess = " + DeviceUtils.isSpecialProcess());

            if (DeviceUtils.isSpecialProcess()) {
                InkScreenManager2.getInstance().setSubProcessStatus(false);
            } else {
                InkScreenManager2.getInstance().setMainProcessStatus(false);
            }
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // Recomputed on every stop; once in the background, the skip flag and push handling are
        // reset so the next resume can handle the desktop red dot again.
        isRunningInBg = ResourceUtil.isAppInBackground(activity.getApplicationContext());
        mActivityCount--;
        Log.i(InkScreenManager2.TAG, "onActivityStopped mActivityCount = " + mActivityCount);
        if (isRunningInBg) {
            CoreConfig.skipDesktopRedDot = false;
            PushHandleAction.pushEnabled = true;
        }
        Log.d("DesktopRedDot", "onActivityStopped: isRunningInBg" + isRunningInBg);

        if (InkScreenManager2.getInstance().isSupported()) {
            boolean isMainProcessOnForeground = InkScreenManager2.getInstance().getMainProcessStatus();
            boolean isSubProcessOnForeground = InkScreenManager2.getInstance().getSubProcessStatus();
            Log.i(InkScreenManager2.TAG, "onActivityStopped isMainProcessOnForeground = " + isMainProcessOnForeground
                    + " isSubProcessOnForeground = "
                    + isSubProcessOnForeground);
            Log.i(InkScreenManager2.TAG, "onActivityStopped SysUtil.isSubProcess = "
                    + DeviceUtils.isSpecialProcess()
                    + " SysUtil.isMultiWindow = "
                    + DisplayUtils.isInMultiWindowMode(activity));
            if (DeviceUtils.isSpecialProcess()) {//在子进程中停了
                if (!isSubProcessOnForeground && !isMainProcessOnForeground
                        && DisplayUtils.isInMultiWindowMode(activity)) {//如果两个进程创在后台，并且子进程在分屏模式下停了，只关闭不还原
                    Log.i(InkScreenManager2.TAG, "onActivityStopped isMultiWindow onlyClose");
                    InkScreenManager2.getInstance().suspendReadMode();
                }
            } else {
                // Main process: suspend only if the sub process is not foreground and either no
                // activities remain started or the stopped activity is in split-screen. Example:
                // one activity still started and no split-screen keeps read mode.
                if (!isSubProcessOnForeground && (mActivityCount == 0 || DisplayUtils.isInMultiWindowMode(activity))) {
                    Log.i(InkScreenManager2.TAG, "onActivityStopped activityCount == 0  onlyClose");
                    InkScreenManager2.getInstance().suspendReadMode();
                }
            }
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {

    }
}
