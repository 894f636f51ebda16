package com.qq.reader.module.readpage;

/**
 * Turns the pages of the open book.
 */
public interface ReaderPageController {

    /**
     * False when there is no next page.
     */
    boolean nextPage();

    /**
     * False when there is no previous page.
     */
    boolean prevPage();
}
