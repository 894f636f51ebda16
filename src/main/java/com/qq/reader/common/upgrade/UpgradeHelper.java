/*
 * Runs an app update flow through one shared instance. startUpdateCheck stores the context,
 * creates a main-looper WeakHandler and schedules an AppCheckUpdateTask that reports back through
 * the ConnectionListener methods. onConnectionRecieveData parses the reply into AutoPayUtil's
 * static update fields, then either installs or announces an APK already on disk, or starts a
 * DownloadAppTask. Download results and network errors post integer message codes that
 * handleMessage turns into toasts, a local broadcast or calls on the listeners that
 * registerCallbacks holds weakly. startUpdateCheck has to run first, because most later paths use
 * the context and handler it sets.
 */
package com.qq.reader.common.upgrade;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.Toast;

import com.app.resources.R;
import com.qq.reader.common.upgrade.info.UpdateInfo;
import com.qq.reader.common.upgrade.util.UpdateFileUtil;
import com.qq.reader.common.upgrade.download.AppCheckUpdateTask;
import com.qq.reader.common.upgrade.download.DownloadAppTask;
import com.qq.reader.common.upgrade.download.DownloadCallback;
import com.qq.reader.common.utils.AutoPayUtil;
import com.qq.reader.core.imageloader.cache.disk.ImageCachePaths;
import com.qq.reader.core.readertask.TaskScheduler;
import com.qq.reader.core.readertask.tasks.ConnectionListener;
import com.qq.reader.core.readertask.tasks.ReaderProtocolTask;
import com.qq.reader.core.utils.NetworkUtil;
import com.qq.reader.core.utils.WeakHandler;
import com.qq.reader.core.toast.ToastHelper;
import com.tencent.mars.xlog.Log;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;

/**
 * 应用升级辅助工具类
 * 采用单例模式管理整个升级流程
 * 负责：检查更新、下载APK、安装升级、状态回调
 */
public class UpgradeHelper implements Handler.Callback, DownloadCallback, ConnectionListener {

    // 单例实例
    private static volatile UpgradeHelper sInstance = null;
    
    /**
     * 私有构造函数
     */
    private UpgradeHelper() {
        // 私有构造函数防止外部直接实例化
    }
    
    /**
     * 获取单例实例
     */
    public static UpgradeHelper getInstance() {
        // Double-checked locking; the volatile field makes other threads see a fully constructed
        // instance.
        if (sInstance == null) {
            synchronized (UpgradeHelper.class) {
                if (sInstance == null) {
                    sInstance = new UpgradeHelper();
                }
            }
        }
        return sInstance;
    }
    
    // 上下文引用
    private Context context;
    // 升级监听器
    private WeakReference<UpgradeListener> listenerRef;
    // 升级状态监听器
    private WeakReference<UpgradeStateListener> stateListenerRef;
    // 应用检查更新任务
    private AppCheckUpdateTask checkTask;
    // 下载任务
    private DownloadAppTask downloadTask;
    // 消息处理器
    private WeakHandler handler;
    // 更新地址
    private String updateUrl;
    // APK下载路径
    private String apkPath = null;
    // 是否强制更新
    private volatile boolean forceUpdate = false;
    // APK是否未准备好
    private boolean apkNotReady = true;
    // 重试次数
    private int retryCount = 0;
    // 最大重试次数
    private final int maxRetries = 3;
    // 上次进度更新时间
    private long lastProgressTime = 0;

    /**
     * 处理非WiFi环境
     */
    private boolean handleNonWifi(Context context) {
        // While a download is already running, an off-Wi-Fi network still returns true.
        if (!isWifiConnected(context) && !DownloadAppTask.isDownloading) {
            // Code 5 reaches the state listener's onWifiRequired on the main thread; returning
            // false stops the caller from downloading.
            handler.sendEmptyMessage(5);
            
            return false;
        }
        
        return true;
    }

    /**
     * 重置状态并开始下载更新
     */
    public void forceCheck() {
        // With the flag cleared, a successful download posts code 4 (listener complete) rather
        // than code 3 (dialog broadcast).
        forceUpdate = false;
        checkAndDownload();
    }

    /**
     * 注册监听器
     */
    public void registerCallbacks(Context context) {
        // One context may implement both interfaces and fill both references.
        if (context instanceof UpgradeListener) {
            listenerRef = new WeakReference<UpgradeListener>((UpgradeListener) context);
        }
        if (context instanceof UpgradeStateListener) {
            stateListenerRef = new WeakReference<UpgradeStateListener>((UpgradeStateListener) context);
        }
    }

    /**
     * 注销监听器
     */
    public void unregisterCallbacks(Context context) {
        // The reference is cleared whenever the passed context implements the interface, even if a
        // different object was registered.
        if (context instanceof UpgradeListener) {
            listenerRef = null;
        }
        if (context instanceof UpgradeStateListener) {
            stateListenerRef = null;
        }
    }

    /** The registered listener, or null when none is registered or it has been collected. */
    private UpgradeListener getListener() {
        return listenerRef != null ? listenerRef.get() : null;
    }

    /**
     * 通知下载完成
     */
    public void notifyDownloadComplete() {
        // Before startUpdateCheck has created the handler, this does nothing.
        if (handler != null) {
            handler.sendEmptyMessage(4);
        }
    }

    /**
     * 开始检查更新
     */
    public void startUpdateCheck(Context context, boolean force) {
        // 强制检查且APK已准备好时直接返回
        if (!force || apkNotReady) {
            // While a download runs, the flag that its onDownloadResult will read stays unchanged.
            if (!DownloadAppTask.isDownloading) {
                this.forceUpdate = force;
            }
            this.context = context;
            // The handler is made once and stays bound to the first context's main looper.
            if (handler == null) {
                handler = new WeakHandler(this.context.getMainLooper(), this);
            }
            checkTask = new AppCheckUpdateTask(this);
            TaskScheduler.getInstance().addDelayedTask(checkTask, 500);
        }
    }

    /**
     * 检查更新并下载
     */
    public void checkAndDownload() {
        // Does nothing while a download is running, so two tasks never write the same file from
        // this path.
        if (!DownloadAppTask.isDownloading) {
            // 通知开始下载
            UpgradeListener startListener = getListener();
            if (startListener != null) {
                startListener.onDownloadStart();
            }
            
            updateUrl = AutoPayUtil.updateUrl;
            if (updateUrl != null && updateUrl.length() > 0) {
                if (!updateUrl.startsWith("http://")) {
                    updateUrl = "http://" + updateUrl;
                }
                // Same formula as isApkDownloaded, so both point at one file: version "2.1" gives
                // downloadDir + "2.1.apk"; a null version is logged and no download starts.
                apkPath = ImageCachePaths.downloadDir + AutoPayUtil.updateVersion + ".apk";
                if (AutoPayUtil.updateVersion == null)
                    Log.e("Config.ServerConfig.update_version", "null");
                else
                    startDownload();
            } 
        }
    }
    
    /**
     * 启动下载任务
     */
    private void startDownload() {
        System.out.println("开始下载。。。。");
        // Each new download restarts the failure count that onDownloadResult compares with
        // maxRetries.
        retryCount = 0;
        downloadTask = new DownloadAppTask(context, apkPath, updateUrl);
        downloadTask.setListener(this);
        TaskScheduler.getInstance().addTask(downloadTask);
    }

    /**
     * 检查WiFi连接状态
     */
    private boolean isWifiConnected(Context context) {
        if (NetworkUtil.isNetworkAvailable()) {
            return NetworkUtil.isWifiNetwork();
        }
        return false;
    }

    /**
     * 检查APK是否已下载完成
     */
    public boolean isApkDownloaded() {
        // Recomputes the shared path from the current version, which installApk later reads.
        apkPath = ImageCachePaths.downloadDir + AutoPayUtil.updateVersion + ".apk";
        boolean ready = UpdateFileUtil.isApkReady(apkPath);
        // startUpdateCheck reads this flag to decide whether a forced check still needs to run.
        apkNotReady = ready ? false : true;
        return ready;
    }

    /**
     * 安装APK
     */
    private void installApk() {
        if (!isSignedLikeInstalledApp(apkPath)) {
            // Marking the APK not ready lets a later forced startUpdateCheck run a check again.
            apkNotReady = true;
            Log.e("UpgradeHelper", "apk signature mismatch");
            return;
        }
        UpdateFileUtil.installApk(context, apkPath);
    }

    /**
     * 校验APK的包名与签名是否与当前应用一致
     */
    private boolean isSignedLikeInstalledApp(String path) {
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo archive = pm.getPackageArchiveInfo(path, PackageManager.GET_SIGNATURES);
            PackageInfo installed = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            // Rejects an archive that cannot be parsed, carries no signatures or declares another
            // package name.
            if (archive == null || archive.signatures == null || archive.signatures.length == 0
                    || installed.signatures == null || !context.getPackageName().equals(archive.packageName)) {
                return false;
            }
            // Set comparison ignores order and duplicates: the APK must carry exactly the
            // installed app's signature set.
            return new HashSet<Signature>(Arrays.asList(archive.signatures))
                    .equals(new HashSet<Signature>(Arrays.asList(installed.signatures)));
        } catch (Exception e) {
            Log.printErrStackTrace("UpgradeHelper", e, null, null);
            return false;
        }
    }

    /**
     * 安装更新（公开方法）
     */
    public void installUpdate(Context context) {
        // Replaces the stored context, which later toasts and broadcasts also use.
        this.context = context;
        installApk();
    }

    /**
     * 判断是否今日已提醒更新
     */
    public boolean isUpdateRemindedToday(Context context) {
        boolean result = false;
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
        // The date becomes an eight-digit year-month-day number, so equal values mean the same
        // calendar day in the default time zone.
        int today = Integer.parseInt(format.format(new Date()));
        SharedPreferences settings = context.getSharedPreferences("update_remind", Context.MODE_PRIVATE);
        // The first call of a day records the day and returns false; later calls that day return
        // true. clear() also removes every other key in this preferences file.
        if (today == settings.getInt("UPDATE_REMIND_DATE", 0)) {
            result = true;
        } else {
            SharedPreferences.Editor editor = settings.edit();
            editor.clear();
            editor.putInt("UPDATE_REMIND_DATE", today);
            editor.commit();
        }
        return result;
    }
    
    
    
    
    //下载回调接口
    @Override
    public void onDownloadResult(boolean isSuccess, String description, String tag) {
        if (isSuccess) {
            apkNotReady = false;
            // forceUpdate true leads to the dialog broadcast (code 3), false to the listener's
            // complete callback (code 4).
            if (!forceUpdate) {
                handler.sendEmptyMessage(4);
            } else {
                handler.sendEmptyMessage(3);
            }
        } else {
            // Failures are counted from 1: counts 1 to 3 re-queue the same task while Wi-Fi is up,
            // so at most four attempts run; the fourth failure, or losing Wi-Fi, posts code 2.
            retryCount++;
            if (retryCount <= maxRetries && isWifiConnected(context)) {
                TaskScheduler.getInstance().addTask(downloadTask);
            } else {
                Message msg = Message.obtain();
                msg.what = 2;
                // The download tag becomes the failure toast text in case 2.
                msg.obj = tag;
                handler.sendMessage(msg);
            }
        }
    }

    //进度回调接口
    @Override
    public void onDownloadProgress(int progress) {
        UpgradeListener progressListener = getListener();
        if (progressListener != null) {
            long currentTime = System.currentTimeMillis();
            // 限制进度更新频率，避免过于频繁
            if(currentTime - lastProgressTime > 1000) { // 每秒更新一次
                progressListener.onProgress(progress);
                lastProgressTime = currentTime;
            } else if(progress >= 99) { // 最后进度确保更新
                progressListener.onProgress(progress);
            }
        }
    }
    
    //消息处理回调
    @Override
    public boolean handleMessage(Message msg) {
        // Codes come only from this class: 2 failure, 3 dialog broadcast, 4 complete, 5 Wi-Fi
        // needed, 6 network error, 7 already current.
        switch (msg.what) {
            case 2: {
                String desc = (String)msg.obj;
                ToastHelper.makeText(context, desc, Toast.LENGTH_SHORT).show();
                UpgradeListener failedListener = getListener();
                if (failedListener != null) {
                    failedListener.onDownloadFailed();
                }
                break;
            }
            case 3: {
                // The broadcast reaches only receivers registered with LocalBroadcastManager in
                // this process.
                LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("BROADCAST_ACTION_FOR_DIALOG"));
                break;
            }
            case 4: {
                UpgradeListener completeListener = getListener();
                if (completeListener != null) {
                    completeListener.onDownloadComplete();
                }
                break;
            }
            case 5: {
                UpgradeStateListener stateListener = stateListenerRef != null ? stateListenerRef.get() : null;
                if (stateListener != null) {
                    stateListener.onWifiRequired();
                }
                break;
            }
            case 6: {
                ToastHelper.makeText(context, context.getString(R.string.net_error), Toast.LENGTH_SHORT).show();
                break;
            }
            case 7: {
                ToastHelper.makeText(context, context.getString(R.string.current_is_new), Toast.LENGTH_SHORT).show();
                break;
            }
            default:
                break;
        }
        return false;
    }

    //网络协议返回
    @Override
    public void onConnectionRecieveData(ReaderProtocolTask clientHandler, String str, long jobId) {
        try {
            Log.d("UpgradeHelper", "update str=" + str);
            UpdateInfo updateInfo = UpdateInfo.parse(context, str);
            // A null result or missing URL means no update; code 7 then shows the "current is new"
            // toast, but only in non-forced mode.
            if (updateInfo != null && updateInfo.getUrl() != null) {
                String updateUrl = updateInfo.getUrl();
                // These static fields feed checkAndDownload and isApkDownloaded.
                AutoPayUtil.updateCode = updateInfo.getCode();
                AutoPayUtil.updateUrl = updateUrl;
                AutoPayUtil.updateVersion = updateInfo.getVersion();
                AutoPayUtil.updateInfo = updateInfo.getInfo();
                AutoPayUtil.updateApkSize = updateInfo.getApkSize();
                
                Log.d("UpgradeHelper", "update_code=" + AutoPayUtil.updateCode);
                Log.d("UpgradeHelper", "update_url=" + AutoPayUtil.updateUrl);
                Log.d("UpgradeHelper", "update_version=" + AutoPayUtil.updateVersion);
                Log.d("UpgradeHelper", "update_info=" + AutoPayUtil.updateInfo);
                Log.d("UpgradeHelper", "update_apk_size=" + AutoPayUtil.updateApkSize);
                
                if (updateUrl != null) {
                    if (isApkDownloaded()) {
                        // Forced mode with the APK on disk: update code 1 always sends the dialog
                        // broadcast, code 2 at most once a day, and any other code does nothing.
                        if (forceUpdate) {
                            if (AutoPayUtil.updateCode == 1) {
                                handler.sendEmptyMessage(3);
                            } else if (AutoPayUtil.updateCode == 2) {
                                if (!isUpdateRemindedToday(context)) {
                                    handler.sendEmptyMessage(3);
                                }
                            }
                        } else { //非强制升级
                            installApk();
                        }
                    } else { //未下载
                        // When the APK is missing, non-forced mode downloads on Wi-Fi or asks for
                        // Wi-Fi, while forced mode downloads only on Wi-Fi and otherwise stays
                        // silent.
                        if (!forceUpdate) {
                            if (handleNonWifi(context)) {
                                checkAndDownload();
                            }
                        } else { //强制升级
                            if (isWifiConnected(context)) {
                                checkAndDownload();
                            }
                        }
                    }
                }
            } else {
                if (!forceUpdate) {
                    handler.sendEmptyMessage(7);
                }
            }
        } catch (Exception e) {
            // A parse failure is treated as "no update".
            e.printStackTrace();
            if (!forceUpdate) {
                handler.sendEmptyMessage(7);
            }
        }
    }

    //网络连接错误
    @Override
    public void onConnectionError(ReaderProtocolTask clientHandler, Exception e) {
        // Code 6 shows the network error toast.
        handler.sendEmptyMessage(6);
    }
}
