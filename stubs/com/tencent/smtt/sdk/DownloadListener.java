// Stand-in for the X5 web SDK's DownloadListener (com.tencent.smtt.sdk.DownloadListener), same call as android.webkit.DownloadListener.
package com.tencent.smtt.sdk;

public interface DownloadListener {
    void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength);
}
