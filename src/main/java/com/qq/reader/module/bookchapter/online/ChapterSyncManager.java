/*
 * Keeps a book's cached online chapters in line with a freshly fetched chapter list, and reports
 * how that went. reportChapterOverSync compares the chapter's directory timestamp with the one
 * held by the OnlineChapterHandler passed to the constructor, and asks that handler to resync when
 * they differ. cleanChapterCache runs on a background IO task. It compares the old and new lists
 * position by position, deletes stale chapter files, moves the bookmark through updateMarkChapter
 * (which relies on isChapterChanged), and broadcasts an OnlineCacheVerifyResult locally.
 * reportUserFeedback separately gathers outdated bookmarks into a JSON payload for a feedback
 * task.
 */
package com.qq.reader.module.bookchapter.online;

import android.content.Intent;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.SparseArray;

import com.qq.reader.ReaderApplication;
import com.qq.reader.common.config.ReaderConfig;
import com.qq.reader.common.db.handle.MarkDbHandler;
import com.qq.reader.common.mark.Mark;
import com.qq.reader.common.mark.OnlineChapter;
import com.qq.reader.common.monitor.EventMonitor;
import com.qq.reader.common.readertask.protocol.ChapterUserFeedBackTask;
import com.qq.reader.common.utils.BookFileUtils;
import com.qq.reader.core.readertask.TaskScheduler;
import com.qq.reader.core.readertask.tasks.ReaderDBTask;
import com.qq.reader.core.readertask.tasks.ReaderIOTask;
import com.tencent.mars.xlog.Log;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ChapterSyncManager {

    /**
     * 操作类
     */
    private OnlineChapterHandler operator = null;

    /**
     * 构造函数
     */
    public ChapterSyncManager(OnlineChapterHandler hander){
        operator = hander;
    }

    /**
     * 校验章节目录时间戳，不一致时同步章节信息，并上报同步结果
     */
    public void reportChapterOverSync(OnlineChapter ochapter,Handler handler) {
        long timeStamp = ochapter.getChapterDirTimeStamp();
        ChapterBookInfo onlineBookOperator = operator.getChapterData();
        // With no chapter data there is nothing to compare, so the method returns without
        // reporting any stat.
        if(onlineBookOperator == null) {
            return;
        }
        long dataTimeStamp = onlineBookOperator.getChapterTimeStamp();
        // A zero on either side counts as an unknown stamp rather than a mismatch. For example, 0
        // against 1500 reports success and skips the sync, while 1400 against 1500 triggers it.
        if(timeStamp == 0 || dataTimeStamp == 0 || timeStamp == dataTimeStamp) {
            EventMonitor.reportStat("event_chapter_over_sync", true, 0L, 0L, null);
            return;
        } else {
            operator.syncChapterInfo(handler);

            Map<String, String> pmData02 = new HashMap<String, String>();
            if (ochapter != null){
                pmData02.put("bid", String.valueOf(ochapter.getBookId()));
            }

            EventMonitor.reportStat("event_chapter_over_sync", false, 0L, 0L, pmData02);
        }
    }

    /**
     * 校验章节是否有更新
     */
    public static boolean isChapterChanged(OnlineChapter onlineChapter,
            OnlineChapter onlineChapterNew) {
        // True when both MD5 values are present and differ, or when a free chapter (price 0)
        // became paid. Price 0 to 5 gives true even with equal MD5 values, while 3 to 0 with
        // matching or missing MD5 gives false.
        if ((!TextUtils.isEmpty(onlineChapter.getChapterMD5())
                && !TextUtils.isEmpty(onlineChapterNew.getChapterMD5())
                && !onlineChapter.getChapterMD5()
                .equals(onlineChapterNew.getChapterMD5()))
                || (onlineChapter.getPrice() == 0 && onlineChapterNew
                .getPrice() > 0)) {
            return true;
        }
        return false;
    }

    /**
     * 对比章节缓存是否失效
     */
    public void cleanChapterCache(ChapterBookInfo onlineBookOperator,List<OnlineChapter> oldChapterList,
            List<OnlineChapter> newChapterList,final Handler handler) {
        ReaderIOTask cleanTask = new ReaderIOTask() {
            @Override
            public void run() {
                try {
                    // The lists are matched by position i, not by chapter id, so both lists must
                    // be in the same order for the comparison to hold.
                    int oldChapterSize = oldChapterList.size();
                    int newChapterSize = newChapterList.size();
                    OnlineCacheVerifyResult result = new OnlineCacheVerifyResult();
                    result.mChapterListTimeStamp = onlineBookOperator.getBookInfo().getChapterListTimeStamp();
                    result.oldNeedDelChapterMap = new HashMap<String, OnlineChapter>(oldChapterSize);
                    result.newUUIDSparseArray = onlineBookOperator.getBookInfo().getUuidIndexMap();
                    com.tencent.mars.xlog.Log.w("ChapterSync", "compareChapter ChapterListTimeStamp : " + result.mChapterListTimeStamp);
                    List <Integer> needDelChapterIds = new ArrayList<Integer>();
                    OnlineChapter oldChapter;
                    String bookId = onlineBookOperator.getBookId();
                    int maxOnlineChapterID = onlineBookOperator.getBookInfo().getMaxChapterId();
                    for (int i=0; i<oldChapterSize; i++) {
                        oldChapter = oldChapterList.get(i);
                        int chapterId = oldChapter.getChapterId();
                        // For example, with 10 old chapters, 8 new ones and a maximum online id of
                        // 8, old positions 8 and 9 are flagged here even when their ids are within
                        // range.
                        if (i >= newChapterSize || oldChapter.getChapterId() > maxOnlineChapterID) {
                            //超出新章节列表或超过在线最大章节id的章节缓存都要删除
                            String chapterPath = BookFileUtils.getChapterFilePath(bookId, chapterId);
                            File delChapterFile = new File(chapterPath);
                            // Only chapters whose file exists are queued for deletion, but every
                            // flagged chapter goes into the map. The bookmark update and broadcast
                            // below therefore still happen when nothing is on disk.
                            if (delChapterFile.exists()){
                                needDelChapterIds.add(chapterId);
                            }
                            result.oldNeedDelChapterMap.put(oldChapter.getChapterId() + "", oldChapter);
                        } else {
                            OnlineChapter newChapter = newChapterList.get(i);
                            // Same rule as isChapterChanged, except that only the new MD5 has to
                            // be non-empty for the MD5 comparison to apply.
                            if ((!TextUtils.isEmpty(newChapter.getChapterMD5())
                                    && !oldChapter.getChapterMD5()
                                    .equals(newChapter.getChapterMD5()))
                                    || (oldChapter.getPrice() == 0 && newChapter
                                    .getPrice() > 0)) {
                                String chapterPath = BookFileUtils.getChapterFilePath(bookId, chapterId);
                                File delChapterFile = new File(chapterPath);
                                if (delChapterFile.exists()) {
                                    needDelChapterIds.add(chapterId);
                                }
                                result.oldNeedDelChapterMap.put(oldChapter.getChapterId() + "", oldChapter);
                            }
                        }
                    }
                    BookFileUtils.deleteChapterFiles(onlineBookOperator.getBookId(), needDelChapterIds);
                    if (result.oldNeedDelChapterMap.size() > 0) {
                        // The bookmark is read only when at least one chapter was flagged. A book
                        // with no bookmark skips the update but still gets the broadcast.
                        Mark markInfo = MarkDbHandler.getInstance().getMark(bookId, true);
                        if (null != markInfo) {
                            updateMarkChapter(onlineBookOperator, markInfo, result);
                        }
                    }
                    if (result.oldNeedDelChapterMap.size() > 0) {
                        Intent sendBroadcast = new Intent();
                        sendBroadcast.setAction(ReaderConfig.syncChapterAction);
                        // Receivers registered for syncChapterAction on the local broadcast
                        // manager get the whole result, including the flagged old chapters keyed
                        // by chapter id as a string.
                        sendBroadcast.putExtra("syncresult", result);
                        LocalBroadcastManager.getInstance(ReaderApplication.getInstance()).sendBroadcast(sendBroadcast);
                    }
                    // The clean-cache stat counts as success only when no file had to be deleted.
                    if (needDelChapterIds.size() > 0) {
                        Map<String, String> pmData = new HashMap<String, String>();
                        if (onlineBookOperator != null) {
                            pmData.put("bid", onlineBookOperator.getBookId());
                        }
                        EventMonitor.reportStat("event_chapter_sync_clean_cache", false, 0L, 0L, pmData);
                    }else{
                        EventMonitor.reportStat("event_chapter_sync_clean_cache", true, 0L, 0L, null);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        };
        // The method returns as soon as the task is queued, before any file is touched.
        TaskScheduler.getInstance().addTask(cleanTask);
    }

    /**
     * handler中已有同步消息时不重复发送
     */
    public static void sendChapterSyncMessage(Handler handler){
        if(handler == null){
            return;
        }
        // Checking for a pending message first collapses repeated calls into one queued message.
        if(!handler.hasMessages(1248)){
            handler.sendEmptyMessage(1248);
        }
    }

    /**
     * 更新Mark中的章节id
     */
    public static boolean updateMarkChapter(ChapterBookInfo onlineBookOperator, Mark markInfo,
            OnlineCacheVerifyResult result) {
        boolean result1 = false;
        try {
            int markChapterid = markInfo.getChapterId();
            OnlineChapter oldChapter = result.oldNeedDelChapterMap.get(String.valueOf(markChapterid));
            int maxOnlineChapterID = onlineBookOperator.getBookInfo().getMaxChapterId();
            // When the bookmark's chapter was not flagged, nothing is saved and the method returns
            // false.
            if (oldChapter != null) {
                // The UUID is narrowed to int because SparseArray keys are ints. Its mapped value
                // becomes the bookmark's new chapter id.
                int uuid = (int) oldChapter.getUUID();
                SparseArray<Integer> newUUIDSparseArray = onlineBookOperator.getBookInfo().getUuidIndexMap();
                boolean find = false;
                if (newUUIDSparseArray != null) {
                    find = newUUIDSparseArray.get(uuid) != null;
                    if (find) {
                        markChapterid = newUUIDSparseArray.get(uuid);
                    }
                }
                if (find) { //新章节列表中找到了该章节的uuid,使用新的章节id
                    // For example, a UUID that now maps to 120 with a maximum online id of 118
                    // leaves the bookmark at 118. getChapter then reads that id as a 1-based
                    // position in the new list.
                    markChapterid = Math.min(markChapterid, maxOnlineChapterID);   //新章节id最多为在线最大章节id
                    result1 = isChapterChanged(oldChapter,
                            onlineBookOperator.getBookInfo().getChapter(markChapterid));
                } else {
                    // Both branches report a change. Only an id beyond the online maximum is
                    // moved, to that maximum.
                    if (markChapterid > maxOnlineChapterID) {
                        //书签章节id超过在线最大章节id,则定位到在线最大章节
                        markChapterid = maxOnlineChapterID;
                        result1 = true;
                    } else {
                        //书签章节id未超过在线最大章节id,则继续从该章节读起
                        result1 = true;
                    }
                }
                markInfo.setChapterId(markChapterid);
                MarkDbHandler.getInstance().saveMark(markInfo);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return result1;
    }

    /**
     * 上报最多两本过期书签的章节信息
     */
    public static void reportUserFeedback() {
        // Runs as a DB task because it reads every bookmark and loads chapter info for each
        // selected book.
        ReaderDBTask reportTask = new ReaderDBTask() {
            @Override
            public void run() {
                super.run();
                try {
                    List<Mark> marks = MarkDbHandler.getInstance().getAllMarks();
                    // At most two outdated bookmarks are examined. j counts every one examined,
                    // including those whose reload returns null, so fewer than two entries may be
                    // sent. With marks [outdated, current, outdated, outdated], the first and
                    // third are examined and the fourth is skipped.
                    int num = marks.size() >= 2 ? 2 : marks.size();
                    JSONObject jsonItem = new JSONObject();
                    JSONArray bookModles = new JSONArray();
                    int j = 0;
                    for (Mark mark : marks) {
                        if (j >= num) {
                            break;
                        }
                        boolean outDateMark = mark.isOutDate();
                        if (outDateMark) {
                            j++;
                            Mark markInfo = MarkDbHandler.getInstance().getMark(String.valueOf(mark.getBookId()), true);
                            if (markInfo != null) {
                                long bid = mark.getBookId();
                                int lastChapterId = markInfo.getChapterId();
                                int markChapterId = markInfo.getMaxChapterId();

                                // Book info is loaded only to read the chapter timestamp sent as
                                // cts. lc and mc come from the reloaded bookmark, and lastcname
                                // comes from the listed one.
                                ChapterBookInfo onlineBookOperator = new ChapterBookInfo(markInfo);
                                onlineBookOperator.loadBookInfo();
                                long cts = onlineBookOperator.getChapterTimeStamp();
                                JSONObject itemJson = new JSONObject();
                                itemJson.put("bid", bid);
                                itemJson.put("lc", lastChapterId);
                                itemJson.put("mc", markChapterId);
                                itemJson.put("cts", cts);
                                itemJson.put("lastcname", mark.getLastChapterName());
                                bookModles.put(itemJson);
                            }
                        }
                    }
                    jsonItem.put("data", bookModles);

                    ChapterUserFeedBackTask task = new ChapterUserFeedBackTask(null, jsonItem);
                    TaskScheduler.getInstance().addTask(task);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        };
        TaskScheduler.getInstance().addTask(reportTask);
    }
}
