package com.qq.reader.module.bookstore.qnative.fragment;

import com.qq.reader.module.bookstore.fragment.BookstoreListFragment;

/**
 * The books of a tag (TagListPage): the bookstore's book list.
 */
public class TagListFragment extends BookstoreListFragment {
}
