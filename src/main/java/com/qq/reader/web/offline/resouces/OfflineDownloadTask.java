/*
 * Fetches the task URL with a GET on the shared HTTP client and gives the listener the body stream
 * and its length. A failed status or any exception goes to the listener's onError instead.
 */
package com.qq.reader.web.offline.resouces;

import com.qq.reader.core.http.HttpManager;
import com.qq.reader.core.readertask.tasks.NetTaskListener;
import com.qq.reader.core.readertask.tasks.ReaderProtocolTask;

import java.io.IOException;
import java.io.InputStream;

import okhttp3.Request;
import okhttp3.Response;

/**
 * Downloads the offline package at the task URL and hands the body stream to the listener.
 */
public class OfflineDownloadTask extends ReaderProtocolTask {
    private NetTaskListener netTaskListener;

    public void registerNetTaskListener(NetTaskListener listener) {
        netTaskListener = listener;
    }

    @Override
    public void run() {
        try (Response response = HttpManager.getInstance().getClient()
                .newCall(new Request.Builder().url(mUrl).get().build()).execute()) {
            if (!response.isSuccessful()) {
                throw new IOException("HTTP " + response.code() + " for " + mUrl);
            }
            InputStream stream = response.body().byteStream();
            if (netTaskListener != null) {
                // The response closes when this try block ends, so the listener must read the
                // stream before onReceiveData returns; the length is -1 when unknown.
                netTaskListener.onReceiveData(this, stream, response.body().contentLength());
            }
        } catch (Exception e) {
            // Exceptions thrown by onReceiveData itself also land here.
            if (netTaskListener != null) {
                netTaskListener.onError(this, e);
            }
        }
    }
}
