package com.qq.reader.module.bookstore.qnative.fragment;

import android.os.Bundle;

import com.qq.reader.module.bookstore.qnative.page.impl.HallOfFamePage;
import com.qq.reader.module.bookstore.qnative.page.impl.NativeClassicSecondPage;

/**
 * The hall of fame tab: the famous authors as tabs, each author's books as the detail.
 */
public class HallOfFameFragment extends ClassicTabFragment {

    @Override
    protected NativeClassicSecondPage createPage(Bundle args) {
        return new HallOfFamePage(args);
    }
}
