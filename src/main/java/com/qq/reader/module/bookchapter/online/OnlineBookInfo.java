/*
 * Holds one online book's metadata and its chapter list, mostly through plain getters and setters.
 * Chapters are read by 1-based position through getChapter, and uuidIndexMap maps a chapter UUID
 * to its chapter id. ChapterSyncManager relies on both, together with getMaxChapterId and
 * getChapterListTimeStamp, to reposition bookmarks after a chapter list changes. Only a few
 * accessors do more than store or return a value: getDescription replaces null with an empty
 * string, setAuthor cuts the name at the first space, and addChapters appends to the current list.
 */
package com.qq.reader.module.bookchapter.online;

import android.util.SparseArray;

import com.qq.reader.common.mark.OnlineChapter;
import com.tencent.mars.xlog.Log;

import java.util.List;

public class OnlineBookInfo {
    private String bookTitle;
    private String bookUrl;
    private String bookId;
    private int chapterTotal;
    /**
     * -1 marks a timestamp that was never set. ChapterSyncManager copies this value into its sync
     * result as is.
     */
    private long chapterListTimeStamp = -1;
    private int totalChapters;
    private int downloadedCount;
    private long bookDirTimeStamp;
    /**
     * ChapterSyncManager clamps bookmarks to this id and flags cached chapters whose id lies
     * beyond it.
     */
    private int maxChapterId;
    private int firstChapterId;
    private String dirPath;
    private List<Object> objectList;
    private String coverUrl;
    private String sourceName;
    private String lastChapterName;
    private String lastUpdateTime;
    private String category;
    private long updateTimeStamp;
    private String description;
    private String serial;
    private boolean finished;
    private int readCount;
    private long lastModified;
    private String shareUrl;
    /**
     * Defaults to 100 until setPageSize stores another value, which is kept as given.
     */
    private int pageSize = 100;
    private int updatedCount;
    private String coverPath;
    private int cacheVersion;
    private String etag;
    private int lastSyncState;
    private String serverTag;
    private String chapterListMd5;
    private String remark;
    private String shelfName;
    private int sortType;
    private String author;
    private String lastReadChapter;
    private String sourceId;
    private int bookType;
    private String ownerId;
    private String savePath;
    private int cachedChapterCount;
    private String bookFormat;
    private String extraInfo;
    private int pendingCount;
    /**
     * Keyed by chapter UUID narrowed to int, with the chapter id as the value. It starts empty, so
     * lookups return null instead of hitting a null map, unless setUuidIndexMap stores null.
     */
    private SparseArray<Integer> uuidIndexMap = new SparseArray<>();
    /**
     * Null until setChapters is called. addChapters appends to whatever list is held here, so
     * setChapters must first supply a list that accepts additions.
     */
    private List<OnlineChapter> chapters;
    private List<ChapterPage> chapterGroups;

    public List<ChapterPage> getChapterGroups() {
        return chapterGroups;
    }

    public void setChapterGroups(List<ChapterPage> chapterGroups) {
        this.chapterGroups = chapterGroups;
    }

    public List<OnlineChapter> getChapters() {
        return chapters;
    }

    /**
     * Stores the reference as given, so later appends through addChapters change the same list
     * object the caller passed in.
     */
    public void setChapters(List<OnlineChapter> chapters) {
        this.chapters = chapters;
    }

    public void addChapters(List<OnlineChapter> oChapters){
        // Appends in the given order, one element at a time, to the held list.
        for(OnlineChapter onlineChapter : oChapters){
            chapters.add(onlineChapter);
        }
    }

    /**
     * 按从1开始的序号取章节，越界时返回null
     */
    public OnlineChapter getChapter(int index){
        // For a list of 5, getChapter(1) returns element 0 and getChapter(5) returns element 4.
        // Zero, negatives and 6 return null, as does any call made before setChapters.
        if(chapters == null || index <= 0 || index > chapters.size()){
            return null;
        }
        return chapters.get(index - 1);
    }

    /**
     * Replaces the map reference. Passing null makes getUuidIndexMap return null, which
     * updateMarkChapter checks before any lookup.
     */
    public void setUuidIndexMap(SparseArray<Integer> sparseArray){
        this.uuidIndexMap = sparseArray;
    }

    public SparseArray<Integer> getUuidIndexMap(){
        return this.uuidIndexMap;
    }

    public String getBookTitle() {
        return bookTitle;
    }

    public void setBookTitle(String bookTitle) {
        this.bookTitle = bookTitle;
    }

    public String getBookUrl() {
        return bookUrl;
    }

    public void setBookUrl(String bookUrl) {
        this.bookUrl = bookUrl;
    }

    public String getBookId() {
        return bookId;
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    public int getChapterTotal() {
        return chapterTotal;
    }

    /**
     * Stores into chapterTotal, which is separate from the totalChapters value returned by
     * getTotalChapters.
     */
    public void setChapterTotal(int downloadTotal) {
        this.chapterTotal = downloadTotal;
    }

    public long getChapterListTimeStamp() {
        return chapterListTimeStamp;
    }

    public void setChapterListTimeStamp(long chapterListTimeStamp) {
        this.chapterListTimeStamp = chapterListTimeStamp;
    }

    public int getDownloadedCount() {
        return downloadedCount;
    }

    public void setDownloadedCount(int downloadedCount) {
        this.downloadedCount = downloadedCount;
    }

    public long getBookDirTimeStamp() {
        return bookDirTimeStamp;
    }

    public void setBookDirTimeStamp(long bookDirTimeStamp) {
        this.bookDirTimeStamp = bookDirTimeStamp;
    }

    public int getMaxChapterId() {
        return maxChapterId;
    }

    public void setMaxChapterId(int maxChapterId) {
        this.maxChapterId = maxChapterId;
    }

    public int getFirstChapterId() {
        return firstChapterId;
    }

    public void setFirstChapterId(int firstChapterId) {
        this.firstChapterId = firstChapterId;
    }

    public void setDirPath(String dirPath) {
        this.dirPath = dirPath;
    }

    public List<Object> getObjectList() {
        return objectList;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public String getSourceName() {
        return sourceName;
    }

    public void setSourceName(String sourceName) {
        this.sourceName = sourceName;
    }

    public String getLastChapterName() {
        return lastChapterName;
    }

    public void setLastChapterName(String lastChapterName) {
        this.lastChapterName = lastChapterName;
    }

    public String getLastUpdateTime() {
        return lastUpdateTime;
    }

    public void setLastUpdateTime(String lastUpdateTime) {
        this.lastUpdateTime = lastUpdateTime;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public long getUpdateTimeStamp() {
        return updateTimeStamp;
    }

    public void setUpdateTimeStamp(long updateTimeStamp) {
        this.updateTimeStamp = updateTimeStamp;
    }

    public String getDescription() {
        // Null is replaced and stored, so this getter never returns null and later calls return
        // the same object.
        if(description == null) {
            description = "";
        }
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getSerial() {
        return serial;
    }

    public void setSerial(String serial) {
        this.serial = serial;
    }

    public void setFinished(boolean finished) {
        this.finished = finished;
    }

    public int getReadCount() {
        return readCount;
    }

    public void setReadCount(int readCount) {
        this.readCount = readCount;
    }

    public long getLastModified() {
        return lastModified;
    }

    public void setLastModified(long lastModified) {
        this.lastModified = lastModified;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public int getPageSize() {
        return pageSize;
    }

    public int getTotalChapters() {
        return totalChapters;
    }

    public void setPendingCount(int pendingCount) {
        this.pendingCount = pendingCount;
    }

    public int getUpdatedCount() {
        return updatedCount;
    }

    public void setUpdatedCount(int updatedCount) {
        this.updatedCount = updatedCount;
    }

    public String getCoverPath() {
        return coverPath;
    }

    public void setCoverPath(String coverPath) {
        this.coverPath = coverPath;
    }

    public int getCacheVersion() {
        return  cacheVersion;
    }

    public void setCacheVersion(int version) {
        cacheVersion = version;
    }

    public void setEtag(String etag) {
        this.etag = etag;
    }

    public void setLastSyncState(int state) {
        lastSyncState = state;
    }

    public void setServerTag(String tag) {
        serverTag = tag;
    }

    public String getChapterListMd5() {
        return this.chapterListMd5;
    }

    public void setChapterListMd5(String md5) {
        this.chapterListMd5 = md5;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getShelfName() {
        return shelfName;
    }

    public void setShelfName(String shelfName) {
        this.shelfName = shelfName;
    }

    public int getSortType() {
        return sortType;
    }

    public void setSortType(int sortType) {
        this.sortType = sortType;
    }

    public String getAuthor() {
        return author;
    }

    /**
     * 只保留第一个空格前的部分
     */
    public void setAuthor(String author) {
        try{
            // Splitting on a single space keeps the first token: "Ann Lee" becomes "Ann", and a
            // name with no space is kept whole.
            this.author = author.split(" ")[0];
        }catch (Exception e){
            // A null author makes split throw. The error is logged and the field gets the argument
            // unchanged, so it ends up null.
            Log.printErrStackTrace("OnlineBook",e,null,null);
            e.printStackTrace();
            this.author = author;
        }
    }

    public String getLastReadChapter() {
        return lastReadChapter;
    }

    public void setLastReadChapter(String name) {
        this.lastReadChapter = name;
    }

    public void setSourceId(String id) {
        this.sourceId = id;
    }

    public int getBookType() {
        return bookType;
    }

    public void setBookType(int type) {
        this.bookType = type;
    }

    public String getOwnerId() {
        return ownerId;
    }

    public void setOwnerId(String ownerId) {
        this.ownerId = ownerId;
    }

    public void setSavePath(String dstPath) {
        this.savePath = dstPath;
    }

    public String getSavePath() {
        return savePath;
    }

    public int getCachedChapterCount() {
        return cachedChapterCount;
    }

    public void setCachedChapterCount(int cachedChapterCount) {
        this.cachedChapterCount = cachedChapterCount;
    }

    public String getBookFormat() {
        return bookFormat;
    }

    public void setBookFormat(String bookFormat) {
        this.bookFormat = bookFormat;
    }

    public String getExtraInfo() {
        return extraInfo;
    }

    public void setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
    }
}
