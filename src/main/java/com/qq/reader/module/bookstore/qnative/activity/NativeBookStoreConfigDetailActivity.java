package com.qq.reader.module.bookstore.qnative.activity;

import android.content.Intent;
import android.os.Bundle;

import com.dravovel.nyb.R;
import com.qq.reader.module.bookstore.qnative.NativePageFactory;

/**
 * A book's detail page (route /bookStore/bookDetail): hosts the "DetailPage" native page for the
 * book URL_BUILD_PERE_BOOK_ID. A link (unitecofree://app/bookStore/bookDetail?bid=...) names the
 * book as "bid" only.
 */
public class NativeBookStoreConfigDetailActivity extends NativeBookStoreTwoLevelActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Intent intent = getIntent();
        if (!intent.hasExtra("KEY_JUMP_PAGENAME")) {
            intent.putExtra("KEY_JUMP_PAGENAME", NativePageFactory.PAGE_DETAIL);
        }
        String bid = intent.getStringExtra("bid");
        if (!intent.hasExtra("URL_BUILD_PERE_BOOK_ID") && bid != null && bid.matches("\\d+")) {
            intent.putExtra("URL_BUILD_PERE_BOOK_ID", Long.parseLong(bid));
        }
        if (!intent.hasExtra("LOCAL_STORE_IN_TITLE")) {
            intent.putExtra("LOCAL_STORE_IN_TITLE", getString(R.string.route_title_book_detail));
        }
        super.onCreate(savedInstanceState);
    }
}
