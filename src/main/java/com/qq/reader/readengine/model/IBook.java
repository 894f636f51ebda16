package com.qq.reader.readengine.model;

/**
 * A book a FileParser reads (BookEPub for EPUB files).
 */
public interface IBook {

    /**
     * The file's length in bytes.
     */
    long getLength();

    /**
     * 0 for a local book.
     */
    int getReadType();

    /**
     * The book's id on the server; 0 or less for a local book.
     */
    long getBookNetId();

    String getBookShortName();

    String getAuthor();

    /**
     * The online book's details the book info page draws; null for a book that has none, as
     * every local file.
     */
    default com.qq.reader.module.bookchapter.online.OnlineBookInfo getBookTailInfo() {
        return null;
    }
}
