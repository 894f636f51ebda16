package com.qq.reader.module.bookstore.qnative.activity;

import com.qq.reader.activity.NativeBookStoreCommonSearchActivity;

/**
 * The search page the bookstore's search box opens (route /bookStore/searchTool): the search of
 * all books, showing the box's hint ("searchhint").
 */
public class NativeSearchToolMainActivity extends NativeBookStoreCommonSearchActivity {
}
