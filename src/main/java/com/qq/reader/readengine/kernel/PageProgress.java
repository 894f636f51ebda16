package com.qq.reader.readengine.kernel;

/**
 * The page on screen and the number of pages, both counted from 1.
 */
public class PageProgress {

    private int currentPage;
    private int totalPage;

    public int getCurrentPage() {
        return currentPage;
    }

    public void setCurrentPage(int currentPage) {
        this.currentPage = currentPage;
    }

    public int getTotalPage() {
        return totalPage;
    }

    public void setTotalPage(int totalPage) {
        this.totalPage = totalPage;
    }
}
