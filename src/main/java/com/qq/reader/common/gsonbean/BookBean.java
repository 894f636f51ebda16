package com.qq.reader.common.gsonbean;

/**
 * One recommended book as the server sends it (read end page): id, title, author, intro,
 * category, score, word count, finished state and the reader's own progress in "ext".
 */
public class BookBean extends BaseGsonBean {
    private long bid;
    private String title;
    private String author;
    private String intro;
    private String categoryName;
    private double bookScore;
    private long totalWords;
    /** 1 when the book is complete. */
    private int finished;
    private Ext ext;

    public long getBid() {
        return bid;
    }

    public String getTitle() {
        return title;
    }

    public String getAuthor() {
        return author;
    }

    public String getIntro() {
        return intro;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public double getBookScore() {
        return bookScore;
    }

    public long getTotalWords() {
        return totalWords;
    }

    public int getFinished() {
        return finished;
    }

    public Ext getExt() {
        return ext;
    }

    /** The reader's own data about the book. */
    public static class Ext extends BaseGsonBean {
        /** How much of the book the reader has read, in percent (e.g. "35"). */
        private String read_percent;

        public String getRead_percent() {
            return read_percent;
        }
    }
}
