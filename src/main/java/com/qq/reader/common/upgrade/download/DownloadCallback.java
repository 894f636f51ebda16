package com.qq.reader.common.upgrade.download;

/**
 * 描述下载相关的回调
 */
public interface DownloadCallback {

    /**
     * 下载进度
     *
     * @param progress
     */
    void onDownloadProgress(int progress);

    /**
     * 下载结果
     *
     * @param isSuccess
     * @param url
     * @param msg
     */
    void onDownloadResult(boolean isSuccess, String url, String msg);
}
