/*
 * Connects a BookMineFragment to its layout. The constructor looks each view up by id and casts it
 * into the matching fragment field; findRequiredView fails with the quoted field description when
 * an id is missing from the layout. Six views, the login prompt and the member-center, help,
 * clean, about and settings rows, also get a debouncing click listener that passes the clicked
 * view to the fragment's single onViewClicked, which switches on its id. Those six views are kept
 * in fields so unbind can remove their listeners after clearing the fragment's bound fields.
 */
package com.dravovel.nyb.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dravovel.nyb.R;
import com.qq.reader.widget.UserCircleImageView;

public class BookMineFragment_ViewBinding implements Unbinder {
  private BookMineFragment target;

  /**
   * Views holding click listeners; unbind detaches and drops each one.
   */
  private View viewNoLogin;
  private View viewMemberCenter;
  private View viewIssue;
  private View viewClean;
  private View viewAbout;
  private View viewSetting;

  @UiThread
  public BookMineFragment_ViewBinding(final BookMineFragment target, View source) {
    this.target = target;

    View view;
    // Display-only views such as the avatar are bound without listeners.
    target.mUserIcon = Utils.findRequiredViewAsType(source, R.id.iv_user_icon, "field 'mUserIcon'", UserCircleImageView.class);
    // The same view serves as a field and as a click source, so it is found once and then cast.
    view = Utils.findRequiredView(source, R.id.tv_user_no_login, "field 'mUserNoLogin' and method 'onViewClicked'");
    target.mUserNoLogin = Utils.castView(view, R.id.tv_user_no_login, "field 'mUserNoLogin'", TextView.class);
    viewNoLogin = view;
    // Each listener forwards the view itself so onViewClicked can tell the rows apart by id;
    // repeat clicks in quick succession are dropped.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mUserName = Utils.findRequiredViewAsType(source, R.id.tv_user_name, "field 'mUserName'", TextView.class);
    target.mUserSex = Utils.findRequiredViewAsType(source, R.id.iv_user_sex, "field 'mUserSex'", ImageView.class);
    target.mUserLogin = Utils.findRequiredViewAsType(source, R.id.ll_user_login, "field 'mUserLogin'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.ll_member_center, "field 'mMemberCenter' and method 'onViewClicked'");
    target.mMemberCenter = Utils.castView(view, R.id.ll_member_center, "field 'mMemberCenter'", LinearLayout.class);
    viewMemberCenter = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_user_issue, "field 'mUserIssue' and method 'onViewClicked'");
    target.mUserIssue = Utils.castView(view, R.id.rl_user_issue, "field 'mUserIssue'", RelativeLayout.class);
    viewIssue = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_user_clean, "field 'mUserClean' and method 'onViewClicked'");
    target.mUserClean = Utils.castView(view, R.id.rl_user_clean, "field 'mUserClean'", RelativeLayout.class);
    viewClean = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_user_about, "field 'mUserAbout' and method 'onViewClicked'");
    target.mUserAbout = Utils.castView(view, R.id.rl_user_about, "field 'mUserAbout'", RelativeLayout.class);
    viewAbout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_user_setting, "field 'mUserSetting' and method 'onViewClicked'");
    target.mUserSetting = Utils.castView(view, R.id.rl_user_setting, "field 'mUserSetting'", RelativeLayout.class);
    viewSetting = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Bound last; only its image is changed, by onUserInfoSuccess.
    target.mIvMember = Utils.findRequiredViewAsType(source, R.id.iv_member, "field 'mIvMember'", ImageView.class);
  }

  /**
   * CallSuper asks any subclass override to call this, so the clearing still happens.
   */
  @Override
  @CallSuper
  public void unbind() {
    BookMineFragment target = this.target;
    // A second unbind finds the target already cleared and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared first so the check above catches any later call.
    this.target = null;

    target.mUserIcon = null;
    target.mUserNoLogin = null;
    target.mUserName = null;
    target.mUserSex = null;
    target.mUserLogin = null;
    target.mMemberCenter = null;
    target.mUserIssue = null;
    target.mUserClean = null;
    target.mUserAbout = null;
    target.mUserSetting = null;
    target.mIvMember = null;

    // Removing listeners stops a late click from reaching a fragment whose view fields are now
    // null.
    viewNoLogin.setOnClickListener(null);
    viewNoLogin = null;
    viewMemberCenter.setOnClickListener(null);
    viewMemberCenter = null;
    viewIssue.setOnClickListener(null);
    viewIssue = null;
    viewClean.setOnClickListener(null);
    viewClean = null;
    viewAbout.setOnClickListener(null);
    viewAbout = null;
    viewSetting.setOnClickListener(null);
    viewSetting = null;
  }
}
