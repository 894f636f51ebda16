package com.qq.reader.module.bookstore.qnative.activity;

import com.qq.reader.activity.NativeBookStoreCommonSearchActivity;

/**
 * The results of one keyword (route /bookStore/searchResults, extra "searchkey"), as hot words and
 * history entries open them: the search of all books, started with that keyword.
 */
public class NativeSearchResultsActivity extends NativeBookStoreCommonSearchActivity {
}
