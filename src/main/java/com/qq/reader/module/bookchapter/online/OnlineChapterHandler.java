package com.qq.reader.module.bookchapter.online;

import android.os.Handler;

/**
 * What ChapterSyncManager needs of the one that syncs a book's chapters (ChapterSyncManager2): its
 * chapter data, and a new sync whose answer goes to the handler.
 */
public interface OnlineChapterHandler {
    ChapterBookInfo getChapterData();

    void syncChapterInfo(Handler handler);
}
