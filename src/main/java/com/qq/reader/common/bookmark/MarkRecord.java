/*
 * A mutable record of a set of read marks, with position, count, title, book name, modification
 * time and sync status. Equality and hashing rest on markId alone, so two records with the same id
 * are equal whatever their other fields hold.
 */
package com.qq.reader.common.bookmark;

import java.util.List;

public class MarkRecord {
    private long markId = 0L;
    private int kind;
    /**
     * Stays null until setMarks is called, so getMarks may return null.
     */
    private List<ReadMark> marks;
    private int position = 0;
    private int count = 0;
    private String title = "";
    private String bookName = "";
    private long lastModified = 0L;
    private int syncStatus = 0;

    public long getMarkId() {
        return markId;
    }

    public void setMarkId(long markId) {
        this.markId = markId;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setKind(int kind) {
        this.kind = kind;
    }

    public int getKind() {
        return kind;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public List<ReadMark> getMarks() {
        return marks;
    }

    public void setMarks(List<ReadMark> marks) {
        this.marks = marks;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null) {
            return false;
        }
        // Requires an exact class match rather than instanceof, so an instance of a subclass never
        // equals a plain MarkRecord.
        if (getClass() != o.getClass()) {
            return false;
        }
        final MarkRecord other = (MarkRecord) o;
        if (markId != other.markId) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Folds the 64-bit id into 32 bits by XOR-ing its high and low halves, as Long.hashCode
        // does. For example, id 0x100000001 gives 1 ^ 1 = 0. This stays consistent with equals,
        // which compares only markId.
        return (int) (markId ^ (markId >>> 32));
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public long getLastModified() {
        return lastModified;
    }

    public void setLastModified(long lastModified) {
        this.lastModified = lastModified;
    }

    public String getBookName() {
        return bookName;
    }

    public void setBookName(String bookName) {
        this.bookName = bookName;
    }

    public int getSyncStatus() {
        return syncStatus;
    }

    public void setSyncStatus(int syncStatus) {
        this.syncStatus = syncStatus;
    }
}
