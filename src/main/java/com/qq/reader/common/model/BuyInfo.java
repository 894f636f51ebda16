package com.qq.reader.common.model;

/**
 * What a book's buy dialog offers: the book, its price in book coins, the discount (percent and
 * a cap on the discounted price, each with its message) and where the purchase started.
 */
public class BuyInfo {
    private final long bookId;
    private final String bookName;
    private final int coinPrice;
    private final int discountPercent;
    private final String discountMsg;
    private final int discountLimit;
    private final String fullDiscountMsg;
    private final String buyFrom;

    public BuyInfo(long bookId, String bookName, int coinPrice, int discountPercent, String discountMsg,
                   int discountLimit, String fullDiscountMsg, String buyFrom) {
        this.bookId = bookId;
        this.bookName = bookName;
        this.coinPrice = coinPrice;
        this.discountPercent = discountPercent;
        this.discountMsg = discountMsg;
        this.discountLimit = discountLimit;
        this.fullDiscountMsg = fullDiscountMsg;
        this.buyFrom = buyFrom;
    }

    public long getBookId() {
        return bookId;
    }

    public String getBookName() {
        return bookName;
    }

    public int getCoinPrice() {
        return coinPrice;
    }

    public int getDiscountPercent() {
        return discountPercent;
    }

    public String getDiscountMsg() {
        return discountMsg;
    }

    public int getDiscountLimit() {
        return discountLimit;
    }

    public String getFullDiscountMsg() {
        return fullDiscountMsg;
    }

    public String getBuyFrom() {
        return buyFrom;
    }
}
