/*
 * Binds CategoryChooseActivity's two buttons and eight checkboxes onto its fields and routes both
 * button clicks to its onViewClicked(View). The two button views are also kept privately so unbind
 * can remove their listeners after the activity's fields are nulled. The constructor needs the
 * content view in place, and unbind may run only once.
 */
package com.dravovel.nyb.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dravovel.nyb.R;

public class CategoryChooseActivity_ViewBinding implements Unbinder {
  private CategoryChooseActivity target;

  /**
   * These two fields exist only so unbind can still reach the buttons after the activity's fields
   * are cleared.
   */
  private View btnEnterView;

  private View btnSkipView;

  @UiThread
  public CategoryChooseActivity_ViewBinding(CategoryChooseActivity target) {
    // Uses the window's decor view as the search root, so setContentView must have run first.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CategoryChooseActivity_ViewBinding(final CategoryChooseActivity target, View source) {
    this.target = target;

    View view;
    // Throws IllegalStateException naming this field and method if btn_enter is absent, or if
    // castView finds the view is not a Button.
    view = Utils.findRequiredView(source, R.id.btn_enter, "field 'mBtnEnter' and method 'onViewClicked'");
    target.mBtnEnter = Utils.castView(view, R.id.btn_enter, "field 'mBtnEnter'", Button.class);
    btnEnterView = view;
    // Both buttons forward to the same handler, which tells enter and skip apart by view id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The listener captures target, keeping the activity reachable from the button until
        // unbind clears it.
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_skip, "field 'btnSkip' and method 'onViewClicked'");
    target.btnSkip = Utils.castView(view, R.id.btn_skip, "field 'btnSkip'", Button.class);
    btnSkipView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The checkboxes only need fields and get no listeners; the activity reads their checked state
    // when enter is pressed.
    target.mCbXianYan = Utils.findRequiredViewAsType(source, R.id.cb_xian_yan, "field 'mCbXianYan'", CheckBox.class);
    target.mCbGuYan = Utils.findRequiredViewAsType(source, R.id.cb_gu_yan, "field 'mCbGuYan'", CheckBox.class);
    target.mCbFantas = Utils.findRequiredViewAsType(source, R.id.cb_fantas, "field 'mCbFantas'", CheckBox.class);
    target.mCbCity = Utils.findRequiredViewAsType(source, R.id.cb_city, "field 'mCbCity'", CheckBox.class);
    target.mCbXuanYi = Utils.findRequiredViewAsType(source, R.id.cb_xuan_yi, "field 'mCbXuanYi'", CheckBox.class);
    target.mCbRisk = Utils.findRequiredViewAsType(source, R.id.cb_risk, "field 'mCbRisk'", CheckBox.class);
    target.mCbThrough = Utils.findRequiredViewAsType(source, R.id.cb_through, "field 'mCbThrough'", CheckBox.class);
    target.mCbSoldier = Utils.findRequiredViewAsType(source, R.id.cb_soldier, "field 'mCbSoldier'", CheckBox.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CategoryChooseActivity target = this.target;
    // A second call finds target null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // All ten activity fields are nulled before the listeners are removed, so the private copies
    // are the only remaining path to the buttons.
    target.mBtnEnter = null;
    target.btnSkip = null;
    target.mCbXianYan = null;
    target.mCbGuYan = null;
    target.mCbFantas = null;
    target.mCbCity = null;
    target.mCbXuanYi = null;
    target.mCbRisk = null;
    target.mCbThrough = null;
    target.mCbSoldier = null;

    // Removing each listener drops its captured activity reference.
    btnEnterView.setOnClickListener(null);
    btnEnterView = null;
    btnSkipView.setOnClickListener(null);
    btnSkipView = null;
  }
}
