package com.qq.reader.web.offline.resouces;

import android.net.Uri;

import com.qq.reader.web.offline.config.OfflinePathConfig;
import com.tencent.mars.xlog.Log;

import java.io.File;

/**
 * Checks offline web files: a file is valid when it is non-empty, a directory when it holds at
 * least one file and every file in it is valid.
 */
public class OfflineResChecker {
    private static final String TAG = "OfflineResChecker";

    /**
     * The path of the asynchronous check in flight and its callback; clearing them drops its
     * result.
     */
    public static String pendingCheck;
    public static ResultCallback pendingCallback;

    public interface ResultCallback {
        void onResult(boolean valid);
    }

    public static boolean checkFile(String path, String tag) {
        boolean valid = isValid(new File(path));
        Log.d(TAG, "checkFile " + tag + " " + path + " -> " + valid);
        return valid;
    }

    private static boolean isValid(File file) {
        if (file.isFile()) {
            return file.length() > 0;
        }
        File[] children = file.listFiles();
        if (children == null || children.length == 0) {
            return false;
        }
        for (File child : children) {
            if (!isValid(child)) {
                return false;
            }
        }
        return true;
    }

    public static void checkFileAsync(final String path, final ResultCallback callback, final String tag) {
        synchronized (OfflineResChecker.class) {
            pendingCheck = path;
            pendingCallback = callback;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean valid = checkFile(path, tag);
                synchronized (OfflineResChecker.class) {
                    if (pendingCallback != callback || !path.equals(pendingCheck)) {
                        return;
                    }
                    pendingCheck = null;
                    pendingCallback = null;
                }
                callback.onResult(valid);
            }
        }, "OfflineResChecker").start();
    }

    /**
     * Whether the local copy of a page (its path relative to WebContent, query dropped) is valid.
     */
    public static boolean isResourceValid(String url, String relativePath) {
        String name = Uri.parse(relativePath).getPath();
        if (name == null) {
            return false;
        }
        return isValid(new File(OfflinePathConfig.webContentDir + name));
    }
}
