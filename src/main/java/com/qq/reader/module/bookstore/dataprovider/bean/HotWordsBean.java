package com.qq.reader.module.bookstore.dataprovider.bean;

/**
 * One hot search word of the search page: its id, the word, the qurl a tap opens and its type
 * (kept as the type of the history entry the tap saves).
 */
public class HotWordsBean {
    public long id;
    public String name;
    public String qurl;
    public int type;
}
