package com.qq.reader.module.readpage;

/**
 * The size of a page's text area and the height of one line, in pixels.
 */
public interface PageMetrics {

    int getContentHeight();

    int getContentWidth();

    float getLineHeight();
}
