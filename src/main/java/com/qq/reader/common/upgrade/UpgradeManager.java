/*
 * Passes update requests to UpgradeHelper's single instance. checkUpdate and checkUpdateSilently
 * start a check with the force flag set to true or false, and onUpgradeEvent maps integer event
 * codes to helper calls. The class keeps no state besides its own instance.
 */
package com.qq.reader.common.upgrade;

import android.content.Context;

/**
 * 升级管理器单例类
 * 负责整个应用升级流程的管理
 */
public class UpgradeManager {

    // 单例实例
    private static volatile UpgradeManager sInstance = null;
    
    /**
     * 私有构造函数
     */
    private UpgradeManager() {
        // 私有构造函数防止外部直接实例化
    }
    
    /**
     * 获取单例实例
     */
    public static UpgradeManager getInstance() {
        if (sInstance == null) {
            synchronized (UpgradeManager.class) {
                if (sInstance == null) {
                    sInstance = new UpgradeManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * 判断升级功能是否启用
     */
    public boolean isUpgradeEnabled() {
        // Returns false unconditionally.
        return false;
    }

    /**
     * 检查更新
     */
    public void checkUpdate(Context context) {
        // With true, an APK already on disk leads to the dialog broadcast, and a missing update
        // shows no toast.
        UpgradeHelper.getInstance().startUpdateCheck(context, true);
    }
    
    /**
     * 以非强制模式检查更新
     */
    public void checkUpdateSilently(Context context) {
        // With false, an APK already on disk is installed at once, and a missing update shows the
        // "current is new" toast.
        UpgradeHelper.getInstance().startUpdateCheck(context, false);
    }

    /**
     * 处理升级事件
     */
    public void onUpgradeEvent(Context context, int eventCode) {
        // Codes 1 and 3 both announce completion; unknown codes are ignored.
        switch (eventCode) {
            case 0:
                // 安装更新
                UpgradeHelper.getInstance().installUpdate(context);
                break;
            case 1:
                // 通知下载完成
                UpgradeHelper.getInstance().notifyDownloadComplete();
                break;
            case 2:
                // 开始下载更新
                UpgradeHelper.getInstance().forceCheck();
                break;
            case 3:
                // 通知下载完成
                UpgradeHelper.getInstance().notifyDownloadComplete();
                break;
            case 4:
                // 注册回调
                UpgradeHelper.getInstance().registerCallbacks(context);
                break;
            case 5:
                // 注销回调
                UpgradeHelper.getInstance().unregisterCallbacks(context);
                break;
            default:
                break;
        }
    }
}
