package com.qq.reader.activity;

/**
 * Search page of the audio books.
 */
public class NativeBookStoreListenSearchActivity extends NativeBookStoreBaseSearchActivity {

    @Override
    protected String getZone() {
        return "listen";
    }
}
