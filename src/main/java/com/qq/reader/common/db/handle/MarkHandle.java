/*
 * Reads saved reading records from two SQLite sources and turns them into Mark objects.
 * getAllAutoMarks walks the caller's bookshelf table, newest added first, and maps each row's type
 * column to a kind of Mark. getAllOnlineTags opens its own database at StoragePaths.onlineDb
 * through the private helper and builds a map of chapter and auto-pay settings keyed by online id.
 * Both methods are static synchronized on this class, so within one process they never run at the
 * same time. On an exception each logs it and returns the rows gathered so far; only the bookshelf
 * path then calls DbErrorHandler.
 */
package com.qq.reader.common.db.handle;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.qq.reader.common.exception.DbErrorHandler;
import com.qq.reader.common.mark.Mark;
import com.qq.reader.common.mark.MarkFactory;
import com.qq.reader.common.paths.StoragePaths;
import com.qq.reader.core.db.BaseDbHelper;
import com.tencent.mars.xlog.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class MarkHandle {

    /**
     * Both schema hooks are empty, so opening through this helper creates and migrates nothing;
     * the online table must already exist or the query below throws.
     */
    private static class MarkDbHelper extends BaseDbHelper {
        public MarkDbHelper(String path, SQLiteDatabase.CursorFactory factory, int version) {
            super(path, factory, version);
        }

        @Override
        public void createTables(SQLiteDatabase db) {
        }

        @Override
        public void upgradeTables(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }

    /**
     * The caller owns db and this method never closes it, only the cursor; marks come back ordered
     * by add_time, newest first.
     */
    public static synchronized ArrayList<Mark> getAllAutoMarks(SQLiteDatabase db) {
        Cursor cursor = null;
        ArrayList<Mark> cMark = new ArrayList<>();
        try {
            // The getX index reads below depend on this column order, so inserting a column in the
            // middle shifts every later index.
            cursor = db.query("bookshelf", new String[]{"path", "name", "startpoint", "date", "percent", "description", "author", "time", "encoding", "type", 
            "length", "category", "newcontent", "truepagebytes", "truepagefont", "truepagecurpageindex", "add_time", "book_id", "update_time", "update_chapter", 
            "book_isfinished", "channel_id", "sortindex", "cover_url", "incloud", "downloadinfo", "lastread_chapter", "private_property"}, null, null, null, null, "add_time DESC");
            if (cursor.moveToFirst()) {
                do {
                    String mPath = cursor.getString(0);
                    String mName = cursor.getString(1);
                    String cPoint = cursor.getString(2);
                    // startpoint is stored as text; a null or non-numeric value makes parseLong
                    // throw, which is swallowed and leaves 0, so "1024" gives 1024 and "abc" gives
                    // 0.
                    long tempPoint = 0;
                    try {
                        tempPoint = Long.parseLong(cPoint);
                    } catch (Exception e2) {
                    }
                    String mDate = cursor.getString(3);
                    String mProgress = cursor.getString(4);
                    String mDesc = cursor.getString(5);
                    String mAuthor = cursor.getString(6);
                    long mTime = cursor.getLong(7);
                    int mEncoding = cursor.getInt(8);
                    int mType = cursor.getInt(9);
                    long mSize = cursor.getLong(10);
                    int mBookMarkType = cursor.getInt(11);
                    int hasNewContent = cursor.getInt(12);
                    // Any nonzero flag counts as new content, so a stored 2 also gives true.
                    boolean mHasNewContent = true;
                    if (hasNewContent == 0) {
                        mHasNewContent = false;
                    }
                    float truePageBytes = cursor.getFloat(13);
                    int truePageFont = cursor.getInt(14);
                    long trueCurPageIndex = cursor.getLong(15);
                    long mAddTime = cursor.getLong(16);
                    long mBookId = cursor.getLong(17);
                    long updateTime = cursor.getLong(18);
                    String updateChapter = cursor.getString(19);
                    int isFinished = cursor.getInt(20);
                    String channel_id = cursor.getString(21);
                    int sortIndex = cursor.getInt(22);
                    String coverUrl = cursor.getString(23);
                    int isLocalBook = cursor.getInt(24);
                    String downloadInfo = cursor.getString(25);
                    String lastreadChapter = cursor.getString(26);
                    int privateProperty = cursor.getInt(27);
                    // Rows lacking a path, name or date are skipped whatever their type, even for
                    // types whose Mark never uses the path.
                    if (mPath != null && mName != null && mDate != null) {
                        switch (mType) {
                            case 1:
                                Mark mAuto = new Mark();
                                // A type 1 row with a nonzero book_id becomes a Mark of type 3
                                // carrying that id; with book_id 0 it stays type 1 and no id is
                                // set.
                                if (0 != mBookId) {
                                    mAuto.setType(3).setBookId(mBookId);
                                } else {
                                    mAuto.setType(1);
                                }
                                // true ^ (privateProperty == 1) is public unless private_property
                                // is exactly 1, so 0 or 2 both give a public mark.
                                mAuto.setPath(mPath).setLength(mSize).setName(mName).setStartPoint(tempPoint).setPercent(mProgress).setDescription(mDesc).setAuthor(mAuthor).setEncoding(mEncoding).setCategory(mBookMarkType).setHasNewContent(mHasNewContent).setAddTime(mAddTime).setUpdateTime(updateTime).setUpdateChapter(updateChapter).setFinished(isFinished).setChannelId(channel_id).setSortIndex(sortIndex).setDownloadInfo(downloadInfo).setLastReadChapter(lastreadChapter).setPublic(true ^ (privateProperty == 1));
                                cMark.add(mAuto);
                                break;
                            case 2:
                                Mark mediaMark = new Mark();
                                // Type 2 rows become type 11 marks; no path is set on them.
                                mediaMark.setType(11).setBookId(mBookId).setLength(mSize).setName(mName).setStartPoint(tempPoint).setPercent(mProgress).setDescription(mDesc).setAuthor(mAuthor).setEncoding(mEncoding).setCategory(mBookMarkType).setHasNewContent(mHasNewContent).setAddTime(mAddTime).setUpdateTime(updateTime).setUpdateChapter(updateChapter).setFinished(isFinished).setChannelId(channel_id).setSortIndex(sortIndex).setDownloadInfo(downloadInfo).setLastReadChapter(lastreadChapter).setPublic(true ^ (privateProperty == 1));
                                cMark.add(mediaMark);
                                break;
                            case 3:
                                Mark mBookLogo = new Mark();
                                // Type 3 rows keep their path and set hasTime when the time column
                                // is above 0, but no length is set.
                                mBookLogo.setPath(mPath).setName(mName).setType(3).setCategory(mBookMarkType).setBookId(mBookId).setDownloadInfo(downloadInfo).setStartPoint(tempPoint).setPercent(mProgress).setDescription(mDesc).setAuthor(mAuthor).setHasTime(mTime > 0 ? true : false).setEncoding(mEncoding).setCategory(mBookMarkType).setHasNewContent(mHasNewContent).setAddTime(mAddTime).setUpdateTime(updateTime).setUpdateChapter(updateChapter).setFinished(isFinished).setChannelId(channel_id).setSortIndex(sortIndex).setDownloadInfo(downloadInfo).setLastReadChapter(lastreadChapter).setPublic(true ^ (privateProperty == 1));
                                cMark.add(mBookLogo);
                                break;
                            case 4:
                                Mark mAutoMark = new Mark();
                                // Type 4 rows become type 2 marks; !(privateProperty == 1) gives
                                // the same public flag as the XOR form used elsewhere.
                                mAutoMark.setType(2).setBookId(mBookId).setLength(mSize).setName(mName).setStartPoint(tempPoint).setPercent(mProgress).setDescription(mDesc).setAuthor(mAuthor).setEncoding(mEncoding).setCategory(mBookMarkType).setHasNewContent(mHasNewContent).setAddTime(mAddTime).setUpdateTime(updateTime).setUpdateChapter(updateChapter).setFinished(isFinished).setChannelId(channel_id).setSortIndex(sortIndex).setDownloadInfo(downloadInfo).setLastReadChapter(lastreadChapter).setPublic(!(privateProperty == 1));
                                cMark.add(mAutoMark);
                                break;
                            // Rows of type 7, 9 or 10, or any unlisted type, are dropped from the
                            // result.
                            case 7:
                            case 9:
                            case 10:
                            default:
                                break;
                            case 8:
                                // Type 8 marks are built by the factory from book id and name, so
                                // startpoint, percent, path and length from the row are not
                                // applied.
                                Mark bookMark = MarkFactory.createFromTextAt(mBookId, mName);
                                bookMark.setHasNewContent(mHasNewContent).setAuthor(mAuthor).setHasTime(mTime > 0 ? true : false).setAddTime(mAddTime).setBookId(mBookId).setCategory(mBookMarkType).setUpdateTime(updateTime).setUpdateChapter(updateChapter).setFinished(isFinished).setChannelId(channel_id).setSortIndex(sortIndex).setDownloadInfo(downloadInfo).setLastReadChapter(lastreadChapter).setPublic(true ^ (privateProperty == 1));
                                cMark.add(bookMark);
                                break;
                        }
                    }
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            // Logs the failure, then closes the cursor, asks DbErrorHandler to recover and returns
            // the marks read before the error; if logging itself throws, the same cleanup runs and
            // that throwable propagates.
            try {
                Log.printErrStackTrace("BookmarkHandle", e, null, null);
                Log.e("DB", "getAllAutoMarkDB with exception: " + e.toString());
            } catch (Throwable th) {
                if (cursor != null) {
                    cursor.close();
                }
                DbErrorHandler.getInstance().recoverDb(0);
                throw th;
            }
            if (cursor != null) {
                cursor.close();
            }
            DbErrorHandler.getInstance().recoverDb(0);
            return cMark;
        } catch (Throwable th) {
            // Errors that are not Exceptions still close the cursor and trigger recovery before
            // being rethrown.
            if (cursor != null) {
                cursor.close();
            }
            DbErrorHandler.getInstance().recoverDb(0);
            throw th;
        }
        // Reached only when every row was read without an exception: the cursor is closed and
        // syncDb replaces the recoverDb call used on failure.
        if (cursor != null) {
            cursor.close();
        }
        DbErrorHandler.getInstance().syncDb(0);
        return cMark;
    }

    /**
     * Opens a fresh helper with version 10 on every call and closes the database before returning,
     * so no connection outlives the call.
     */
    public static synchronized Map<Long, Mark> getAllOnlineTags() {
        SQLiteDatabase db = null;
        Cursor cursor = null;
        MarkDbHelper helper = new MarkDbHelper(StoragePaths.onlineDb, null, 10);
        Map<Long, Mark> cMap = new HashMap<>();
        try {
            db = helper.openDatabase();
            // Reads every row of the online table with no filter or order.
            cursor = db.query("online", new String[]{"onlineid", "chapterid", "chaptername", "autopay", "autocoupon"}, null, null, null, null, null);
            if (cursor.moveToFirst()) {
                do {
                    long onlineid = cursor.getLong(0);
                    int chapterId = cursor.getInt(1);
                    String chapterName = cursor.getString(2);
                    // Each flag is true only for a stored 1; 0, 2 or null all give false.
                    boolean autoPay = cursor.getInt(3) == 1;
                    boolean autoCoup = cursor.getInt(4) == 1;
                    // Rows are keyed by onlineid, so a duplicate id replaces the earlier entry and
                    // the last row read wins.
                    cMap.put(Long.valueOf(onlineid), MarkFactory.createFromId(Long.valueOf(onlineid)).setChapterId(chapterId).setChapterName(chapterName).setAutoPay(autoPay).setAutoCoupon(autoCoup));
                } while (cursor.moveToNext());
            }
            // The cursor is closed before the database so nothing reads from a closed connection.
            if (cursor != null) {
                cursor.close();
            }
            if (db != null) {
                helper.closeDatabase();
            }
            return cMap;
        } catch (Exception e) {
            // A failed read is logged at info level and the map built so far is returned; unlike
            // the bookshelf path, no recovery is requested.
            try {
                Log.printErrStackTrace("OnlineTagHandle", e, null, null);
                Log.i("DB", "getAllOnlineTags with exception: " + e.toString());
            } catch (Throwable th2) {
                if (cursor != null) {
                    cursor.close();
                }
                if (db != null) {
                    helper.closeDatabase();
                }
                throw th2;
            }
            if (cursor != null) {
                cursor.close();
            }
            if (db != null) {
                helper.closeDatabase();
            }
            return cMap;
        } catch (Throwable th3) {
            // Non-Exception throwables release the cursor and database, then propagate to the
            // caller.
            if (cursor != null) {
                cursor.close();
            }
            if (db != null) {
                helper.closeDatabase();
            }
            throw th3;
        }
    }
}
