/*
 * A bookstore list page fragment that sets a card background and a custom list footer, and keeps
 * the footer's no-more state in step with whether the held page has more data. renderCards picks
 * one of three paths: base rendering for a list card with no view yet, reattaching an existing
 * card's view, or feeding the page to the list adapter when no list card is found. mPageType gates
 * rendering and the resume-time footer update, and type 1 skips both.
 */
package com.qq.reader.module.bookstore.qnative.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import com.qq.reader.ReaderApplication;
import com.qq.reader.module.bookstore.qnative.card.BookstoreCard;
import com.qq.reader.module.bookstore.qnative.card.impl.ListCardCommon;
import com.qq.reader.module.feed.widget.BigBookListViewFooter;
import com.qq.reader.view.pullupdownlist.XListViewFooter;
import com.tencent.mars.xlog.Log;

import java.util.List;

public class BoutiqueNativePageFragment extends BaseNativeFragment implements Handler.Callback {
    /** 0: the page's cards are shown here; 1: the page shows no cards itself. */
    protected int mPageType = 0;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Sets the activity window's background, not just this fragment's view, so it covers the
        // whole activity.
        getActivity().getWindow().setBackgroundDrawableResource(com.dravovel.nyb.R.drawable.big_book_card_bg);
    }

    @Override
    public void onStart() {
        super.onStart();
        // The no-more footer is shown at start only when loadingView is null; a non-null
        // loadingView leaves the footer unchanged.
        if (loadingView == null && !holdPage.hasMore()) {
            listView.showNoMore();
        }

    }

    @Override
    public void onInitView(View view, boolean isFromCacheData) {
        super.onInitView(view, isFromCacheData);
        XListViewFooter footer = new BigBookListViewFooter(ReaderApplication.getAppContext());
        // Clearing the click listener means taps on this footer trigger nothing from here.
        footer.setOnClickListener(null);
        listView.setXListFooter(footer);//设置自定义footer
        if (!holdPage.hasMore()) {
            listView.stopLoadMore();
            listView.showNoMore();
            // Pull-up loading is turned off whenever hasMore() is false.
            listView.setPullLoadEnable(false);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only type 0 pages refresh the footer on resume, and listView is null-checked here,
        // unlike in onStart.
        if (mPageType == 0) {
            if (!holdPage.hasMore() && listView != null) {
                listView.showNoMore();
            }
        }
    }

    @Override
    protected void renderCards() {
        if (mPageType != 1) {
            try {
                if (null == holdPage) {
                    return;
                }
                List<BookstoreCard> mCardOrders;
                if (holdPage != null) {
                    mCardOrders = holdPage.getCardList();
                    if (mCardOrders != null && mCardOrders.size() > 0) {
                        ListCardCommon curCard = findListCard(mCardOrders);
                        if (null != curCard) {
                            // A card with no root view yet goes through base rendering, with
                            // fromJump passed to it first; a card already built only has its view
                            // attached again.
                            if (curCard.getRootView() == null) {
                                curCard.setFromJump(fromJump);
                                super.renderCards();
                            } else {
                                curCard.attachView();
                            }
                        } else if (null != listAdapter) {
                            listAdapter.setPage(holdPage);
                            // The adapter is set again when the list has none or when needsReset() is true;
                            // otherwise only its data is refreshed.
                            if (!listAdapter.needsReset() && listView.getAdapter() != null) {
                                listAdapter.notifyDataSetChanged();
                            } else {
                                listView.setAdapter(listAdapter);
                            }
                        }
                    }
                }
            } catch (Exception e) {
                // Any exception while rendering is logged under two tags and not rethrown.
                Log.printErrStackTrace("NativePageFragmentforBoutiques", e, null, null);
                Log.d("LOGGER_NATIVE", e.toString());
            }
        }
    }
}
