package com.qq.reader.module.bookstore.qnative.page;

import org.json.JSONObject;

/**
 * The "info" object a list page gets with its data: the page index and count of the list.
 */
public class PageInfo2 {
    private int currentPage;
    private int pageCount;
    private int total;

    public void parseData(JSONObject json) {
        currentPage = json.optInt("pageNo");
        pageCount = json.optInt("pageCount");
        total = json.optInt("total");
    }

    public int getCurrentPage() {
        return currentPage;
    }

    public int getPageCount() {
        return pageCount;
    }

    public int getTotal() {
        return total;
    }
}
