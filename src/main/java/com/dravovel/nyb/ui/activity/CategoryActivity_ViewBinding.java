/*
 * Binds CategoryActivity's views from a view tree onto the activity's fields and sends clicks on
 * 21 of them to the activity's single onViewClicked(View) handler. The constructor finds each id,
 * casts the view to the field's type and, for each clickable view, keeps its own reference so
 * unbind can detach the listener later. Construction needs the activity's content view to exist
 * already. unbind must run exactly once; after it, every bound activity field is null and no
 * clickable view still references the activity through its listener.
 */
package com.dravovel.nyb.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dravovel.nyb.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class CategoryActivity_ViewBinding implements Unbinder {
  /**
   * Activity whose fields are filled. unbind sets it to null, and that null is how a second unbind
   * call is detected.
   */
  private CategoryActivity target;

  /**
   * This and the other private View fields hold only the clickable views. unbind clears the
   * activity's fields first, so it needs these separate references to reach the views and remove
   * their listeners.
   */
  private View barOnBackView;

  private View llSexAllView;

  private View llSexBoyView;

  private View llSexGirlView;

  private View statusAllView;

  private View statusFinishView;

  private View statusSerializeView;

  private View novelAllView;

  private View novelRiskView;

  private View novelJunshiView;

  private View novelLishiView;

  private View novelGuyanView;

  private View novelTongrenView;

  private View novelXuanyinView;

  private View novelTananView;

  private View novelXuanhuanView;

  private View novelXianyanView;

  private View novelChuanyueView;

  private View novelDushiView;

  private View changeView;

  private View ivChangeView;

  @UiThread
  public CategoryActivity_ViewBinding(CategoryActivity target) {
    // Searches the whole window through its decor view, so setContentView must already have run.
    // Otherwise the first lookup, toolBar_onBack, fails and the constructor throws.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CategoryActivity_ViewBinding(final CategoryActivity target, View source) {
    this.target = target;

    // Reused for each clickable id: it is looked up, cast into the activity field, stored in the
    // matching private field, then given a listener.
    View view;
    // findRequiredView throws IllegalStateException when the id is missing, and the quoted
    // description is what that message names. castView throws likewise when the view is not an
    // ImageView.
    view = Utils.findRequiredView(source, R.id.toolBar_onBack, "field 'mBarOnBack' and method 'onViewClicked'");
    target.mBarOnBack = Utils.castView(view, R.id.toolBar_onBack, "field 'mBarOnBack'", ImageView.class);
    barOnBackView = view;
    // ButterKnife's debouncing listener drops a click while an earlier one is still pending on the
    // main thread. Its flag is shared by all such listeners, so two of these views tapped in the
    // same frame deliver only the first tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The anonymous listener captures the final target, so while it is attached the view keeps
        // the activity reachable.
        target.onViewClicked(p0);
      }
    });
    // Views that need a field but no listener go through findRequiredViewAsType, which does the
    // lookup and the cast in one call and throws on either failure.
    target.mBarTitle = Utils.findRequiredViewAsType(source, R.id.toolBar_title, "field 'mBarTitle'", TextView.class);
    target.mSexAll = Utils.findRequiredViewAsType(source, R.id.tv_category_all, "field 'mSexAll'", TextView.class);
    target.mIndicatorAll = Utils.findRequiredViewAsType(source, R.id.tv_indicator_all, "field 'mIndicatorAll'", TextView.class);
    // In each of the three sex options, only the LinearLayout container gets a listener. Its text
    // and indicator views are stored for the activity to update but are not wired to the handler.
    view = Utils.findRequiredView(source, R.id.ll_category_all, "field 'llSexAll' and method 'onViewClicked'");
    target.llSexAll = Utils.castView(view, R.id.ll_category_all, "field 'llSexAll'", LinearLayout.class);
    llSexAllView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mSexBoy = Utils.findRequiredViewAsType(source, R.id.tv_category_boy, "field 'mSexBoy'", TextView.class);
    target.mIndicatorBoy = Utils.findRequiredViewAsType(source, R.id.tv_indicator_boy, "field 'mIndicatorBoy'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ll_category_boy, "field 'llSexBoy' and method 'onViewClicked'");
    target.llSexBoy = Utils.castView(view, R.id.ll_category_boy, "field 'llSexBoy'", LinearLayout.class);
    llSexBoyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mSexGirl = Utils.findRequiredViewAsType(source, R.id.tv_category_girl, "field 'mSexGirl'", TextView.class);
    target.mIndicatorGirl = Utils.findRequiredViewAsType(source, R.id.tv_indicator_girl, "field 'mIndicatorGirl'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ll_category_girl, "field 'llSexGirl' and method 'onViewClicked'");
    target.llSexGirl = Utils.castView(view, R.id.ll_category_girl, "field 'llSexGirl'", LinearLayout.class);
    llSexGirlView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The three status choices bind the TextViews themselves as click targets, with no container.
    view = Utils.findRequiredView(source, R.id.tv_status_all, "field 'mStatusAll' and method 'onViewClicked'");
    target.mStatusAll = Utils.castView(view, R.id.tv_status_all, "field 'mStatusAll'", TextView.class);
    statusAllView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_status_finish, "field 'mStatusFinish' and method 'onViewClicked'");
    target.mStatusFinish = Utils.castView(view, R.id.tv_status_finish, "field 'mStatusFinish'", TextView.class);
    statusFinishView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_status_serialize, "field 'mStatusSerialize' and method 'onViewClicked'");
    target.mStatusSerialize = Utils.castView(view, R.id.tv_status_serialize, "field 'mStatusSerialize'", TextView.class);
    statusSerializeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // All twelve novel category texts share onViewClicked with every other clickable view here, so
    // the handler can tell them apart only by view id.
    view = Utils.findRequiredView(source, R.id.tv_novel_all, "field 'mNovelAll' and method 'onViewClicked'");
    target.mNovelAll = Utils.castView(view, R.id.tv_novel_all, "field 'mNovelAll'", TextView.class);
    novelAllView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_novel_risk, "field 'mNovelRisk' and method 'onViewClicked'");
    target.mNovelRisk = Utils.castView(view, R.id.tv_novel_risk, "field 'mNovelRisk'", TextView.class);
    novelRiskView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_novel_junshi, "field 'mNovelJunshi' and method 'onViewClicked'");
    target.mNovelJunshi = Utils.castView(view, R.id.tv_novel_junshi, "field 'mNovelJunshi'", TextView.class);
    novelJunshiView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_novel_lishi, "field 'mNovelLishi' and method 'onViewClicked'");
    target.mNovelLishi = Utils.castView(view, R.id.tv_novel_lishi, "field 'mNovelLishi'", TextView.class);
    novelLishiView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_novel_guyan, "field 'mNovelGuyan' and method 'onViewClicked'");
    target.mNovelGuyan = Utils.castView(view, R.id.tv_novel_guyan, "field 'mNovelGuyan'", TextView.class);
    novelGuyanView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_novel_tongren, "field 'mNovelTongren' and method 'onViewClicked'");
    target.mNovelTongren = Utils.castView(view, R.id.tv_novel_tongren, "field 'mNovelTongren'", TextView.class);
    novelTongrenView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_novel_xuanyin, "field 'mNovelXuanyin' and method 'onViewClicked'");
    target.mNovelXuanyin = Utils.castView(view, R.id.tv_novel_xuanyin, "field 'mNovelXuanyin'", TextView.class);
    novelXuanyinView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_novel_tanan, "field 'mNovelTanan' and method 'onViewClicked'");
    target.mNovelTanan = Utils.castView(view, R.id.tv_novel_tanan, "field 'mNovelTanan'", TextView.class);
    novelTananView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_novel_xuanhuan, "field 'mNovelXuanhuan' and method 'onViewClicked'");
    target.mNovelXuanhuan = Utils.castView(view, R.id.tv_novel_xuanhuan, "field 'mNovelXuanhuan'", TextView.class);
    novelXuanhuanView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_novel_xianyan, "field 'mNovelXianyan' and method 'onViewClicked'");
    target.mNovelXianyan = Utils.castView(view, R.id.tv_novel_xianyan, "field 'mNovelXianyan'", TextView.class);
    novelXianyanView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_novel_chuanyue, "field 'mNovelChuanyue' and method 'onViewClicked'");
    target.mNovelChuanyue = Utils.castView(view, R.id.tv_novel_chuanyue, "field 'mNovelChuanyue'", TextView.class);
    novelChuanyueView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_novel_dushi, "field 'mNovelDushi' and method 'onViewClicked'");
    target.mNovelDushi = Utils.castView(view, R.id.tv_novel_dushi, "field 'mNovelDushi'", TextView.class);
    novelDushiView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The refresh layout and recycler list are stored for the activity to drive. Neither gets a
    // listener here.
    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'mRefreshLayout'", SmartRefreshLayout.class);
    target.mRecycler = Utils.findRequiredViewAsType(source, R.id.recycler, "field 'mRecycler'", RecyclerView.class);
    // The change text and the change icon further down are two separate click targets, each with
    // its own listener.
    view = Utils.findRequiredView(source, R.id.tv_novel_change, "field 'mTvChange' and method 'onViewClicked'");
    target.mTvChange = Utils.castView(view, R.id.tv_novel_change, "field 'mTvChange'", TextView.class);
    changeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The second and third category rows are stored only as containers and have no listener.
    target.mNovelCategoryTwo = Utils.findRequiredViewAsType(source, R.id.ll_novel_category_two, "field 'mNovelCategoryTwo'", LinearLayout.class);
    target.mNovelCategoryThree = Utils.findRequiredViewAsType(source, R.id.ll_novel_category_three, "field 'mNovelCategoryThree'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.iv_change, "field 'mIvChange' and method 'onViewClicked'");
    target.mIvChange = Utils.castView(view, R.id.iv_change, "field 'mIvChange'", ImageView.class);
    ivChangeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The data hint icon, text and container are stored without listeners.
    target.mIvDataHint = Utils.findRequiredViewAsType(source, R.id.iv_data_hint, "field 'mIvDataHint'", ImageView.class);
    target.mTvDataHint = Utils.findRequiredViewAsType(source, R.id.tv_data_hint, "field 'mTvDataHint'", TextView.class);
    target.llDataHint = Utils.findRequiredViewAsType(source, R.id.ll_data_hint, "field 'llDataHint'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CategoryActivity target = this.target;
    // A second call finds target already null and throws, so the owner must unbind exactly once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target field is cleared before the activity's fields, so a repeated call is rejected
    // even though the fields are reset one by one below.
    this.target = null;

    // Nulls all 35 activity fields set by the constructor, so the activity no longer holds views
    // from this tree.
    target.mBarOnBack = null;
    target.mBarTitle = null;
    target.mSexAll = null;
    target.mIndicatorAll = null;
    target.llSexAll = null;
    target.mSexBoy = null;
    target.mIndicatorBoy = null;
    target.llSexBoy = null;
    target.mSexGirl = null;
    target.mIndicatorGirl = null;
    target.llSexGirl = null;
    target.mStatusAll = null;
    target.mStatusFinish = null;
    target.mStatusSerialize = null;
    target.mNovelAll = null;
    target.mNovelRisk = null;
    target.mNovelJunshi = null;
    target.mNovelLishi = null;
    target.mNovelGuyan = null;
    target.mNovelTongren = null;
    target.mNovelXuanyin = null;
    target.mNovelTanan = null;
    target.mNovelXuanhuan = null;
    target.mNovelXianyan = null;
    target.mNovelChuanyue = null;
    target.mNovelDushi = null;
    target.mRefreshLayout = null;
    target.mRecycler = null;
    target.mTvChange = null;
    target.mNovelCategoryTwo = null;
    target.mNovelCategoryThree = null;
    target.mIvChange = null;
    target.mIvDataHint = null;
    target.mTvDataHint = null;
    target.llDataHint = null;

    // Listeners are removed through the private copies because the activity's fields are already
    // null at this point. Clearing each listener drops the captured activity reference, and
    // nulling the copy drops this object's hold on the view.
    barOnBackView.setOnClickListener(null);
    barOnBackView = null;
    llSexAllView.setOnClickListener(null);
    llSexAllView = null;
    llSexBoyView.setOnClickListener(null);
    llSexBoyView = null;
    llSexGirlView.setOnClickListener(null);
    llSexGirlView = null;
    statusAllView.setOnClickListener(null);
    statusAllView = null;
    statusFinishView.setOnClickListener(null);
    statusFinishView = null;
    statusSerializeView.setOnClickListener(null);
    statusSerializeView = null;
    novelAllView.setOnClickListener(null);
    novelAllView = null;
    novelRiskView.setOnClickListener(null);
    novelRiskView = null;
    novelJunshiView.setOnClickListener(null);
    novelJunshiView = null;
    novelLishiView.setOnClickListener(null);
    novelLishiView = null;
    novelGuyanView.setOnClickListener(null);
    novelGuyanView = null;
    novelTongrenView.setOnClickListener(null);
    novelTongrenView = null;
    novelXuanyinView.setOnClickListener(null);
    novelXuanyinView = null;
    novelTananView.setOnClickListener(null);
    novelTananView = null;
    novelXuanhuanView.setOnClickListener(null);
    novelXuanhuanView = null;
    novelXianyanView.setOnClickListener(null);
    novelXianyanView = null;
    novelChuanyueView.setOnClickListener(null);
    novelChuanyueView = null;
    novelDushiView.setOnClickListener(null);
    novelDushiView = null;
    changeView.setOnClickListener(null);
    changeView = null;
    ivChangeView.setOnClickListener(null);
    ivChangeView = null;
  }
}
