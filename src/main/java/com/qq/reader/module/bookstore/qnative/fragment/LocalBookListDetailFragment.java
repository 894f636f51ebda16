/*
 * Shows a local book list detail page and puts an empty view over it when the loaded page has no
 * cards. Tapping the empty view's button asks the base fragment to reload, and the next
 * onDataLoaded decides the view again.
 */
package com.qq.reader.module.bookstore.qnative.fragment;

import android.view.View;
import android.widget.TextView;

import com.dravovel.nyb.R;
import com.qq.reader.module.bookstore.qnative.page.NativeBaseServerPage;

public class LocalBookListDetailFragment extends BaseNativeFragment
{
  private View emptyView;
  private TextView emptyButton;

  @Override
  public int getLayoutId()
  {
    return R.layout.localbooklist_classic_detail_page;
  }

  @Override
  protected void initViews(View paramView)
  {
    super.initViews(paramView);
    // onDataLoaded uses emptyView, so initViews has to run before data arrives.
    this.emptyView = paramView.findViewById(R.id.load_empty_view);
    this.emptyButton = ((TextView)paramView.findViewById(R.id.detail_empty_button));
    this.emptyButton.setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View paramView)
      {
        LocalBookListDetailFragment.this.reloadData();
      }
    });
  }

  @Override
  public void onDataLoaded(NativeBaseServerPage paramNativeBaseServerPage)
  {
    super.onDataLoaded(paramNativeBaseServerPage);
    // An empty card list shows the empty view and any card hides it, so a reload that returns
    // cards clears it again.
    if (paramNativeBaseServerPage.getCardList().size() < 1)
      showEmptyView();
    else
      hideEmptyView();
  }

  private void showEmptyView()
  {
    this.emptyView.setVisibility(View.VISIBLE);
  }

  private void hideEmptyView()
  {
    this.emptyView.setVisibility(View.GONE);
  }
}
