package com.qq.reader.module.bookchapter.online;

import android.util.SparseArray;

import com.qq.reader.common.mark.Mark;
import com.qq.reader.common.mark.OnlineChapter;
import com.qq.reader.common.utils.BookFileUtils;
import com.qq.reader.core.utils.FileUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * An online book's chapter data as the book server's chapter sync answers it (the book intro with
 * its chapter list, "version" and pay "status"), kept in the book's chapter.q file; and the pay
 * terms of its chapters: the discount, in percent of the chapter price. The version is the chapter
 * list's time stamp, -1 while none is stored.
 */
public class ChapterBookInfo {
    private int discount = 100;
    private String bookId = "";
    private String json;
    private OnlineBookInfo bookInfo;
    private int status;

    public ChapterBookInfo() {
    }

    public ChapterBookInfo(Mark mark) {
        bookId = String.valueOf(mark.getBookId());
    }

    public int getDiscount() {
        return discount;
    }

    public void setDiscount(int discount) {
        this.discount = discount;
    }

    public String getBookId() {
        return bookId;
    }

    public OnlineBookInfo getBookInfo() {
        return bookInfo;
    }

    /** The book's pay status: 0 free, 2 sold by the chapter. */
    public int getStatus() {
        return status;
    }

    public long getVersion() {
        return bookInfo == null ? -1L : bookInfo.getChapterListTimeStamp();
    }

    public long getTimestamp() {
        return getVersion();
    }

    public long getChapterTimeStamp() {
        return getVersion();
    }

    public int getTotalChapterCount() {
        return bookInfo == null ? 0 : bookInfo.getChapterTotal();
    }

    public List<OnlineChapter> getChapterList() {
        return bookInfo == null ? null : bookInfo.getChapters();
    }

    /** Reads the stored chapter data; without it the version is -1. */
    public void loadBookInfo() {
        String stored = FileUtils.readFileUtf8(BookFileUtils.getChapterIndexPath(bookId));
        try {
            apply(new JSONObject(stored));
            json = stored;
        } catch (JSONException e) {
            bookInfo = null;
        }
    }

    public void loadChapterList() {
        loadBookInfo();
    }

    /**
     * Takes a chapter sync answer: -1 when it is an error, 1 when its version is the one held, else
     * 0 (the answer's chapter data is now held, to be saved with saveToFile).
     */
    public int parseResponse(String str) throws JSONException {
        JSONObject answer = new JSONObject(str);
        if (answer.optInt("code", -1) != 0) {
            return -1;
        }
        if (bookInfo != null && answer.optLong("version", -1L) == getVersion()) {
            return 1;
        }
        apply(answer);
        json = str;
        return 0;
    }

    public void saveJson(String str) {
        json = str;
        saveToFile();
    }

    public void saveToFile() {
        if (json != null) {
            FileUtils.writeStringToFile(BookFileUtils.getChapterIndexPath(bookId), json);
        }
    }

    private void apply(JSONObject answer) {
        OnlineBookInfo info = new OnlineBookInfo();
        info.setBookId(bookId);
        info.setBookTitle(answer.optString("title"));
        info.setLastChapterName(answer.optString("lastChapterName"));
        info.setChapterListTimeStamp(answer.optLong("version", -1L));
        List<OnlineChapter> chapters = new ArrayList<OnlineChapter>();
        SparseArray<Integer> uuids = new SparseArray<Integer>();
        JSONArray list = answer.optJSONArray("chapters");
        for (int i = 0; list != null && i < list.length(); i++) {
            JSONObject item = list.optJSONObject(i);
            OnlineChapter chapter = new OnlineChapter(Long.parseLong(bookId), item.optInt("chapterId"), item.optString("chapterName"));
            chapter.setUUID(item.optLong("uuid"));
            chapter.setFree(item.optBoolean("free"));
            chapter.setPrice((float) item.optDouble("price", 0));
            chapter.setChapterDirTimeStamp(info.getChapterListTimeStamp());
            chapters.add(chapter);
            uuids.put((int) chapter.getUUID(), chapter.getChapterId());
            info.setMaxChapterId(Math.max(info.getMaxChapterId(), chapter.getChapterId()));
        }
        info.setChapters(chapters);
        info.setUuidIndexMap(uuids);
        info.setChapterTotal(chapters.size());
        bookInfo = info;
        status = answer.optInt("status");
    }
}
