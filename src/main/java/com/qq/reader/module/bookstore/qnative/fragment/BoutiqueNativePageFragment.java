package com.qq.reader.module.bookstore.qnative.fragment;

import android.os.Handler;
import android.view.View;

import com.qq.reader.ReaderApplication;
import com.qq.reader.module.bookstore.qnative.card.BaseListCard;
import com.qq.reader.module.bookstore.qnative.card.BookstoreCard;
import com.qq.reader.module.feed.widget.BigBookListViewFooter;
import com.qq.reader.view.pullupdownlist.XListViewFooter;
import com.tencent.mars.xlog.Log;

import java.util.List;

public class BoutiqueNativePageFragment extends BaseNativeFragment implements Handler.Callback {
    @Override
    protected void onViewCreated(View view) {
        super.onViewCreated(view);
        k().getWindow().setBackgroundDrawableResource(com.dravovel.nyb.R.drawable.big_book_card_bg);
    }

    @Override
    public void onStart() {
        super.onStart();
        if (mLoadingView == null && !mNativePage.r()) {
            mListView.e();
        }

    }

    @Override
    public void onInitView(View view, boolean isFromCacheData) {
        super.onInitView(view, isFromCacheData);
        XListViewFooter footer = new BigBookListViewFooter(ReaderApplication.getAppContext());
        // The custom footer is left with no click handler.
        footer.setOnClickListener(null);
        mListView.setXListFooter(footer);//设置自定义footer
        if (!mNativePage.r()) {
            mListView.f();
            mListView.e();
            // Pull-up loading is turned off whenever r() is false.
            mListView.setPullLoadEnable(false);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mPageType == 0) {
            if (!mNativePage.r() && mListView != null) {
                mListView.e();
            }
        }
    }

    @Override
    public void renderCards() {
        // Pages of type 1 render no cards here.
        if (mPageType != 1) {
            // Any exception while rendering is logged and swallowed, so cards already shown stay
            // as they are.
            try {
                if (null == mNativePage) {
                    return;
                }
                mNativePage.p();
                List<BookstoreCard> mCardOrders;
                if (mNativePage != null) {
                    mCardOrders = mNativePage.l();
                    // A null or empty card list leaves the page unchanged.
                    if (mCardOrders != null && mCardOrders.size() > 0) {
                        BaseListCard curCard = createCard(mCardOrders);
                        if (null != curCard) {
                            // A card with no adapter yet is added to the container once; later
                            // renders only refresh it, so repeated calls never add it twice.
                            if (curCard.mAdapter == null) {
                                curCard.setFromJump(mFromJump);
                                addCard(mContainer, curCard);
                            } else {
                                curCard.notifyDataSetChanged();
                            }
                        } else if (null != mListAdapter) {
                            mListAdapter.a(mNativePage);
                            // The adapter is set again when the list has none or when b() is true;
                            // otherwise only its data is refreshed.
                            if (!mListAdapter.b() && mListView.getAdapter() != null) {
                                mListAdapter.notifyDataSetChanged();
                            } else {
                                mListView.setAdapter(mListAdapter);
                            }
                        }
                    }
                }
            } catch (Exception e) {
                Log.printErrStackTrace("NativePageFragmentforBoutiques", e, null, null);
                Log.d("LOGGER_NATIVE", e.toString());
            }
        }
    }
}
