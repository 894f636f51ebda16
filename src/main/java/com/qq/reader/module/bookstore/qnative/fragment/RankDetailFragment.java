/*
 * Shows the list for one ranking column and keeps the page number in pageArgs in step with
 * load-more and refresh. initViews reads the argument Bundle stored under "key_data" into pageArgs
 * and pulls the ten-year and inventory flags from it. onDataLoaded then sets up the screen for the
 * loaded page type. A RankYearPage gets the year side bar, a pinned header and a frequency footer
 * hint. A RankInventoryPage gets either a clickable "need more" footer that opens a second-level
 * store page, or a plain footer hint. The empty view appears when the page has no cards, and its
 * button reruns onRefresh.
 */
package com.qq.reader.module.bookstore.qnative.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.dravovel.nyb.R;
import com.qq.reader.common.monitor.v1.ClickEvent;
import com.qq.reader.common.utils.ResourceUtil;
import com.qq.reader.module.bookstore.qnative.NewRankAction;
import com.qq.reader.module.bookstore.qnative.adapter.SectionedListCardAdapter;
import com.qq.reader.module.bookstore.qnative.card.view.YearsIndexerSideBar;
import com.qq.reader.module.bookstore.qnative.page.NativeBaseServerPage;
import com.qq.reader.module.bookstore.qnative.page.RankInventoryPage;
import com.qq.reader.module.bookstore.qnative.page.RankYearPage;
import com.qq.reader.view.IndexerSideBar;
import com.qq.reader.view.pullupdownlist.XListViewFooter;
import com.qq.reader.widget.PinnedHeaderListView;
import com.tencent.mars.xlog.Log;

import java.util.HashMap;

/**
 * 新的排行榜详情fragment
 *
 */
public class RankDetailFragment extends BaseNativeFragment {

  /**
   * Page number sent as "pageNo" in pageArgs. It starts at 1, rises with load-more and returns to
   * 1 on refresh.
   */
  private int pageNo = 1;

  /**
   * Read from "NEW_RANK_ACTION_TEN_YEAR". When true, onDataLoaded casts the page to RankYearPage
   * and shows the year side bar and the pinned header.
   */
  private boolean tenYearRank = false;
  private YearsIndexerSideBar sideBar;
  private View emptyView;
  private TextView emptyButton;
  /**
   * Read from "NEW_RANK_FLAG_NEED_MORE_INVENTORY". It is checked only for a RankInventoryPage,
   * where it turns the footer into a link.
   */
  private boolean needMoreInventory = false;

  @Override
  public int getLayoutId() {
    return R.layout.fragment_rankboard_detail_list_layout;
  }

  @Override
  protected void initViews(View view) {
    super.initViews(view);
    emptyView = view.findViewById(R.id.load_empty_view);
    emptyButton = view.findViewById(R.id.detail_empty_button);
    // Retrying from the empty view takes the same path as a pull refresh, so pageNo goes back to
    // 1.
    emptyButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        onRefresh();
      }
    });
    sideBar = view.findViewById(R.id.rankboard_list_sidebar);
    listView = view.findViewById(R.id.list_layout);
    // Side bar letters are year strings passed to Integer.parseInt. For example, touching "2015"
    // looks up the section for 2015, and a result of -1 leaves the selection where it is.
    sideBar.setOnTouchingLetterChangedListener(new IndexerSideBar.OnTouchingLetterChangedListener() {
      @Override
      public void onTouchingLetterChanged(String s) {
        if (listView != null) {
          // The list adapter is cast to HeaderViewListAdapter because the list wraps its real
          // adapter with header and footer views. Only a wrapped SectionedListCardAdapter can map
          // a year to a row.
          HeaderViewListAdapter h = (HeaderViewListAdapter) listView.getAdapter();
          if (h != null) {
            ListAdapter l = h.getWrappedAdapter();
            if (l instanceof SectionedListCardAdapter) {
              int pos = ((SectionedListCardAdapter) l).getSectionStartPosition(Integer.parseInt(s));
              if (pos != -1) {
                listView.setSelection(pos);
              }
            }
          }
        }
      }
    });

    HashMap<String, Object> args = getHashArguments();
    if (args != null) {
      pageArgs = (Bundle) args.get("key_data");
      if (pageArgs.getBoolean("PARA_TYPE_BOOLEAN")) {
        pageName = "charts";
      }
      // pageNo is stored before the first fetch, so the first request asks for page 1.
      pageArgs.putInt("pageNo", pageNo);
      tenYearRank = pageArgs.getBoolean("NEW_RANK_ACTION_TEN_YEAR", false);
      needMoreInventory = pageArgs.getBoolean("NEW_RANK_FLAG_NEED_MORE_INVENTORY", false);
      // Pull-to-load-more is turned off whenever arguments are present.
      listView.setPullLoadEnable(false);
    }
    setupQapm();
  }

  /**
   * isOpenQapm returns true in this class, and the scene name comes from getStatName.
   */
  private void setupQapm() {
    listView.setOpenQAPM(isOpenQapm());
    listView.setSceneNameQAPM(getStatName());
  }

  @Override
  protected void showLoadingView() {
    super.showLoadingView();
    // The side bar is hidden while loading, and only onDataLoaded for a ten-year rank shows it
    // again.
    sideBar.setVisibility(View.GONE);
  }

  @Override
  public void onDataLoaded(NativeBaseServerPage page) {
    super.finishLoading();
    if (tenYearRank) {
      sideBar.setYearsletters(((RankYearPage) page).getYears());
      sideBar.setVisibility(View.VISIBLE);
      // The header is inflated with listView as parent only for its layout params, not attached.
      // PinnedHeaderListView then takes it as the pinned header.
      View rankHeader = LayoutInflater.from(getContext()).inflate(R.layout.rankboard_header, listView, false);
      ((PinnedHeaderListView) listView).setPinnedHeaderView(rankHeader);
    }
    if (listView != null) {
      XListViewFooter footer = listView.getFooterView();
      if (footer != null) {
        if (page instanceof RankYearPage) {
          // A non-empty frequency is appended to the "no more data" hint with a full-width comma.
          // For example, hint + "，" + frequency.
          String frequency = ((RankYearPage) page).getFrequency();
          if (!TextUtils.isEmpty(frequency)) {
            footer.setHintShownString(getResources().getString(R.string.xlistview_footer_hint_nonedata) + "，" + frequency);
          }
          footer.setHintTextColor(getResources().getColor(R.color.new_oppo_color_c106));
          // The empty listener replaces any earlier footer click handler, so tapping this footer
          // does nothing.
          footer.setClick(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
          });
        } else if (page instanceof RankInventoryPage) {

          if (needMoreInventory) {
            footer.setHintTextColor(getResources().getColor(R.color.rank_left_tab_choose));
            footer.setHintShownString(ResourceUtil.getString(R.string.rank_inventory_need_more));
            footer.setClickable(true);
            footer.setClick(new View.OnClickListener() {
              @Override
              public void onClick(View view) {
                Bundle mBundle = new Bundle();
                mBundle.putString("KEY_JUMP_PAGENAME", "rank_more_inventory");
                String title = "";
                // NewRankAction.rankStart 1, 2 or 3 picks the boy, girl or publisher string. Any
                // other value leaves the title empty in the formatted previous-period title.
                if (NewRankAction.rankStart == 1) {
                  title = ResourceUtil.getString(R.string.boy);
                } else if (NewRankAction.rankStart == 2) {
                  title = ResourceUtil.getString(R.string.girl);
                } else if (NewRankAction.rankStart == 3) {
                  title = ResourceUtil.getString(R.string.publisher);
                }

                mBundle.putString("NEW_RANK_FLAG", pageArgs.getString("NEW_RANK_FLAG"));
                mBundle.putString("LOCAL_STORE_IN_TITLE", ResourceUtil.getString(R.string.previous_period_s_inventory, title));
                try {
                  // The route opens with request code 10000 and slide animations. Any exception is
                  // only logged, so the click event below is still sent.
                  ARouter.getInstance().build("/bookStore/twoLevel")
                          .with(mBundle)
                          .withTransition(R.anim.slide_in_right, R.anim.slide_out_left)
                          .navigation(getActivity(), 10000);
                } catch (Exception e) {
                  Log.e("JumpActivityUtil.goPlayerActivity", e.getMessage());
                }

                String pageNameForClickStat = "";
                if (NewRankAction.rankStart == 1) {
                  pageNameForClickStat = "rank_boy";
                } else if (NewRankAction.rankStart == 2) {
                  pageNameForClickStat = "rank_girl";
                } else if (NewRankAction.rankStart == 3) {
                  pageNameForClickStat = "rank_publish";
                }
                // The click event is sent only when rankStart maps to one of the three stat page
                // names.
                if (!TextUtils.isEmpty(pageNameForClickStat)) {
                  new ClickEvent.ClickEventBuilder(pageNameForClickStat)
                          .setPageDataId(pageArgs.getString("NEW_RANK_ACTION_COLUMN_ID"))
                          .setDataType("more")
                          .setTimestamp(System.currentTimeMillis()).create().build();
                }
              }
            });
          } else {
            footer.setHintTextColor(getResources().getColor(R.color.new_oppo_color_c106));
            footer.setHintShownString(getResources().getString(R.string.xlistview_footer_hint_nonedata));

            footer.setClick(new View.OnClickListener() {
              @Override
              public void onClick(View view) {

              }
            });
          }
        }
      }
    }
    // The empty view shows only when the loaded page has zero cards, and is hidden otherwise.
    if (page.getCardList().size() < 1) {
      showEmptyView();
    } else {
      hideEmptyView();
    }
  }

  @Override
  public void onLoadMore() {
    // The increment happens before super.onLoadMore so that the base request reads the next number
    // from pageArgs. For example, after page 1 has loaded, load-more sends pageNo 2.
    pageNo++;
    pageArgs.putInt("pageNo", pageNo);
    super.onLoadMore();
  }

  @Override
  public void onRefresh() {
    // Refresh starts paging over from page 1.
    pageNo = 1;
    pageArgs.putInt("pageNo", pageNo);
    super.onRefresh();
  }

  @Override
  public void onVisibilityChanged(boolean toShow) {
    // Becoming visible only marks the current page as needing a refresh and loads nothing here.
    // Hiding has no effect.
    if (toShow == true) {
      if (page != null) {
        page.setNeedRefresh(true);
      }
    }
  }

  @Override
  public String getStatName() {
    return "NativePageFragmentForNewRank";
  }

  @Override
  public boolean isOpenQapm() {
    return true;
  }

  private void showEmptyView() {
    emptyView.setVisibility(View.VISIBLE);
  }

  private void hideEmptyView() {
    emptyView.setVisibility(View.GONE);
  }
}
