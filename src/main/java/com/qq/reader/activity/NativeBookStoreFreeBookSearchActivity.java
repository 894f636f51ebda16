package com.qq.reader.activity;

/**
 * Search page of the free books.
 */
public class NativeBookStoreFreeBookSearchActivity extends NativeBookStoreBaseSearchActivity {

    @Override
    protected String getZone() {
        return "free";
    }
}
