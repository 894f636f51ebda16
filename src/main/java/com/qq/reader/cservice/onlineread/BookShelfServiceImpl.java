/*
 * Implements shelf removal, lookup and listing against the mark database. removeMark drops any
 * download task for the mark's file path and then delegates to removeMarks. removeMarks stops
 * audio playback if a removed book is playing, submits a cloud delete for online books, and queues
 * a background database task. That task deletes the marks, optionally wipes their data and local
 * files, and then posts message 70001 with the removed list to the caller's Handler. isOnShelf and
 * getBookListJson read the same database on the calling thread.
 */
package com.qq.reader.cservice.onlineread;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.qq.reader.ReaderApplication;
import com.qq.reader.common.config.ReaderConfig;
import com.qq.reader.common.db.handle.DownloadTaskDbHandler;
import com.qq.reader.common.db.handle.MarkDbHandler;
import com.qq.reader.common.download.DownloadBookTask;
import com.qq.reader.common.download.task.DownloadManagerFactory;
import com.qq.reader.common.drm.DrmFileHelper;
import com.qq.reader.common.mark.Mark;
import com.qq.reader.core.readertask.TaskScheduler;
import com.qq.reader.core.readertask.tasks.ReaderDBTask;
import com.qq.reader.core.utils.FileUtils;
import com.qq.reader.cservice.cloud.CloudSyncManager;
import com.qq.reader.cservice.cloud.action.CloudAction;
import com.qq.reader.cservice.cloud.action.CloudDeleteBookAction;
import com.qq.reader.cservice.download.book.BookDownloadManager;
import com.qq.reader.plugin.audiobook.core.AudioBookCore;
import com.qq.reader.plugin.audiobook.core.SongInfo;
import com.tencent.mars.xlog.Log;

import format.epub.common.cache.EpubCacheHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class BookShelfServiceImpl implements BookShelfService {

    @Override
    public void removeMark(Mark mark, boolean isDeleteFile, Handler mHandler) {
        if (mark != null) {
            // The task is looked up by file path; when none is found, no download task is removed
            // and the mark goes straight to the list removal path.
            DownloadBookTask task = DownloadTaskDbHandler.getInstance().getTaskByPath(mark.getFilePath());
            BookDownloadManager downloader = (BookDownloadManager) DownloadManagerFactory.findManager(1001);
            if (task != null) {
                downloader.removeTask(task);
            }
            // Wrapping the single mark in a list lets single and bulk removal share one code path.
            List<Mark> selectedMark = new ArrayList<>();
            selectedMark.add(mark);
            removeMarks(selectedMark, isDeleteFile, mHandler);
        }
    }

    @Override
    public void removeMarks(List<Mark> selectedMark, boolean isDeleteFile, Handler mHandler) {
        final List<Mark> localMarks = new ArrayList<>();
        final List<Long> netBookIds = new ArrayList<>();
        // The current song is read once before the loop, so every audio mark is compared against
        // the same playing book. A failure only logs and leaves songInfo null, which disables the
        // stop check.
        SongInfo songInfo = null;
        if (AudioBookCore.AudioBookCoreHolder != null) {
            try {
                songInfo = AudioBookCore.AudioBookCoreHolder.getCurrentSong();
            } catch (Exception e) {
                Log.printErrStackTrace("AbsBaseBookListFragment", e, null, null);
                ThrowableExtension.printStackTrace(e);
            }
        }
        // Every selected mark goes into localMarks, but only online books add their id to the
        // cloud delete list. Example: two marks, one of them online with id 42, give a localMarks
        // of size 2 and a netBookIds of [42].
        for (Mark mark : selectedMark) {
            localMarks.add(mark);
            if (mark.isOnlineBook()) {
                netBookIds.add(mark.getBookId());
            }
            // type 4 is an audio book: stop playback if it is the one being removed
            if (mark.getBookType() == 4) {
                if (songInfo != null && songInfo.getBookId() == mark.getBookId()) {
                    AudioBookCore.stopPlaying(ReaderApplication.getInstance().getApplicationContext());
                }
            }
        }
        // The cloud delete is submitted on the calling thread before the database task is queued,
        // so it is sent whether or not the later database delete succeeds.
        syncRemovedIds(netBookIds);
        // Database and file work runs through the TaskScheduler instead of the caller's thread;
        // the task captures localMarks, selectedMark and the Handler.
        ReaderDBTask task = new ReaderDBTask() {

            @Override
            public void run() {
                // Data and file cleanup happens only when the database delete reports success,
                // while the Handler message below is sent in either case.
                if (MarkDbHandler.getInstance().deleteMarks(localMarks)) {
                    if (isDeleteFile) {
                        MarkDbHandler.getInstance().clearMarkData(localMarks);
                        for (Mark mark : localMarks) {
                            // The cover, the book file and the two DRM side files are removed only
                            // when the file path is non-empty. The online-read cleaner still runs
                            // for every mark.
                            if (!TextUtils.isEmpty(mark.getFilePath())) {
                                FileUtils.forceDeleteFile(new File(mark.getCoverPath()));
                                FileUtils.forceDeleteFile(new File(mark.getFilePath()));
                                FileUtils.forceDeleteFile(new File(DrmFileHelper.getKeyFilePath(mark.getFilePath())));
                                FileUtils.forceDeleteFile(new File(DrmFileHelper.getInfoFilePath(mark.getFilePath())));
                                EpubCacheHelper.clearCache(mark.getFilePath());
                            }
                            OnlineReadCleaner.clearBook(ReaderApplication.getInstance().getApplicationContext(), mark);
                        }
                        // CHM books also leave a folder under the CHM temp directory, named after
                        // the book name, which is deleted recursively when it exists.
                        for (Mark mark : selectedMark) {
                            if (!TextUtils.isEmpty(mark.getFilePath()) && mark.getFilePath().toLowerCase(Locale.CHINA)
                                    .endsWith(".chm")) {
                                String tmpDir = ReaderConfig.chmTempDirPath + mark.getBookName() + "/";
                                File tmpFileDir = new File(tmpDir);
                                if (tmpFileDir.exists()) {
                                    FileUtils.deleteRecursively(tmpFileDir);
                                }
                            }
                        }
                    }
                }
                // msg.obj carries localMarks, so the receiver gets every selected mark whether or
                // not the database delete succeeded.
                if (mHandler != null) {
                    Message msg = mHandler.obtainMessage();
                    msg.obj = localMarks;
                    msg.what = 70001;
                    mHandler.sendMessage(msg);
                }
            }

        };
        TaskScheduler.getInstance().addTask(task);
    }

    /**
     * An empty list sends nothing. The request code is this instance's hash code, which ties the
     * cloud action to this service object.
     */
    public void syncRemovedIds(List<Long> netBookIds) {
        if (netBookIds.size() > 0) {
            CloudAction syncBooks = new CloudDeleteBookAction(netBookIds);
            syncBooks.setRequestCode(this.hashCode());
            CloudSyncManager.getInstance(ReaderApplication.getInstance().getApplicationContext()).submit(syncBooks, false, null);
        }
    }

    @Override
    public boolean isOnShelf(long bookId) {
        // The numeric id is turned into a string key for the query, and any stored mark counts as
        // being on the shelf.
        return MarkDbHandler.getInstance().queryMark(bookId + "") != null;
    }

    @Override
    public String getBookListJson() {
        // Builds {"bookList":[{"id","bookName","author"},...]} from every stored mark, in database
        // order. An empty database gives an empty array, and any exception makes the method return
        // null.
        List<Mark> list = MarkDbHandler.getInstance().getAllMarks();
        JSONObject jsonObject = new JSONObject();
        JSONArray jsonArray = new JSONArray();
        try {
            int size = list.size();
            for (int i = 0; i < size; i++) {
                Mark mark = list.get(i);
                JSONObject obj = new JSONObject();
                obj.put("id", mark.getBookId());
                obj.put("bookName", mark.getBookName());
                obj.put("author", mark.getAuthor());
                jsonArray.put(obj);
            }
            jsonObject.put("bookList", jsonArray);
            return jsonObject.toString();
        } catch (Exception e) {
        }
        return null;
    }
}
