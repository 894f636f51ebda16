package com.qq.reader.module.readpage;

/**
 * One book's read-end record (ReadEndManager): whether the reader reached its end, when, and
 * for online books (type 2) the last chapter read and whether the book is finished; for
 * downloaded ones (type 3) whether the file was a trial.
 */
public class ReadEndBean {

    private String bookId;
    private boolean readEnd;
    private int type;
    private long finallyReadTime;
    private int finallyReadChapterId;
    private boolean finish;
    private boolean trial;

    public String getBookId() {
        return bookId;
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    public boolean isReadEnd() {
        return readEnd;
    }

    public void setReadEnd(boolean readEnd) {
        this.readEnd = readEnd;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public long getFinallyReadTime() {
        return finallyReadTime;
    }

    public void setFinallyReadTime(long finallyReadTime) {
        this.finallyReadTime = finallyReadTime;
    }

    public int getFinallyReadChapterId() {
        return finallyReadChapterId;
    }

    public void setFinallyReadChapterId(int finallyReadChapterId) {
        this.finallyReadChapterId = finallyReadChapterId;
    }

    public boolean isFinish() {
        return finish;
    }

    public void setFinish(boolean finish) {
        this.finish = finish;
    }

    public boolean isTrial() {
        return trial;
    }

    public void setTrial(boolean trial) {
        this.trial = trial;
    }
}
