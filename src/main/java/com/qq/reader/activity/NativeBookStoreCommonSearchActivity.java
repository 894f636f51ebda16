package com.qq.reader.activity;

/**
 * Search page of all books (route /bookStore/commonSearch).
 */
public class NativeBookStoreCommonSearchActivity extends NativeBookStoreBaseSearchActivity {

    @Override
    protected String getZone() {
        return "all";
    }
}
