package com.qq.reader.common.mark;

/**
 * One chapter in an online book's chapter list. The chapter id is its 1-based place in the
 * book; the UUID stays with the chapter when the list is renumbered.
 */
public class OnlineChapter {

    private long bookId;
    private int chapterId;
    private long uuid;
    private String chapterName;
    /** The word before the number in a title, as in "第12章". */
    private String chapterTagName = "章";
    /** Price in book coins; 0 is a free chapter. */
    private float price;
    private boolean free;
    private boolean authorTalk;
    private String chapterMD5 = "";
    /** Time stamp of the chapter list this chapter came in. */
    private long chapterDirTimeStamp;

    public OnlineChapter() {
    }

    public OnlineChapter(long bookId, int chapterId, String chapterName) {
        this.bookId = bookId;
        this.chapterId = chapterId;
        this.chapterName = chapterName;
    }

    public long getBookId() {
        return bookId;
    }

    public void setBookId(long bookId) {
        this.bookId = bookId;
    }

    public int getChapterId() {
        return chapterId;
    }

    public void setChapterId(int chapterId) {
        this.chapterId = chapterId;
    }

    public long getUUID() {
        return uuid;
    }

    public void setUUID(long uuid) {
        this.uuid = uuid;
    }

    public String getChapterName() {
        return chapterName;
    }

    public void setChapterName(String chapterName) {
        this.chapterName = chapterName;
    }

    public String getChapterTagName() {
        return chapterTagName;
    }

    public void setChapterTagName(String chapterTagName) {
        this.chapterTagName = chapterTagName;
    }

    public float getPrice() {
        return price;
    }

    public void setPrice(float price) {
        this.price = price;
    }

    /**
     * A chapter is free when the list says so or when it costs nothing.
     */
    public boolean getBooleanIsFree() {
        return free || price <= 0;
    }

    public void setFree(boolean free) {
        this.free = free;
    }

    public boolean isAuthorTalk() {
        return authorTalk;
    }

    public void setAuthorTalk(boolean authorTalk) {
        this.authorTalk = authorTalk;
    }

    public String getChapterMD5() {
        return chapterMD5;
    }

    public void setChapterMD5(String chapterMD5) {
        this.chapterMD5 = chapterMD5;
    }

    public long getChapterDirTimeStamp() {
        return chapterDirTimeStamp;
    }

    public void setChapterDirTimeStamp(long chapterDirTimeStamp) {
        this.chapterDirTimeStamp = chapterDirTimeStamp;
    }
}
