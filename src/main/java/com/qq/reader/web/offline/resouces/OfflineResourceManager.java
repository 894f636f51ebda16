/*
 * Drives the offline web-content update cycle: checkResourceUpdate queues a version task carrying
 * this manager's handler, and a message with what 2 holding an OfflineResource starts a download.
 * The downloaded stream goes to the temp zip, is unpacked as a full or incremental update, is
 * validated with OfflineResChecker, and on success is passed to OfflineResourceLoader. Failures
 * are re-posted as message 2 after 3000 ms while retryCount is below 2. Both apply methods hold
 * the same lock object, and onResult deletes invalid content and then posts message 1 to reload.
 */
package com.qq.reader.web.offline.resouces;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.qq.reader.core.readertask.TaskScheduler;
import com.qq.reader.core.readertask.tasks.NetTaskListener;
import com.qq.reader.core.readertask.tasks.ReaderProtocolTask;
import com.qq.reader.core.utils.FileUtils;
import com.qq.reader.core.utils.WeakHandler;
import com.qq.reader.web.job.JobConfig;
import com.qq.reader.web.job.JobScheduleManager;
import com.qq.reader.web.offline.config.OfflineConfig;
import com.qq.reader.web.offline.config.OfflinePathConfig;
import com.tencent.mars.xlog.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.zip.ZipException;

public class OfflineResourceManager implements Handler.Callback, OfflineResChecker.ResultCallback {
    /**
     * volatile lets the double-checked lazy creation in getInstance publish a fully constructed
     * instance to other threads.
     */
    private static volatile OfflineResourceManager instance;
    /**
     * Shared by every download this manager starts; each retry increments it, and retries stop
     * once it reaches 2.
     */
    private int retryCount = 0;
    private int downloadCount = 0;
    private Object lock = new Object();
    /**
     * Messages 1 and 2 sent through this handler come back to handleMessage.
     */
    private WeakHandler handler = new WeakHandler(this);

    public OfflineResourceManager() {
        // Creating the manager also schedules a job with JobScheduleManager, using job id 1 and
        // network type 2.
        final JobConfig config = new JobConfig.Builder()
                .setJobId(1)
                .setNetworkType(2)
                .build();
        JobScheduleManager.schedule(config);
    }

    public static OfflineResourceManager getInstance() {
        if(instance == null) {
            synchronized(OfflineResourceManager.class) {
                if(instance == null) {
                    instance = new OfflineResourceManager();
                }
            }
        }

        return instance;
    }

    // 检查离线资源更新
    public synchronized void checkResourceUpdate() {
        Log.d("OfflineResourceManager", "checkResourceUpdate");
        reloadResources();
    }

    // 异步校验离线资源，结果回调到 onResult
    public void requestResourceCheck() {
        // The result of the check reaches onResult, which always ends by posting a reload.
        OfflineResChecker.checkFileAsync(OfflinePathConfig.webContentDir, this, "88");
    }

    // 校验所有离线资源文件
    private boolean allFilesValid() {
        List<String> files = getResourceFiles();
        boolean result = true;

        // Returns false at the first path that fails the check; an empty list would make the
        // method return true.
        for(Iterator<String> iterator = files.iterator(); iterator.hasNext();) {
            String file = iterator.next();
            // 使用 OfflineResChecker 的同步检查方法来验证每个文件
            boolean isValid = OfflineResChecker.checkFile(file, "88");
            if (!isValid) {
                return false;
            }
        }
        return result;
    }

    private ArrayList<String> getResourceFiles() {
        ArrayList<String> files = new ArrayList<>();
        // 只对webContent进行校验
        files.add(OfflinePathConfig.webContentDir);
        return files;
    }

    // 开始下载离线文件（全量或增量）
    private synchronized void startDownload(OfflineResource offlineResource) {
        OfflineDownloadTask downloadTask = new OfflineDownloadTask();
        downloadTask.registerNetTaskListener(new NetTaskListener() {
            @Override
            public void onReceiveData(ReaderProtocolTask task, InputStream stream, long length) {
                // The response body is written to the temp zip first; if that write fails,
                // unpacking is skipped and applied stays false.
                boolean saved = saveDownloadedStream(stream);
                boolean applied = false;
                if(saved) {
                    // 重置文件校验状态
                    OfflineResChecker.pendingCheck = null;
                    OfflineResChecker.pendingCallback = null;

                    // Type 0 selects the full update; any other value, including the unset -1,
                    // takes the incremental path.
                    if(offlineResource.type == 0) {
                        applied = applyFullUpdate();
                        Log.d("OfflineResourceManager", "all update");
                        Log.d("OfflineTest", "全量更新");
                    } else {
                        applied = applyIncrementalUpdate();
                        Log.d("OfflineTest", "增量更新");
                    }
                }

                if(applied) {
                    Log.d("OfflineResourceManager", "download finish");
                    Log.d("OfflineTest", "离线文件下载成功");

                    // Only after a successful apply is the resource handed to the loader and the
                    // current time stored as the update time.
                    OfflineResourceLoader.getInstance().load(offlineResource);
                    OfflineConfig.setUpdateTime(System.currentTimeMillis());
                }

                if(!applied || !saved) {
                    Log.d("OfflineTest", "错误原因：下载情况：" + saved + ",解压情况：" + applied);
                    // With retryCount at 0, the first failure posts a retry and sets it to 1, and
                    // the second sets it to 2. A third failure posts nothing, so the shared
                    // counter allows two retries in total.
                    if(retryCount < 2) {
                        Log.d("OfflineResourceManager", "download fail retry" + retryCount);
                        Log.d("OfflineTest", "下载失败重试");
                        Message message = Message.obtain();
                        message.what = 2;
                        message.obj = offlineResource;
                        handler.sendMessageDelayed(message, 3000L);
                        ++retryCount;
                    }
                }
            }

            @Override
            public void onError(ReaderProtocolTask task, Exception error) {
                // A network error uses the same delayed re-post and the same shared counter as a
                // failed save or apply.
                if(retryCount < 2) {
                    Message message = Message.obtain();
                    message.what = 2;
                    message.obj = offlineResource;
                    handler.sendMessageDelayed(message, 3000L);
                    ++retryCount;
                }
            }
        });
        // The URL comes from fullVersion for type 0 and from incrementalVersion for type 1;
        // getFilePath prefixes the stored downloadUrl with OfflineResourcePaths.baseDir.
        if(offlineResource.type == 0 && !TextUtils.isEmpty(offlineResource.fullVersion.getFilePath())) {
            downloadTask.setUrl(offlineResource.fullVersion.getFilePath());
        } else if(offlineResource.type == 1 && !TextUtils.isEmpty(offlineResource.incrementalVersion.getFilePath())) {
            downloadTask.setUrl(offlineResource.incrementalVersion.getFilePath());
        }

        TaskScheduler.getInstance().addTask(downloadTask);
    }

    // 应用增量更新
    private boolean applyIncrementalUpdate() {
        synchronized(this.lock) {
            try {
                boolean result;
                // The patch is unpacked into tmpAdditionDir, the live webContentDir is copied into
                // tmpDir, and the patch files are then moved over that copy. Files in the patch
                // replace their old versions, while files it does not touch survive.
                FileUtils.unzipFile(OfflinePathConfig.tempZipPath, OfflinePathConfig.tmpAdditionDir + "/");
                File tmpDir = new File(OfflinePathConfig.tmpDir);
                File webContentDir = new File(OfflinePathConfig.webContentDir);
                FileUtils.copyFileOrDir(webContentDir, tmpDir);
                if(tmpDir != null && tmpDir.exists()) {
                    this.moveFilesRecursive(OfflinePathConfig.tmpAdditionDir);
                    // The merged copy is validated before it replaces anything, so a bad patch
                    // leaves the live content in place. Once retries are exhausted, the live
                    // directory is removed as well.
                    boolean isValid = OfflineResChecker.checkFile(OfflinePathConfig.tmpDir, "88");
                    if (isValid) {
                        result = true;
                        FileUtils.deleteRecursively(new File(OfflinePathConfig.webContentDir));
                        // The old directory is deleted first because File.renameTo onto an
                        // existing directory may fail.
                        tmpDir.renameTo(new File(OfflinePathConfig.webContentDir));
                    } else {
                        Log.d("OfflineTest", "增量包处理错误日志：校验失败");
                        if(this.retryCount >= 2) {
                            FileUtils.deleteRecursively(new File(OfflinePathConfig.webContentDir));
                        }
                        result = false;
                    }
                } else {
                    result = false;
                }

                // The patch directory and any leftover tmpDir are removed on both outcomes.
                FileUtils.deleteRecursively(new File(OfflinePathConfig.tmpAdditionDir));
                FileUtils.deleteRecursively(tmpDir);
                return result;
            } catch (ZipException e) {
                ThrowableExtension.printStackTrace(e);
                Log.d("OfflineTest", "增量包处理错误日志：" + e.getMessage());
                return false;
            } catch (IOException e) {
                ThrowableExtension.printStackTrace(e);
                Log.d("OfflineTest", "增量包处理错误日志：" + e.getMessage());
                return false;
            } finally {
                // The temp zip is removed on success, failure and exception alike.
                File tempZip = new File(OfflinePathConfig.tempZipPath);
                if(tempZip.exists()) {
                    tempZip.delete();
                }
            }
        }
    }

    // 将增量包解压目录中的文件移动到临时目录，覆盖同名文件
    private void moveFilesRecursive(String dirPath) {
        File dir = new File(dirPath);
        File[] children = dir.listFiles();
        if(children != null) {
            int count = children.length;

            for(int i = 0; i < count; ++i) {
                File child = children[i];
                if(child.isFile()) {
                    Log.i("OfflineResourceManager", child.toString());
                    // The target path comes from string replacement. For example, with
                    // tmpAdditionDir "/x/add" and tmpDir "/x/tmp", "/x/add/js/a.js" maps to
                    // "/x/tmp/js/a.js", and mkdirs creates "/x/tmp/js" when it is missing.
                    String targetPath = child.toString().replace(OfflinePathConfig.tmpAdditionDir, OfflinePathConfig.tmpDir);
                    File target = new File(targetPath);
                    target.getParentFile().mkdirs();
                    target.deleteOnExit();
                    child.renameTo(target);
                } else if(child.isDirectory()) {
                    String childPath = child.getAbsolutePath();
                    // Directories are walked depth-first and only files are moved, so empty
                    // directories in the patch are not recreated.
                    this.moveFilesRecursive(childPath);
                }
            }
        }

    }

    // 应用全量更新
    private boolean applyFullUpdate() {
        synchronized(this.lock) {
            try {
                boolean result;
                // The full package unpacks straight into tmpDir, which becomes webContentDir once
                // the old directory is out of the way.
                FileUtils.unzipFile(OfflinePathConfig.tempZipPath, OfflinePathConfig.tmpDir + "/");
                File webContentDir = new File(OfflinePathConfig.webContentDir);
                File tmpDir = new File(OfflinePathConfig.tmpDir);
                // This evaluates as (webContentDir is non-null and missing) or (the rename to
                // deleteDir succeeded). If neither holds, the swap is skipped and the old content
                // stays.
                if(webContentDir != null && !webContentDir.exists() || webContentDir.renameTo(new File(OfflinePathConfig.deleteDir))) {
                    tmpDir.renameTo(new File(OfflinePathConfig.webContentDir));
                    FileUtils.deleteRecursively(new File(OfflinePathConfig.deleteDir));
                }

                // Validation runs on webContentDir after the swap, so a failing package is removed
                // from the live location.
                boolean allValid = this.allFilesValid();
                if(allValid) {
                    result = true;
                } else {
                    FileUtils.deleteRecursively(new File(OfflinePathConfig.webContentDir));
                    Log.d("OfflineTest", "全量包处理错误日志：校验失败");
                    result = false;
                }
                return result;
            } catch (ZipException e) {
                ThrowableExtension.printStackTrace(e);
                Log.d("OfflineTest", "全量包处理错误日志：" + e.getMessage());
                return false;
            } catch (IOException e) {
                ThrowableExtension.printStackTrace(e);
                Log.d("OfflineTest", "全量包处理错误日志：" + e.getMessage());
                return false;
            } finally {
                File tempZip = new File(OfflinePathConfig.tempZipPath);
                if(tempZip.exists()) {
                    tempZip.delete();
                }
            }
        }
    }

    private synchronized void reloadResources() {
        TaskScheduler.getInstance().addTask(new OfflineVersionTask(handler));
    }

    // 保存下载的文件
    private boolean saveDownloadedStream(InputStream inputStream) {
        // Any earlier file at the temp zip path is deleted so the stream is written into a fresh
        // file.
        String path = OfflinePathConfig.tempZipPath;
        File file = new File(path);
        if(file.exists()) {
            file.delete();
        }

        try {
            // A failure here is only logged; the FileOutputStream below opens the path itself and
            // throws if it cannot.
            if(FileUtils.ensureDir(file.getParentFile())) {
                file.createNewFile();
            }
        } catch (IOException e) {
            ThrowableExtension.printStackTrace(e);
            Log.d("OfflineTest", "下载错误日志：" + e.getMessage());
        }

        FileOutputStream outputStream = null;
        try {
            outputStream = new FileOutputStream(path);
            byte[] buffer = new byte[40960];
            int length = 0;
            // Copies in 40960-byte chunks until read returns -1 at the end of the stream, writing
            // only the bytes actually read each time.
            while (length != -1) {
                length = inputStream.read(buffer, 0, buffer.length);
                if (length != -1) {
                    outputStream.write(buffer, 0, length);
                }
            }
            outputStream.flush();
            outputStream.close();
            return true;
        } catch (FileNotFoundException e) {
            ThrowableExtension.printStackTrace(e);
            // The partial zip is deleted before failure is reported.
            file.delete();
            Log.d("OfflineTest", "下载错误日志：" + e.getMessage());
            return false;
        } catch (IOException e) {
            ThrowableExtension.printStackTrace(e);
            file.delete();
            Log.d("OfflineTest", "下载错误日志：" + e.getMessage());
            return false;
        } finally {
            if(outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                    ThrowableExtension.printStackTrace(e);
                    Log.d("OfflineTest", "下载错误日志：" + e.getMessage());
                }
            }
        }
    }

    @Override
    public void onResult(boolean valid) {
        if (!valid) {
            Log.d("OfflineResourceManager", "offline file is invalid");
            // An invalid check removes the live web content entirely before the reload is posted.
            FileUtils.deleteRecursively(new File(OfflinePathConfig.webContentDir));
        }
        // 无论校验结果如何，都重新加载离线资源
        handler.sendEmptyMessage(1);
    }

    @Override
    public boolean handleMessage(Message message) {
        boolean handled = false;
        // Returning false for any other code lets the handler treat the message as unhandled.
        switch (message.what) {
            case 1: // 重新加载离线资源
                this.reloadResources();
                handled = true;
                break;

            case 2: // 开始下载
                // The message object must be an OfflineResource, since startDownload takes it as
                // the resource to fetch.
                this.startDownload((OfflineResource)message.obj);
                handled = true;
        }

        return handled;
    }
}
