/*
 * Wires a BoyFragment to the views of its inflated layout. The constructor looks up each required
 * view by id and stores it in the fragment's fields. It also attaches debounced click listeners to
 * twelve views, and all of them forward to the fragment's onViewClicked. The binder keeps its own
 * references to those clicked views so that unbind can later detach their listeners. Construction
 * runs on the UI thread once the layout exists. unbind clears the fragment's view fields and the
 * listeners, and throws if it is called a second time.
 */
package com.dravovel.nyb.ui.fragment;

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
import com.youth.banner.Banner;

/**
 * Implementing Unbinder lets callers release every binding made by the constructor through a
 * single unbind call.
 */
public class BoyFragment_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind. unbind treats null here as the marker that the
   * bindings were already cleared.
   */
  private BoyFragment target;

  /**
   * These hold the raw views that received click listeners, apart from the fragment's fields. Four
   * of them (category, rank list, finish, your-like) have no fragment field at all, and unbind
   * needs every one to remove its listener.
   */
  private View llEditorRecommendOneView;
  private View llEditorRecommendTwoView;
  private View llEditorRecommendThreeView;
  private View llSerializeRecommendOneView;
  private View llSerializeRecommendTwoView;
  private View llSerializeRecommendThreeView;
  private View mMoreHotView;
  private View mMoreSerializeView;
  private View llNovelCategoryView;
  private View llNovelRankListView;
  private View llNovelFinishView;
  private View llNovelYourLikeView;

  /**
   * source must be a root that contains every id looked up below. If any lookup throws, binding
   * stops partway and no binder is returned.
   */
  @UiThread
  public BoyFragment_ViewBinding(final BoyFragment target, View source) {
    // Stored before the lookups so unbind can clear it later. The parameter itself is final
    // because each anonymous listener captures it.
    this.target = target;

    View view;
    // findRequiredViewAsType throws an IllegalStateException naming the quoted field if the id is
    // absent or the view has another type. A layout change therefore fails here at bind time
    // rather than as a later NullPointerException.
    target.mYouthBanner = Utils.findRequiredViewAsType(source, R.id.banner, "field 'mYouthBanner'", Banner.class);
    target.mIvEditorRecommendOne = Utils.findRequiredViewAsType(source, R.id.iv_editor_recommend_one, "field 'mIvEditorRecommendOne'", ImageView.class);
    target.mTvEditorRecommendOne = Utils.findRequiredViewAsType(source, R.id.tv_editor_recommend_one, "field 'mTvEditorRecommendOne'", TextView.class);
    target.mIvEditorRecommendTwo = Utils.findRequiredViewAsType(source, R.id.iv_editor_recommend_two, "field 'mIvEditorRecommendTwo'", ImageView.class);
    target.mTvEditorRecommendTwo = Utils.findRequiredViewAsType(source, R.id.tv_editor_recommend_two, "field 'mTvEditorRecommendTwo'", TextView.class);
    target.mIvEditorRecommendThree = Utils.findRequiredViewAsType(source, R.id.iv_editor_recommend_three, "field 'mIvEditorRecommendThree'", ImageView.class);
    target.mTvEditorRecommendThree = Utils.findRequiredViewAsType(source, R.id.tv_editor_recommend_three, "field 'mTvEditorRecommendThree'", TextView.class);
    target.mIvSerializeRecommendOne = Utils.findRequiredViewAsType(source, R.id.iv_serialize_recommend_one, "field 'mIvSerializeRecommendOne'", ImageView.class);
    target.mTvSerializeRecommendOne = Utils.findRequiredViewAsType(source, R.id.tv_serialize_recommend_one, "field 'mTvSerializeRecommendOne'", TextView.class);
    target.mIvSerializeRecommendTwo = Utils.findRequiredViewAsType(source, R.id.iv_serialize_recommend_two, "field 'mIvSerializeRecommendTwo'", ImageView.class);
    target.mTvSerializeRecommendTwo = Utils.findRequiredViewAsType(source, R.id.tv_serialize_recommend_two, "field 'mTvSerializeRecommendTwo'", TextView.class);
    target.mIvSerializeRecommendThree = Utils.findRequiredViewAsType(source, R.id.iv_serialize_recommend_three, "field 'mIvSerializeRecommendThree'", ImageView.class);
    target.mTvSerializeRecommendThree = Utils.findRequiredViewAsType(source, R.id.tv_serialize_recommend_three, "field 'mTvSerializeRecommendThree'", TextView.class);
    target.mHotRecycler = Utils.findRequiredViewAsType(source, R.id.recycler, "field 'mHotRecycler'", RecyclerView.class);
    // Clickable views with a field take two steps. findRequiredView returns the plain View, which
    // is needed for the listener and for llEditorRecommendOneView. castView then checks its type
    // before assigning the fragment field.
    view = Utils.findRequiredView(source, R.id.ll_editor_recommend_one, "field 'llEditorRecommendOne' and method 'onViewClicked'");
    target.llEditorRecommendOne = Utils.castView(view, R.id.ll_editor_recommend_one, "field 'llEditorRecommendOne'", LinearLayout.class);
    llEditorRecommendOneView = view;
    // Every listener passes the clicked view to the one shared onViewClicked handler, so that
    // handler must tell the sources apart itself. The debouncing base class ignores further clicks
    // until the main thread re-enables clicking, so a quick double tap reaches the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_editor_recommend_two, "field 'llEditorRecommendTwo' and method 'onViewClicked'");
    target.llEditorRecommendTwo = Utils.castView(view, R.id.ll_editor_recommend_two, "field 'llEditorRecommendTwo'", LinearLayout.class);
    llEditorRecommendTwoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_editor_recommend_three, "field 'llEditorRecommendThree' and method 'onViewClicked'");
    target.llEditorRecommendThree = Utils.castView(view, R.id.ll_editor_recommend_three, "field 'llEditorRecommendThree'", LinearLayout.class);
    llEditorRecommendThreeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The container rows are bound as fields only. They get no listener, so they need no entry
    // among the private view fields and no listener cleanup in unbind.
    target.llEditorRecommend = Utils.findRequiredViewAsType(source, R.id.ll_editor_recommend, "field 'llEditorRecommend'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.ll_serialize_recommend_one, "field 'llSerializeRecommendOne' and method 'onViewClicked'");
    target.llSerializeRecommendOne = Utils.castView(view, R.id.ll_serialize_recommend_one, "field 'llSerializeRecommendOne'", LinearLayout.class);
    llSerializeRecommendOneView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_serialize_recommend_two, "field 'llSerializeRecommendTwo' and method 'onViewClicked'");
    target.llSerializeRecommendTwo = Utils.castView(view, R.id.ll_serialize_recommend_two, "field 'llSerializeRecommendTwo'", LinearLayout.class);
    llSerializeRecommendTwoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_serialize_recommend_three, "field 'llSerializeRecommendThree' and method 'onViewClicked'");
    target.llSerializeRecommendThree = Utils.castView(view, R.id.ll_serialize_recommend_three, "field 'llSerializeRecommendThree'", LinearLayout.class);
    llSerializeRecommendThreeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.llSerializeRecommend = Utils.findRequiredViewAsType(source, R.id.ll_serialize_recommend, "field 'llSerializeRecommend'", LinearLayout.class);
    // The two "more" text links go through the same shared handler as the recommendation rows.
    view = Utils.findRequiredView(source, R.id.tv_more_hot, "field 'mMoreHot' and method 'onViewClicked'");
    target.mMoreHot = Utils.castView(view, R.id.tv_more_hot, "field 'mMoreHot'", TextView.class);
    mMoreHotView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_more_serialize, "field 'mMoreSerialize' and method 'onViewClicked'");
    target.mMoreSerialize = Utils.castView(view, R.id.tv_more_serialize, "field 'mMoreSerialize'", TextView.class);
    mMoreSerializeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'mRefreshLayout'", SmartRefreshLayout.class);
    // From here on the views have no fragment field, and the description names only the method.
    // The private field is the only reference kept, and it exists solely so unbind can remove the
    // listener.
    view = Utils.findRequiredView(source, R.id.ll_novel_category, "method 'onViewClicked'");
    llNovelCategoryView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_novel_rank_list, "method 'onViewClicked'");
    llNovelRankListView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_novel_finish, "method 'onViewClicked'");
    llNovelFinishView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_novel_your_like, "method 'onViewClicked'");
    llNovelYourLikeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // Reads the target into a local and nulls this.target before clearing anything. A second call
    // then hits the check and throws instead of silently repeating the cleanup.
    BoyFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fragment's fields keeps it from reaching views that belong to a discarded
    // layout. Any access after unbind sees null, so fragment code must check before using these
    // fields.
    target.mYouthBanner = null;
    target.mIvEditorRecommendOne = null;
    target.mTvEditorRecommendOne = null;
    target.mIvEditorRecommendTwo = null;
    target.mTvEditorRecommendTwo = null;
    target.mIvEditorRecommendThree = null;
    target.mTvEditorRecommendThree = null;
    target.mIvSerializeRecommendOne = null;
    target.mTvSerializeRecommendOne = null;
    target.mIvSerializeRecommendTwo = null;
    target.mTvSerializeRecommendTwo = null;
    target.mIvSerializeRecommendThree = null;
    target.mTvSerializeRecommendThree = null;
    target.mHotRecycler = null;
    target.llEditorRecommendOne = null;
    target.llEditorRecommendTwo = null;
    target.llEditorRecommendThree = null;
    target.llEditorRecommend = null;
    target.llSerializeRecommendOne = null;
    target.llSerializeRecommendTwo = null;
    target.llSerializeRecommendThree = null;
    target.llSerializeRecommend = null;
    target.mMoreHot = null;
    target.mMoreSerialize = null;
    target.mRefreshLayout = null;

    // Removing each listener drops the anonymous instance that captured the fragment, so the views
    // no longer keep it reachable. The binder's own reference is then released as well.
    llEditorRecommendOneView.setOnClickListener(null);
    llEditorRecommendOneView = null;
    llEditorRecommendTwoView.setOnClickListener(null);
    llEditorRecommendTwoView = null;
    llEditorRecommendThreeView.setOnClickListener(null);
    llEditorRecommendThreeView = null;
    llSerializeRecommendOneView.setOnClickListener(null);
    llSerializeRecommendOneView = null;
    llSerializeRecommendTwoView.setOnClickListener(null);
    llSerializeRecommendTwoView = null;
    llSerializeRecommendThreeView.setOnClickListener(null);
    llSerializeRecommendThreeView = null;
    mMoreHotView.setOnClickListener(null);
    mMoreHotView = null;
    mMoreSerializeView.setOnClickListener(null);
    mMoreSerializeView = null;
    llNovelCategoryView.setOnClickListener(null);
    llNovelCategoryView = null;
    llNovelRankListView.setOnClickListener(null);
    llNovelRankListView = null;
    llNovelFinishView.setOnClickListener(null);
    llNovelFinishView = null;
    // This is the last of the twelve listener views. Keep this list in step with the constructor
    // whenever a clickable id is added or removed.
    llNovelYourLikeView.setOnClickListener(null);
    llNovelYourLikeView = null;
  }
}
