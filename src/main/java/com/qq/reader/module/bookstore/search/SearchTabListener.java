/*
 * Receives filter-tab selection changes and chosen search parameter strings.
 */
package com.qq.reader.module.bookstore.search;

public interface SearchTabListener {
    void onSelectionChanged(int index,int item);
    void onSearchParams(String params);
}
