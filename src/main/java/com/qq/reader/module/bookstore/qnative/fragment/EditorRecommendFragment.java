/*
 * Shows an editor-recommendation list on top of BaseNativeFragment with its own layout.
 * initListView sets up the list once, with pull-to-refresh off; while the held page has more, a
 * load-more trigger sends message 500005 to the handler. notifyData then either appends a fetched
 * next page to holdPage while keeping the scroll position, or renders holdPage from the start. On
 * special channels a no-recommendation panel appears when the page holds only the editor info
 * card.
 */
package com.qq.reader.module.bookstore.qnative.fragment;

import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.qq.reader.common.utils.BrandChecker;
import com.qq.reader.module.bookstore.qnative.card.BookstoreCard;
import com.qq.reader.module.bookstore.qnative.card.impl.ListCardCommon;
import com.qq.reader.module.bookstore.qnative.card.impl.VirtualRecommendEditorInfoCard;
import com.qq.reader.module.bookstore.qnative.page.impl.EditorRecommendPage;
import com.qq.reader.module.bookstore.qnative.page.impl.NativeBasePage;
import com.qq.reader.view.pullupdownlist.XListView;
import com.qq.reader.widget.RefreshView;
import com.tencent.mars.xlog.Log;

import java.util.List;

public class EditorRecommendFragment
  extends BaseNativeFragment
{
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
  {
    return super.onCreateView(inflater, container, savedInstanceState);
  }
  
  @Override
  public void initListView(View view, boolean isRefresh)
  {
    // The list is looked up only on the first call; later calls reuse it and just re-apply the
    // state of holdPage.
    if (this.listView == null)
    {
      RefreshView refreshView = (RefreshView)view.findViewById(com.dravovel.nyb.R.id.booklist_pull_down_list);
      refreshView.setPullToRefreshEnabled(false);
      this.listView = ((XListView)refreshView.getListView());
      this.listView.setCrashTag("NativePageFragmentforOther");
      this.listView.setRecyclerListener(new AbsListView.RecyclerListener()
      {
        @Override
        public void onMovedToScrapHeap(View scrapView) {}
      });
    }
    if (this.holdPage != null)
    {
      this.listView.setEmptyView(this.emptyView);
      this.listView.setVisibility(View.VISIBLE);
      this.listView.setPullLoadEnable(true);
      // When the held page has no more data, the footer shows the end and no load-more listener is
      // set here.
      if (!this.holdPage.hasMore())
      {
        this.listView.showNoMore();
      }
      else
      {
        this.listView.setXListViewListener(new XListView.LoadMoreListener()
        {
          @Override
          public void onLoadMore()
          {
            EditorRecommendFragment.this.handler.sendEmptyMessage(500005);
          }
        });
        this.listView.showLoadMore();
      }
      if (BrandChecker.useWhiteListBackground()) {
        // Only on brands that ask for it, the white background goes on the parent layout found in
        // contentView.
        this.contentView.findViewById(com.dravovel.nyb.R.id.rl_parent).setBackgroundResource(com.dravovel.nyb.R.color.white);
      }
    }
  }
  
  private void showEmptyRecommend()
  {
    this.contentView.findViewById(com.dravovel.nyb.R.id.no_recommend_date_layout).setVisibility(View.VISIBLE);
  }
  
  private void hideEmptyRecommend()
  {
    this.contentView.findViewById(com.dravovel.nyb.R.id.no_recommend_date_layout).setVisibility(View.GONE);
  }
  
  @Override
  public int getLayoutId()
  {
    return com.dravovel.nyb.R.layout.editor_recommend_fragment_layout;
  }
  
  @Override
  public void notifyData()
  {
    Log.d("devEditor", "notifyData");
    // A detached fragment is not updated, so the call is dropped.
    if (isDetached()) {
      return;
    }
    // A nextPage with loadMoreState 1 is a load-more result waiting to be merged. Both are cleared
    // afterwards, whether or not it had cards.
    if ((this.nextPage != null) && (this.loadMoreState == 1))
    {
      int nextSize = this.nextPage.getCardList().size();
      if (nextSize <= 0)
      {
        this.listView.showNoMore();
      }
      else
      {
        Log.d("devEditor", "mHoldPage.addMore nextSize = " + nextSize);
        this.holdPage.addMore(this.nextPage);
        this.listView.showLoadMore();
        if (this.listAdapter != null) {
          try
          {
            // Taken before setPage, so lastPosition is the old last index and top is the offset of
            // the second-to-last visible child. For example, 20 rows and 8 children give
            // lastPosition 19 and the top of child 6; with fewer than 2 children, top is 0.
            int lastPosition = this.listAdapter.getCount() - 1;
            int childIndex = this.listView.getChildCount() - 2;
            int top;
            if ((childIndex >= 0) && (childIndex < this.listView.getChildCount()))
            {
              View child = this.listView.getChildAt(childIndex);
              top = child == null ? 0 : child.getTop();
            }
            else
            {
              top = 0;
            }
            this.listAdapter.setPage(this.holdPage);
            // A plain refresh is enough when the adapter needs no reset and the list still has an
            // adapter. Otherwise the adapter is set again, and the position is then restored
            // below.
            if ((!this.listAdapter.needsReset()) && (this.listView.getAdapter() != null))
            {
              this.listAdapter.notifyDataSetChanged();
            }
            else
            {
              this.listView.setAdapter(this.listAdapter);
              // keep the previous last item in place after resetting the adapter
              if ((lastPosition >= 0) && (lastPosition < this.listAdapter.getCount()) && (Build.VERSION.SDK_INT >= 21)) {
                this.listView.setSelectionFromTop(lastPosition, top);
              }
            }
          }
          catch (Exception e)
          {
            // Any failure while re-binding is only logged; the merged cards stay in holdPage.
            Log.e("NativePageFragmentforOther", e.getMessage());
          }
        }
        if (!this.holdPage.hasMore()) {
          this.listView.showNoMore();
        }
      }
      this.nextPage = null;
      this.loadMoreState = 0;
    }
    else if (this.holdPage != null)
    {
      List<BookstoreCard> cards = this.holdPage.getCardList();
      if (this.holdPage != null) {
        bindPageInfo();
      }
      if ((cards != null) && (cards.size() > 0))
      {
        ListCardCommon listCard = findListCard(cards);
        // With a list card, fromJump is passed on before rendering, and NativeBasePage pages also
        // get their list-page binding. Without one, the cards are just rendered.
        if (listCard != null)
        {
          listCard.setFromJump(this.fromJump);
          renderCards();
          if (this.holdPage instanceof NativeBasePage) {
            bindListPage((NativeBasePage)this.holdPage);
          }
        }
        else
        {
          renderCards();
        }
        if (this.emptyView != null) {
          this.emptyView.setVisibility(View.GONE);
        }
        if (this.listView != null) {
          this.listView.setVisibility(View.VISIBLE);
        }
        // Only on special channels: an EditorRecommendPage whose single card is a
        // VirtualRecommendEditorInfoCard counts as having no recommendations and shows that panel.
        // Any other non-empty page hides it.
        if ((BrandChecker.isSpecialChannel()) && ((this.holdPage instanceof EditorRecommendPage)) && (cards.size() == 1) && ((cards.get(0) instanceof VirtualRecommendEditorInfoCard))) {
          showEmptyRecommend();
        } else if (BrandChecker.isSpecialChannel()) {
          hideEmptyRecommend();
        }
      }
      else if (!this.isLoading)
      {
        if (this.emptyView != null) {
          this.emptyView.setVisibility(View.VISIBLE);
        }
        if (this.listView != null) {
          this.listView.setVisibility(View.GONE);
        }
      }
      else if (this.emptyView != null)
      {
        this.emptyView.setVisibility(View.GONE);
      }
    }
  }
}
