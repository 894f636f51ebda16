package com.qq.reader.common.upgrade;

/**
 * 升级状态监听器
 * 用于处理WiFi状态相关的升级逻辑
 */
public interface UpgradeStateListener {
    /**
     * 需要WiFi网络时的回调
     */
    void onWifiRequired();
}
