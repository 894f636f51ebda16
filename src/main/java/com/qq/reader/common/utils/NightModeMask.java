/*
 * Darkens an activity's or dialog's window in night mode by laying a translucent, full-size
 * ImageView over it, and removes that view again. The constructor used sets windowType, which
 * decides whether the activity or the dialog supplies the window. Both show and hide use the decor
 * view as the parent, or the child whose id is containerId when that is set and found. refresh
 * decides which of the two to call: the mask stays only while the global
 * AutoPayUtil.nightModeEnabled flag and this instance's nightMode are both true. A non-null
 * maskView is the only record that the mask is attached.
 */
package com.qq.reader.common.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.tencent.mars.xlog.Log;

public class NightModeMask
{
  private Activity activity;
  private Dialog dialog;
  private boolean nightMode;
  private ImageView maskView = null;
  /**
   * 10001 means the Activity constructor was used and 10002 the Dialog one. Any other value makes
   * show and hide return without doing anything.
   */
  private int windowType = -1;
  /**
   * -1 means no container, so the mask goes on the window's decor view. Keep this unchanged while
   * the mask is shown, because hide finds the parent the same way and removes the view from
   * whatever it finds.
   */
  private int containerId = -1;
  
  public NightModeMask(Activity activity, boolean nightMode2)
  {
    this.activity = activity;
    nightMode = nightMode2;
    windowType = 10001;
  }
  
  public NightModeMask(Dialog dialog, boolean nightMode2)
  {
    this.dialog = dialog;
    nightMode = nightMode2;
    windowType = 10002;
  }
  
  public void setContainerId(int containerId)
  {
    this.containerId = containerId;
  }
  
  public void setNightMode(boolean nightMode)
  {
    this.nightMode = nightMode;
  }
  
  public boolean isNightMode()
  {
    return nightMode;
  }
  
  public void hide()
  {
    hide(false);
  }
  
  public void hide(boolean freeHide)
  {
    if (this.maskView != null)
    {
      Window window;
      if (this.windowType == 10001) {
        window = this.activity.getWindow();
      } else if (this.windowType == 10002) {
        window = this.dialog.getWindow();
      } else {
        return;
      }
      if (this.maskView != null)
      {
        ViewGroup mTopLayout = (ViewGroup)window.getDecorView();
        if (this.containerId != -1)
        {
          ViewGroup _tmp = (ViewGroup)mTopLayout.findViewById(this.containerId);
          if (_tmp != null) {
            mTopLayout = _tmp;
          }
        }
        if (freeHide)
        {
          Animation sAnim = AnimationUtils.loadAnimation(mTopLayout.getContext(), com.qq.reader.res.R.anim.alpha_out);
          this.maskView.startAnimation(sAnim);
        }
        // maskView is cleared after removal so that a later show builds a fresh view.
        mTopLayout.removeView(this.maskView);
        this.maskView = null;
      }
    }
  }
  
  public void show(boolean freeShow)
  {
    if (this.maskView == null)
    {
      Object context = null;
      Window window = null;
      if (this.windowType == 10001)
      {
        context = activity;
        window = this.activity.getWindow();
      }
      else
      {
        if (this.windowType == 10002)
        {
          context = this.dialog.getContext();
          window = this.dialog.getWindow();
        }
        else {
          return;
        }
      }
      // Any failure while building or attaching the view is logged and swallowed, so show never
      // throws to its caller.
      try
      {
        if (this.maskView == null)
        {
          this.maskView = new ImageView((Context)context);
          this.maskView.setImageDrawable(new ColorDrawable(Color.parseColor("#77000000")));
          // topPadding is read only here, when the view is created. A setTopPadding call after
          // show takes effect the next time the mask is shown.
          this.maskView.setPadding(0, topPadding, 0, 0);
          this.maskView.setScaleType(ImageView.ScaleType.FIT_XY);
          // FILL_PARENT in both directions, together with FIT_XY, stretches the colour drawable
          // over the whole parent below the top padding.
          ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
          this.maskView.setLayoutParams(params);
          ViewGroup mTopLayout = (ViewGroup)window.getDecorView();
          if (this.containerId != -1)
          {
            ViewGroup _tmp = (ViewGroup)mTopLayout.findViewById(this.containerId);
            if (_tmp != null) {
              mTopLayout = _tmp;
            }
          }
          if (freeShow)
          {
            Animation sAnim = AnimationUtils.loadAnimation(mTopLayout.getContext(), com.qq.reader.res.R.anim.alpha_in);
            this.maskView.startAnimation(sAnim);
          }
          mTopLayout.addView(this.maskView, this.maskView.getLayoutParams());
        }
      }
      catch (Throwable ex)
      {
        Log.printErrStackTrace("NightModeUtil", ex, null, null);
        ThrowableExtension.printStackTrace(ex);
      }
    }
  }
  
  public void refresh()
  {
    refresh(false);
  }
  
  public void refresh(boolean freeRefresh)
  {
    // Example: if the global flag is true, nightMode is false and a mask is attached, it is
    // hidden. If both are true and there is no mask, one is shown. In every other case nothing
    // changes.
    boolean needShow = AutoPayUtil.nightModeEnabled;
    if (this.maskView != null)
    {
      if ((!needShow) || (!nightMode)) {
        hide(freeRefresh);
      }
    }
    else if ((needShow) && (nightMode)) {
      show(freeRefresh);
    }
  }
  
  int topPadding = 0;
  
  public void setTopPadding(int topPadding)
  {
    this.topPadding = topPadding;
  }
}
