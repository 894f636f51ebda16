package com.qq.reader.module.bookchapter.online;

/**
 * The pay terms of an online book's chapters: the discount, in percent of the chapter price.
 */
public class ChapterBookInfo {
    private int discount = 100;

    public int getDiscount() {
        return discount;
    }

    public void setDiscount(int discount) {
        this.discount = discount;
    }
}
