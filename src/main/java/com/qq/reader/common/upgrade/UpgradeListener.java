package com.qq.reader.common.upgrade;

/**
 * 升级事件监听器
 * 用于处理升级过程中的各种事件回调
 */
public interface UpgradeListener {
    /**
     * 通知下载进度
     * @param progress 当前进度百分比
     */
    void onProgress(int progress);
    
    /**
     * 开始下载事件
     */
    void onDownloadStart();
    
    /**
     * 下载完成事件
     */
    void onDownloadComplete();
    
    /**
     * 下载失败事件
     */
    void onDownloadFailed();
}
