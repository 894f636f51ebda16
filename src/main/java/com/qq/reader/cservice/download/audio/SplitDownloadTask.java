/*
 * Runs on the reader IO task pool as one HTTP GET that appends to a temporary file, so a later run
 * after an interruption continues where the file stops. run moves through connecting, connected
 * and receiving, writes 8 KB chunks while reporting the running total, and ends in one of four
 * outcomes: complete, refused, network failure or terminated. terminate only sets a volatile flag,
 * which the read loop and the error path check.
 */
package com.qq.reader.cservice.download.audio;

import android.os.Bundle;

import com.qq.reader.core.readertask.tasks.ReaderIOTask;
import com.tencent.mars.xlog.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads one file into a temporary path, resuming from what the path already holds (a Range
 * request). It reports to its AudioCallback: onStateChanged 10 connecting, 11 connected, 12
 * receiving; onProgressUpdate while data arrives; onEventData(0) when complete; onCommand -3 for a
 * network failure, -4 for a refused request and -5 after terminate.
 */
public class SplitDownloadTask extends ReaderIOTask {
    public static final int STATE_CONNECTING = 10;
    public static final int STATE_CONNECTED = 11;
    public static final int STATE_RECEIVING = 12;

    private final String tmpPath;
    private final RequestMsg msg;
    private final AudioCallback callback;
    /**
     * volatile so a terminate call from another thread is seen by the read loop without locking.
     */
    private volatile boolean terminated = false;

    public SplitDownloadTask(String tmpPath, RequestMsg msg, AudioCallback callback) {
        this.tmpPath = tmpPath;
        this.msg = msg;
        this.callback = callback;
    }

    /**
     * Stops the transfer; what has arrived stays in the temporary file.
     */
    public void terminate() {
        terminated = true;
    }

    @Override
    public void run() {
        super.run();
        HttpURLConnection conn = null;
        try {
            File tmp = new File(tmpPath);
            if (tmp.getParentFile() != null) {
                tmp.getParentFile().mkdirs();
            }
            // The existing length is the resume point: with 5000 bytes already on disk the request
            // asks for "bytes=5000-".
            long have = tmp.exists() ? tmp.length() : 0;
            callback.onStateChanged(STATE_CONNECTING);
            conn = (HttpURLConnection) new URL(msg.url).openConnection();
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(15000);
            if (have > 0) {
                conn.setRequestProperty("Range", "bytes=" + have + "-");
            }
            int code = conn.getResponseCode();
            if (code != 200 && code != 206) {
                callback.onCommand(-4, null);
                return;
            }
            // A 200 means the server ignored the Range and sent the whole file, so the old bytes
            // are discarded: have becomes 0 and the stream below opens without append.
            if (code == 200) {
                have = 0;
            }
            callback.onStateChanged(STATE_CONNECTED);
            long length = conn.getContentLength();
            // The content length counts only this response's bytes: with 5000 bytes held and a 206
            // of 3000, total is 8000. An unknown length (-1) makes total -1.
            long total = length >= 0 ? have + length : -1;
            InputStream in = conn.getInputStream();
            FileOutputStream out = new FileOutputStream(tmp, have > 0);
            long done = have;
            try {
                callback.onStateChanged(STATE_RECEIVING);
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    // The flag is checked only after a read returns, so a terminated run can still
                    // wait up to the 15 s read timeout before stopping.
                    if (terminated) {
                        callback.onCommand(-5, null);
                        return;
                    }
                    out.write(buffer, 0, n);
                    done += n;
                    callback.onProgressUpdate(new Bundle(), done, total);
                }
            } finally {
                out.close();
                in.close();
            }
            callback.onEventData(0, null);
        } catch (Exception e) {
            Log.e("SplitDownloadTask", "download " + msg.url + " " + e);
            // An exception that comes after terminate is reported as terminated (-5) rather than
            // as a network failure (-3).
            if (terminated) {
                callback.onCommand(-5, null);
            } else {
                callback.onCommand(-3, null);
            }
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
