/*
 * Hosts the stack tab's category page in a child BookCategoryFragment and loads it afresh when the
 * tab is picked again. The child is found by its tag in the child fragment manager or, if absent,
 * built once and added under that tag. handleFragmentMessage then reaches it through the
 * categoryFragment field, which onViewCreated sets in either case.
 */
package com.qq.reader.module.bookstore.fragment;

import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dravovel.nyb.R;
import com.qq.reader.activity.BaseAdFragment;
import com.qq.reader.module.bookstore.qnative.NativePageFactory;

import java.util.HashMap;

/**
 * Main tab 2 ("stackTab"): the category grid, shown by a BookCategoryFragment for the stack
 * tab's category page.
 */
public class StackTabFragment extends BaseAdFragment {
    private static final String CATEGORY_TAG = "stackTabCategory";
    /** MainTabController sends this when the tab is selected again. */
    private static final int MSG_TAB_RESELECTED = 8000009;

    private BookCategoryFragment categoryFragment;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.stack_tab_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        FragmentManager fm = getChildFragmentManager();
        // After the view is recreated or state is restored, the manager may already hold the child
        // under CATEGORY_TAG, and reusing it keeps a second category page from being added on top.
        categoryFragment = (BookCategoryFragment) fm.findFragmentByTag(CATEGORY_TAG);
        if (categoryFragment == null) {
            Bundle pageData = new Bundle();
            pageData.putString("KEY_JUMP_PAGENAME", NativePageFactory.PAGE_STACK_TAB);
            HashMap<String, Object> args = new HashMap<String, Object>();
            args.put("key_data", pageData);
            args.put("pageName", "stackTab");
            categoryFragment = new BookCategoryFragment();
            categoryFragment.setHashArguments(args);
            fm.beginTransaction().add(R.id.stack_tab_content, categoryFragment, CATEGORY_TAG).commit();
        }
    }

    @Override
    protected boolean handleFragmentMessage(Message message) {
        if (message.what == MSG_TAB_RESELECTED) {
            // Selecting the tab again loads the categories afresh.
            if (categoryFragment != null && categoryFragment.page != null) {
                categoryFragment.retryLoad();
            }
            // The message counts as handled even when the child has no page yet, so the base class
            // never sees it.
            return true;
        }
        return super.handleFragmentMessage(message);
    }
}
