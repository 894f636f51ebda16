package com.qq.reader.module.bookstore.search;

/**
 * SearchTabListener with empty methods; override the ones needed.
 */
public class SearchTabListenerAdapter implements SearchTabListener {
    @Override
    public void onSelectionChanged(int index, int item) {
    }

    @Override
    public void onSearchParams(String params) {
    }
}
