package com.qq.reader.activity;

/**
 * Search page of the monthly books.
 */
public class NativeBookStoreMonthBookSearchActivity extends NativeBookStoreBaseSearchActivity {

    @Override
    protected String getZone() {
        return "month";
    }
}
