package com.qq.reader.core.readertask.tasks;

import android.content.Context;
import android.text.TextUtils;

import com.qq.reader.core.http.HttpManager;
import com.qq.reader.core.utils.FileUtils;
import com.tencent.mars.xlog.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Request;
import okhttp3.Response;

/**
 * Fetches one file (a cover, an icon) from url into filePath, unless the file is already there.
 * The bytes go to a ".tmp" file first, which is renamed once complete, so a broken fetch leaves
 * no partial file under the final name.
 */
public class ReaderDownloadTask extends ReaderIOTask {
    private static final String TAG = "ReaderDownloadTask";

    private final Context context;
    private final String filePath;
    private final String url;
    private TaskListener listener;

    public ReaderDownloadTask(Context context, String filePath, String url) {
        this.context = context;
        this.filePath = filePath;
        this.url = url;
    }

    /**
     * Told on the task thread whether the file is at filePath once the task ends.
     */
    public void setListener(TaskListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        super.run();
        fetch();
        if (listener != null) {
            listener.onResult(!TextUtils.isEmpty(filePath) && new File(filePath).exists());
        }
    }

    private void fetch() {
        if (TextUtils.isEmpty(filePath) || TextUtils.isEmpty(url)) {
            return;
        }
        File target = new File(filePath);
        if (target.exists()) {
            return;
        }
        File tmp = new File(filePath + ".tmp");
        FileUtils.ensureDir(target.getParentFile());
        Request request = new Request.Builder().url(url).build();
        try (Response response = HttpManager.getInstance().getClient().newCall(request).execute()) {
            if (!response.isSuccessful()) {
                Log.e(TAG, "HTTP " + response.code() + " for " + url);
                return;
            }
            try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(tmp)) {
                byte[] buf = new byte[8192];
                int n;
                while ((n = in.read(buf)) != -1) {
                    out.write(buf, 0, n);
                }
            }
            if (!tmp.renameTo(target)) {
                tmp.delete();
            }
        } catch (Exception e) {
            Log.e(TAG, "download failed " + url + " " + e);
            tmp.delete();
        }
    }
}
