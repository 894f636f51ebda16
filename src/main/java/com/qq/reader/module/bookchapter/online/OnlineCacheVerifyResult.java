package com.qq.reader.module.bookchapter.online;

import android.util.SparseArray;

import com.qq.reader.common.mark.OnlineChapter;

import java.io.Serializable;
import java.util.HashMap;

/**
 * The outcome of comparing a book's old and new chapter lists (ChapterSyncManager.cleanChapterCache):
 * the new list's time stamp, the old chapters whose cache was dropped (by chapter id), and the new
 * chapter id of each chapter uuid.
 */
public class OnlineCacheVerifyResult implements Serializable {
    public long mChapterListTimeStamp;
    public HashMap<String, OnlineChapter> oldNeedDelChapterMap;
    public transient SparseArray<Integer> newUUIDSparseArray;
}
