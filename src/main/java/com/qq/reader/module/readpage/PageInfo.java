package com.qq.reader.module.readpage;

/**
 * What a painted page shows besides its text: its number text and its percent through the book.
 */
public class PageInfo {

    private String pageNumberText = "";
    private double percent;

    public String getPageNumberText() {
        return pageNumberText;
    }

    public void setPageNumberText(String pageNumberText) {
        this.pageNumberText = pageNumberText;
    }

    public double getPercent() {
        return percent;
    }

    public void setPercent(double percent) {
        this.percent = percent;
    }
}
