/*
 * Streams the APK from url with the shared OkHttp client into path plus ".tmp", reporting
 * whole-percent progress. It then deletes any old file at path and renames the temp into place, so
 * a partial download never sits at the final path. The optional callback gets
 * onDownloadResult(true, url, path), or false with the error message in place of the path. The
 * static isDownloading flag is set at start and cleared on success or on an IOException.
 */
package com.qq.reader.common.upgrade.download;

import android.content.Context;

import com.qq.reader.core.http.HttpManager;
import com.qq.reader.core.readertask.tasks.ReaderTask;
import com.tencent.mars.xlog.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Downloads the new APK to its path, through a ".tmp" file that is renamed when complete. One
 * download runs at a time (isDownloading).
 */
public class DownloadAppTask extends ReaderTask {
    private static final String TAG = "DownloadAppTask";
    /**
     * Static and volatile so other threads and task instances see the current value.
     */
    public static volatile boolean isDownloading = false;

    private final Context context;
    private final String path;
    private final String url;
    /**
     * Optional; set it before the task runs, null means no callbacks.
     */
    private DownloadCallback listener;

    public DownloadAppTask(Context context, String path, String url) {
        this.context = context;
        this.path = path;
        this.url = url;
    }

    public void setListener(DownloadCallback listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        super.run();
        isDownloading = true;
        File target = new File(path);
        File temp = new File(path + ".tmp");
        try {
            File dir = target.getParentFile();
            // Fails only when the parent directory is absent and cannot be created.
            if (dir != null && !dir.exists() && !dir.mkdirs()) {
                throw new IOException("cannot create " + dir);
            }
            Request request = new Request.Builder().url(url).build();
            // try-with-resources closes the response, and with it the body stream, on every exit.
            try (Response response = HttpManager.getInstance().getClient().newCall(request).execute()) {
                if (!response.isSuccessful()) {
                    throw new IOException("HTTP " + response.code() + " for " + url);
                }
                ResponseBody body = response.body();
                // contentLength is -1 when the server sends no length; the total > 0 check then
                // skips progress entirely.
                long total = body.contentLength();
                long done = 0;
                int lastProgress = -1;
                try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(temp)) {
                    byte[] buffer = new byte[8192];
                    int n;
                    while ((n = in.read(buffer)) != -1) {
                        out.write(buffer, 0, n);
                        done += n;
                        if (total > 0) {
                            // Long arithmetic keeps done * 100 from overflowing on large files;
                            // e.g. 4096 of 8192 bytes gives 50.
                            int progress = (int) (done * 100 / total);
                            // Reports only when the percent changes, so at most 101 calls, not one
                            // per buffer.
                            if (progress != lastProgress && listener != null) {
                                lastProgress = progress;
                                listener.onDownloadProgress(progress);
                            }
                        }
                    }
                }
            }
            // The old file is removed first because renameTo onto an existing file can fail.
            if (target.exists()) {
                target.delete();
            }
            if (!temp.renameTo(target)) {
                throw new IOException("cannot rename " + temp);
            }
            // Cleared before the callback, so the callback may start another download.
            isDownloading = false;
            if (listener != null) {
                listener.onDownloadResult(true, url, path);
            }
        } catch (IOException e) {
            Log.e(TAG, "download failed " + e);
            // Drops the partial file so a later isApkReady check never sees it.
            temp.delete();
            isDownloading = false;
            if (listener != null) {
                // String.valueOf turns a null message into "null" rather than passing null.
                listener.onDownloadResult(false, url, String.valueOf(e.getMessage()));
            }
        }
    }
}
