package com.qq.reader.plugin;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.qq.reader.common.utils.PathConstants;
import com.tencent.mars.xlog.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * One plugin and its install state. States:
 * 1 not downloaded, 2 download queued or connecting, 3 receiving, 4 installed, 5 download paused
 * (part of the package on disk), 6 downloaded and not installed, 7 installed with a newer version
 * listed, 8 download or install failed.
 * Downloads run one at a time on the plugin download thread; listeners hear of every change on the
 * main thread. Subclasses call prepare() at the end of their constructor.
 */
public abstract class Plugin {
    private static final String TAG = "Plugin";
    private static final ExecutorService DOWNLOADER = Executors.newSingleThreadExecutor();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    protected final Context context;
    protected final PluginInfo info;
    private volatile int state = 1;
    private volatile boolean busy;
    private volatile boolean downloading;
    private volatile boolean waiting;
    private volatile boolean running;
    private volatile boolean canceled;
    private volatile int generation;
    private volatile int fetchGeneration;
    private volatile long downloadedBytes;
    private volatile long totalBytes;
    private PluginListener listener;

    protected Plugin(Context context, PluginInfo info) {
        this.context = context;
        this.info = info;
    }

    /**
     * The installed version, or null when the plugin is not installed.
     */
    protected abstract String getInstalledVersion();

    /**
     * Installs the downloaded package; false when it could not be installed.
     */
    protected abstract boolean install(File packageFile);

    /**
     * Removes the installed plugin.
     */
    protected abstract void uninstall();

    public PluginInfo getInfo() {
        return info;
    }

    public PluginInfo getPluginInfo() {
        return info;
    }

    public int getState() {
        return state;
    }

    /**
     * Works out the state from what is on disk. Does nothing while a download or install runs.
     */
    public void prepare() {
        if (running) {
            return;
        }
        String installed = getInstalledVersion();
        if (installed != null) {
            setState(installed.equals(info.getVersion()) ? 4 : 7);
        } else if (getPackageFile().exists()) {
            setState(6);
        } else if (getPartFile().exists()) {
            downloadedBytes = getPartFile().length();
            setState(5);
        } else {
            setState(1);
        }
    }

    /**
     * Downloads (or resumes) the package in states 1, 5, 7 and 8, installs it in state 6.
     */
    public synchronized void start() {
        if (running) {
            return;
        }
        switch (state) {
            case 1:
            case 5:
            case 7:
            case 8:
                download();
                break;
            case 6:
                installPackage();
                break;
            default:
                break;
        }
    }

    /**
     * Unloads the plugin: stops a running download and removes the installed plugin.
     */
    public synchronized void stop() {
        canceled = true;
        if (getInstalledVersion() != null) {
            uninstall();
        }
        running = false;
        waiting = false;
        prepare();
    }

    /**
     * Stops a running download and keeps what has arrived, so a later start resumes it.
     */
    public synchronized void unload() {
        canceled = true;
        running = false;
        waiting = false;
        prepare();
    }

    public synchronized void cancelDownload() {
        if (state == 2 || state == 3) {
            unload();
        }
    }

    public synchronized void retry() {
        running = false;
        if (getPackageFile().exists()) {
            installPackage();
        } else {
            download();
        }
    }

    /**
     * The screen that showed this plugin is gone: it hears no more events.
     */
    public void release() {
        listener = null;
    }

    public void setListener(PluginListener listener) {
        this.listener = listener;
    }

    public boolean isReady() {
        return state == 4;
    }

    public boolean isRunning() {
        return running;
    }

    public boolean isWaiting() {
        return waiting;
    }

    public boolean isBusy() {
        return busy;
    }

    public void setBusy(boolean busy) {
        this.busy = busy;
    }

    public boolean isDownloading() {
        return downloading;
    }

    /**
     * Marks a download of the plugin's icon as under way, so a screen starts only one.
     */
    public void setDownloading(boolean downloading) {
        this.downloading = downloading;
    }

    public long getDownloadedBytes() {
        return downloadedBytes;
    }

    public long getTotalBytes() {
        return totalBytes;
    }

    protected File getPackageFile() {
        return new File(PathConstants.pluginPath + "download/" + info.getId() + "_" + info.getVersion() + ".pkg");
    }

    private File getPartFile() {
        return new File(getPackageFile().getPath() + ".part");
    }

    private void setState(int newState) {
        state = newState;
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                PluginListener l = listener;
                if (l != null) {
                    l.onPluginStateChanged(info.getType(), true);
                }
            }
        });
    }

    private void download() {
        if (info.getDownloadUrl() == null || info.getDownloadUrl().length() == 0) {
            setState(8);
            return;
        }
        canceled = false;
        final int gen = ++generation;
        running = true;
        waiting = true;
        setState(2);
        DOWNLOADER.execute(new Runnable() {
            @Override
            public void run() {
                waiting = false;
                if (canceled || gen != generation) {
                    return;
                }
                setState(2);
                fetchGeneration = gen;
                boolean ok = fetch();
                if (canceled || gen != generation) {
                    return;
                }
                if (ok) {
                    running = false;
                    installPackage();
                } else {
                    running = false;
                    setState(8);
                }
            }
        });
    }

    /**
     * Downloads the package into the part file, resuming from its length, and renames it when complete.
     */
    private boolean fetch() {
        File part = getPartFile();
        part.getParentFile().mkdirs();
        HttpURLConnection conn = null;
        try {
            long have = part.exists() ? part.length() : 0;
            conn = (HttpURLConnection) new URL(info.getDownloadUrl()).openConnection();
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(15000);
            if (have > 0) {
                conn.setRequestProperty("Range", "bytes=" + have + "-");
            }
            int code = conn.getResponseCode();
            if (code != 200 && code != 206) {
                return false;
            }
            if (code == 200) {
                have = 0;
            }
            long length = conn.getContentLength();
            totalBytes = length > 0 ? have + length : 0;
            downloadedBytes = have;
            InputStream in = conn.getInputStream();
            FileOutputStream out = new FileOutputStream(part, have > 0);
            try {
                byte[] buffer = new byte[8192];
                int n;
                setState(3);
                while ((n = in.read(buffer)) != -1) {
                    if (canceled || fetchGeneration != generation) {
                        return false;
                    }
                    out.write(buffer, 0, n);
                    downloadedBytes += n;
                }
            } finally {
                out.close();
                in.close();
            }
            return part.renameTo(getPackageFile());
        } catch (Exception e) {
            Log.e(TAG, "download " + info.getId() + " " + e);
            return false;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    private void installPackage() {
        running = true;
        boolean ok = install(getPackageFile());
        running = false;
        if (ok) {
            getPackageFile().delete();
            setState(4);
        } else {
            setState(8);
        }
    }

    /**
     * Unpacks a zip package into dir; false when the package is not a readable zip.
     */
    protected static boolean unzip(File zip, File dir) {
        dir.mkdirs();
        boolean any = false;
        try {
            String root = dir.getCanonicalPath() + File.separator;
            ZipInputStream in = new ZipInputStream(new FileInputStream(zip));
            try {
                ZipEntry entry;
                byte[] buffer = new byte[8192];
                while ((entry = in.getNextEntry()) != null) {
                    File out = new File(dir, entry.getName());
                    if (!out.getCanonicalPath().startsWith(root)) {
                        return false;
                    }
                    any = true;
                    if (entry.isDirectory()) {
                        out.mkdirs();
                        continue;
                    }
                    out.getParentFile().mkdirs();
                    FileOutputStream fos = new FileOutputStream(out);
                    try {
                        int n;
                        while ((n = in.read(buffer)) != -1) {
                            fos.write(buffer, 0, n);
                        }
                    } finally {
                        fos.close();
                    }
                }
            } finally {
                in.close();
            }
        } catch (Exception e) {
            Log.e(TAG, "unzip " + zip + " " + e);
            return false;
        }
        return any;
    }
}
