package com.qq.reader.cservice.download.book;

import android.content.Context;

import com.qq.reader.common.download.DownloadBookTask;
import com.qq.reader.common.download.TaskStateEnum;
import com.qq.reader.common.paths.StoragePaths;
import com.qq.reader.common.utils.FileNameUtils;
import com.qq.reader.core.http.HttpManager;
import com.qq.reader.core.readertask.TaskScheduler;
import com.qq.reader.core.readertask.tasks.ReaderIOTask;
import com.qq.reader.core.utils.FileUtils;
import com.tencent.mars.xlog.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The downloads of online book files, one task per book name. A task's file is fetched into
 * "[file].tmp" (Started), is Finished when complete, then Installing while it is renamed to its
 * file path and InstallCompleted once there; a failed fetch is Failed, a cancelled one Paused.
 */
public class BookDownloadManager {
    private static final String TAG = "BookDownloadManager";

    private final Map<String, DownloadBookTask> tasks = new LinkedHashMap<String, DownloadBookTask>();
    private final Map<DownloadBookTask, Call> running = new HashMap<DownloadBookTask, Call>();
    private Context context;

    public boolean isInitialized() {
        return context != null;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext();
        FileUtils.ensureDir(new File(StoragePaths.booksDir));
    }

    /** The task of the book with this name, or null. */
    public synchronized DownloadBookTask getTask(String name) {
        return tasks.get(name);
    }

    public synchronized List<DownloadBookTask> getTasks() {
        return new ArrayList<DownloadBookTask>(tasks.values());
    }

    /** Whether the books directory holds a file of this name ("[book name].[format]"). */
    public boolean isFileExists(String fileName) {
        return new File(StoragePaths.booksDir,
                FileNameUtils.removeInvalidFileChars(new StringBuffer(fileName))).exists();
    }

    /**
     * Adds the task and starts it; false when a task of the same book name is already there.
     */
    public synchronized boolean createTask(DownloadBookTask task) {
        if (tasks.containsKey(task.getName())) {
            return false;
        }
        tasks.put(task.getName(), task);
        start(task);
        return true;
    }

    /**
     * Fetches the task's file again, in place of the book's task held before.
     */
    public synchronized void restartTask(DownloadBookTask task) {
        DownloadBookTask old = tasks.remove(task.getName());
        if (old != null) {
            stop(old);
        }
        tasks.put(task.getName(), task);
        start(task);
    }

    /** Stops the book's running fetch; its task stays, Paused. */
    public synchronized void cancelTask(DownloadBookTask task) {
        DownloadBookTask held = tasks.get(task.getName());
        if (held != null) {
            stop(held);
        }
        stop(task);
    }

    /** Stops the task and forgets it; a downloaded file stays. */
    public synchronized void removeTask(DownloadBookTask task) {
        DownloadBookTask held = tasks.remove(task.getName());
        if (held != null) {
            stop(held);
        }
        stop(task);
    }

    private void stop(DownloadBookTask task) {
        Call call = running.remove(task);
        if (call != null) {
            call.cancel();
        }
        if (!task.hasFinish()) {
            task.setState(TaskStateEnum.Paused);
        }
    }

    private void start(final DownloadBookTask task) {
        task.setState(TaskStateEnum.Started);
        final Call call = HttpManager.getInstance().getClient()
                .newCall(new Request.Builder().url(task.getUrl()).build());
        running.put(task, call);
        TaskScheduler.getInstance().addTask(new ReaderIOTask() {
            @Override
            public void run() {
                super.run();
                fetch(task, call);
            }
        });
    }

    private void fetch(DownloadBookTask task, Call call) {
        File target = new File(task.getFilePath());
        File tmp = new File(task.getFilePath() + ".tmp");
        FileUtils.ensureDir(target.getParentFile());
        try (Response response = call.execute()) {
            if (!response.isSuccessful()) {
                throw new java.io.IOException("HTTP " + response.code() + " for " + task.getUrl());
            }
            try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(tmp)) {
                byte[] buf = new byte[8192];
                int n;
                while ((n = in.read(buf)) != -1) {
                    out.write(buf, 0, n);
                }
            }
        } catch (Exception e) {
            synchronized (this) {
                // A cancelled fetch was already set Paused by stop().
                if (running.get(task) == call) {
                    running.remove(task);
                    tmp.delete();
                    task.setState(TaskStateEnum.Failed);
                    Log.e(TAG, "download failed " + task.getName() + " " + e);
                } else if (!running.containsKey(tasks.get(task.getName()))) {
                    tmp.delete();
                }
            }
            return;
        }
        synchronized (this) {
            if (running.get(task) != call) {
                if (!running.containsKey(tasks.get(task.getName()))) {
                    tmp.delete();
                }
                return;
            }
            running.remove(task);
            task.setState(TaskStateEnum.Finished);
        }
        task.setState(TaskStateEnum.Installing);
        target.delete();
        task.setState(tmp.renameTo(target) ? TaskStateEnum.InstallCompleted : TaskStateEnum.Failed);
        Log.d(TAG, "downloaded " + task.getName() + " state " + task.getState());
    }
}
