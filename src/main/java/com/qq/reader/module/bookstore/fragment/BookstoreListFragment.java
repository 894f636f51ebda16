package com.qq.reader.module.bookstore.fragment;

import com.qq.reader.module.bookstore.qnative.fragment.BaseNativeFragment;

/**
 * The list of books of a bookstore list page (a category's or a tag's books): the page named by
 * its arguments, loaded and shown card by card.
 */
public class BookstoreListFragment extends BaseNativeFragment {
}
