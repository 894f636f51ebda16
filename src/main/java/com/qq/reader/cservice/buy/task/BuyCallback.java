package com.qq.reader.cservice.buy.task;

/**
 * Told on the main thread how a book purchase (BuyTask) ended. code is the pay server's: 0 bought,
 * 1004 too few book coins.
 */
public interface BuyCallback {
    void onBuySuccess(String bookId, int cost);

    void onBuyFailed(String bookId, int code, String message);
}
