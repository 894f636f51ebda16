package com.qq.reader.module.bookstore.search;

/**
 * A suggestion for the typed text: a keyword (type 0), or a book to open directly (13 book, 15
 * audio book; mTag then holds the book's Mark). qurl opens the book.
 */
public class SearchData extends AbsSearchWords {
    public String qurl;

    public SearchData(long id, String keyWord, int type) {
        this.mId = id;
        this.mKeyWord = keyWord;
        this.mType = type;
    }
}
