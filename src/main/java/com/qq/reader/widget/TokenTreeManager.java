/*
 * Drives a floating tree entry on a page: it decides whether the entry may show, fetches tree
 * progress, counts down until the fruit can be picked, animates and fades the entry, and routes
 * taps to a web dialog, a web page or login. A single shared instance is set up by init, which
 * must run before the view methods because they use the views it looks up. refreshTree stores the
 * fetched TreeBean and calls updateTreeOnUi, which restarts the countdown on the UI thread; the
 * fetch result and the countdown end each send message 592 to the handler. Visibility combines a
 * session close flag, a persisted close count and a hide state from ChannelHelper.ReaderSettings.
 */
package com.qq.reader.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.CountDownTimer;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.dravovel.nyb.R;
import com.qq.reader.activity.ReaderBaseActivity;
import com.qq.reader.activity.WebBrowserForContents;
import com.qq.reader.common.json.JsonUtil;
import com.qq.reader.common.login.LoginManager;
import com.qq.reader.common.login.LoginStatusListener;
import com.qq.reader.common.monitor.EventMonitor;
import com.qq.reader.common.readertask.protocol.GetTreeProgressTask;
import com.qq.reader.common.utils.DisplaySize;
import com.qq.reader.common.utils.RouterUtils;
import com.qq.reader.common.utils.UrlConstants;
import com.qq.reader.config.ChannelHelper;
import com.qq.reader.core.toast.ToastHelper;
import com.qq.reader.core.readertask.TaskScheduler;
import com.qq.reader.core.readertask.tasks.ConnectionListener;
import com.qq.reader.core.readertask.tasks.ReaderProtocolTask;
import com.qq.reader.core.utils.WeakHandler;
import com.qq.reader.module.usertask.TreeBean;
import com.qq.reader.view.web.TreeDialog;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;

public class TokenTreeManager implements android.view.View.OnClickListener {

  /**
   * Shared instance, volatile so the double-checked locking in getInstance sees a fully built
   * object; release sets it back to null so the next getInstance builds a fresh one.
   */
  private volatile static TokenTreeManager sInstance = null;
  protected WeakHandler mHandler;
  /**
   * Last visibility chosen by onScrollChanged, so scrolling only starts a fade when the state
   * actually flips.
   */
  private volatile boolean mTreeVisible = true;
  /**
   * Cached result of checkTreeEntry; once true it stays true for the process.
   */
  public volatile static boolean sTreeEnabled = false;
  private Context mContext;
  private View mRootView;
  private ImageView mTreeImage, mFruitImage;
  private RelativeLayout mTreeLayout, mCloseView;
  private TreeBean mTreeBean;
  private CountDownTimer mPickTimer;
  /**
   * Held weakly so this long-lived singleton does not keep the activity alive; every use checks
   * both the reference and its target.
   */
  private WeakReference<Activity> mActivityRef;
  /**
   * Selects which event names are logged: 0 and 1 map to the two name families, and any other
   * value logs nothing.
   */
  private int mSourceType = 1;
  private TreeDialog mWebPanel;

  private TokenTreeManager() {

  }

  public static TokenTreeManager getInstance() {

    if (sInstance == null) {
      synchronized (TokenTreeManager.class) {
        if (sInstance == null) {
          sInstance = new TokenTreeManager();
        }
      }
    }
    return sInstance;
  }

  /**
   * Only queries the advertising list while the flag is false, so a false result is recomputed on
   * each call and a true one is returned directly afterwards.
   */
  public synchronized static boolean checkTreeEntry() {
    if (!sTreeEnabled) {
      if ("103803" != null) {
        List<?> list = RouterUtils.getAdvService().getAdvList("103803");
        if (list != null && list.size() > 0) {
          sTreeEnabled = true;
        } else {
          sTreeEnabled = false;
        }
      } else {
        sTreeEnabled = false;
      }
    }
    return sTreeEnabled;
  }

  /**
   * The first check only hides the layout; the fetch below still runs, so progress stays current
   * even while the entry is hidden.
   */
  public void refreshTree() {
    if (ChannelHelper.ReaderSettings.sTreeClosed ||
        ChannelHelper.ReaderSettings.getTreeCloseCount(mContext) >= 3) {
      mTreeLayout.setVisibility(View.GONE);
    }
    // A new fetch is needed when there is no bean, the fruit is already ready (first-enter or pick
    // flag), no wait is set, or the wait has passed. Example: response at time T with a 5-minute
    // wait means no fetch until T+5 min.
    if (mTreeBean == null ||
        mTreeBean.isFirstEnterFlag() || mTreeBean.isPickFlag() ||
        mTreeBean.getPickTimeWait() == 0 ||
        mTreeBean.getPickTimeWait() + mTreeBean.getCurrentReponseTime() <= System.currentTimeMillis()){
      TaskScheduler.getInstance().addTask(new GetTreeProgressTask(new ConnectionListener() {
        @Override
        public void onConnectionRecieveData(ReaderProtocolTask task, String data, long pos) {
          mTreeBean = JsonUtil.fromJson2(data, TreeBean.class);
          updateTreeOnUi();
          if (mHandler != null) {
            mHandler.sendEmptyMessage(592);
          }
        }

        @Override
        public void onConnectionError(ReaderProtocolTask task, Exception ex) {
          if (mHandler != null) {
            mHandler.sendEmptyMessage(592);
          }
        }
      }));
    } else if (System.currentTimeMillis() + 3 * 60 * 1000 >= mTreeBean.getPickTimeWait() + mTreeBean.getCurrentReponseTime()) {
      // less than three minutes left until the fruit can be picked
      updateTreeOnUi();
    }
  }

  /**
   * Cancelling before starting is required, since startPickCountdown does nothing while a timer
   * exists and would otherwise keep a timer based on an older bean.
   */
  private void updateTreeOnUi() {
    if (mActivityRef == null || mActivityRef.get() == null) {
      return;
    }
    mActivityRef.get().runOnUiThread(new Runnable() {
      @Override
      public void run() {
        cancelPickCountdown();
        startPickCountdown();
      }
    });
  }

  private void startPickCountdown() {
    if (mTreeBean == null
        || mTreeBean.isPickFlag() || mTreeBean.getPickTimeWait() == 0) {
      return;
    }

    // Milliseconds left until the fruit is ready, measured from the server response time plus the
    // wait.
    long interval = mTreeBean.getCurrentReponseTime() + mTreeBean.getPickTimeWait()
        - System.currentTimeMillis();
    // Integer division rounds down, so 239999 ms gives 3 and starts a timer while 240000 ms gives
    // 4 and does not; a past deadline gives a negative interval, which also passes.
    if (mPickTimer == null && interval / (60 * 1000) <= 3) {
      // Ticks every ten seconds but only the finish matters: it marks the fruit ready and notifies
      // the handler.
      mPickTimer = new CountDownTimer(interval, 10 * 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
        }

        @Override
        public void onFinish() {
          mTreeBean.setPickFlag(true);
          if (mHandler != null) {
            mHandler.sendEmptyMessage(592);
          }
        }
      };
      mPickTimer.start();
    }
  }

  public void cancelPickCountdown() {
    if (mPickTimer != null) {
      mPickTimer.cancel();
      mPickTimer = null;
    }
  }

  /**
   * Expects init to have run, since it clears animations on the views found there; later calls to
   * getInstance get a new, uninitialised instance.
   */
  public void release() {
    cancelPickCountdown();
    mActivityRef = null;
    mWebPanel = null;
    mTreeBean = null;
    sInstance = null;
    mTreeImage.clearAnimation();
    mFruitImage.clearAnimation();
  }

  /**
   * A null root view leaves all previous state untouched. applyVisibility() here also logs the
   * exposure event, and progress is fetched only when the entry is allowed to show.
   */
  public synchronized void init(Context context, View rootView, WeakHandler handler, Activity activity, int sourceType) {
    if (rootView == null) {
      return;
    }
    mContext = context;
    mRootView = rootView;
    mHandler = handler;
    mSourceType = sourceType;
    if (activity != null) {
      mActivityRef = new WeakReference<>(activity);
    }
    mTreeLayout = (RelativeLayout) rootView.findViewById(R.id.token_tree_layout);
    mCloseView = (RelativeLayout) rootView.findViewById(R.id.token_tree_img_close_view);
    mTreeImage = (ImageView) rootView.findViewById(R.id.token_tree_img);
    mFruitImage = (ImageView) rootView.findViewById(R.id.token_tree_fruit_img);
    mCloseView.setOnClickListener(this);
    mTreeLayout.setOnClickListener(this);
    if (!applyVisibility()) {
      refreshTree();
    }
  }

  public TreeBean getTreeBean() {
    return mTreeBean;
  }

  /**
   * Hide state 1 removes the entry, the guide flag, the dialog and the pick flag, and shows the
   * entrance toast once; state 2 does the same cleanup but leaves the layout visible and shows no
   * toast.
   */
  public void resetTreeState() {
    if (ChannelHelper.ReaderSettings.sTreeHideState == 1) {
      if (ChannelHelper.ReaderSettings.hasTreeGuide(mContext)) {
        ChannelHelper.ReaderSettings.clearTreeGuide(mContext);
      }
      if (mTreeLayout != null) {
        mTreeLayout.setVisibility(View.GONE);
      }
      if (mWebPanel != null) {
        mWebPanel.destroy();
        mWebPanel = null;
      }
      if (mTreeBean != null) {
        mTreeBean.setPickFlag(false);
      }
      if (ChannelHelper.ReaderSettings.needShowEntranceToast(mContext)) {
        ToastHelper.makeText(mContext, R.string.feed_top_has_entrance, Toast.LENGTH_SHORT).show();
        ChannelHelper.ReaderSettings.setEntranceToastShown(mContext);
      }
    } else if (ChannelHelper.ReaderSettings.sTreeHideState == 2) {
      if (ChannelHelper.ReaderSettings.hasTreeGuide(mContext)) {
        ChannelHelper.ReaderSettings.clearTreeGuide(mContext);
      }
      if (mWebPanel != null) {
        mWebPanel.destroy();
        mWebPanel = null;
      }
      if (mTreeBean != null) {
        mTreeBean.setPickFlag(false);
      }
    }
  }

  /**
   * The offset is l times the density minus the old height, and only l equal to 0 with positive t
   * is handled. Example: l = 0 and oldHeightPixels = -500 give 500, above 400, so a visible tree
   * fades out.
   */
  public void onScrollChanged(int oldHeightPixels, int screenDensity, int l, int t) {
    int https = -oldHeightPixels + l * screenDensity;
    if (l == 0) {
      if (t > 0) {
        if (https > 400 && mTreeVisible) {
          mTreeVisible = false;
          hideTree();
        } else if (https <= 400 && !mTreeVisible) {
          mTreeVisible = true;
          showTree();
        }
      }
    }
  }

  /**
   * applyVisibility(false) first forces the layout to VISIBLE when allowed, so the fade from full
   * alpha starts from a shown view and ends by setting it GONE.
   */
  public void hideTree() {
    if (applyVisibility(false)) {
      return;
    }
    if (Build.VERSION.SDK_INT >= 11) {
      ObjectAnimator animator = ObjectAnimator.ofFloat(mTreeLayout, "alpha", 1.0f, 0.0f);
      animator.setDuration(500);
      animator.addListener(new AnimatorListenerAdapter() {
        @Override
        public void onAnimationEnd(Animator animation) {
          mTreeLayout.setVisibility(View.GONE);
        }
      });
      animator.start();
    } else {
      mTreeLayout.setVisibility(View.GONE);
    }
  }

  /**
   * Unlike applyVisibility(false), which skips the exposure event, this method logs it itself with
   * ext 0 after starting the fade-in.
   */
  public void showTree() {
    if (applyVisibility(false)) {
      return;
    }
    if (Build.VERSION.SDK_INT >= 11) {
      ObjectAnimator animator = ObjectAnimator.ofFloat(mTreeLayout, "alpha", 0.0f, 1.0f);
      animator.setDuration(500);
      animator.addListener(new AnimatorListenerAdapter() {
        @Override
        public void onAnimationEnd(Animator animation) {
          mTreeLayout.setVisibility(View.VISIBLE);
        }
      });
      animator.start();
    } else {
      mTreeLayout.setVisibility(View.VISIBLE);
    }
    HashMap<String, Object> map = new HashMap<>();
    map.put("ext", 0);
    if (mSourceType == 0) {
      EventMonitor.statEvent("event_XA050", map);
    } else if (mSourceType == 1) {
      EventMonitor.statEvent("event_XJ020", map);
    }
  }

  // Returns true when the tree entry has to stay hidden.
  private boolean applyVisibility() {
    return applyVisibility(true);
  }

  /**
   * Returns true when the session close flag is set, the entry was closed three or more times, or
   * the hide state is 1; only the visible branch logs an exposure with ext 0, and only when
   * recordExposure is true.
   */
  private boolean applyVisibility(boolean recordExposure) {
    boolean flag = false;
    if (ChannelHelper.ReaderSettings.sTreeClosed ||
        ChannelHelper.ReaderSettings.getTreeCloseCount(mContext) >= 3 ||
        ChannelHelper.ReaderSettings.sTreeHideState == 1) {
      mTreeLayout.setVisibility(View.GONE);
      flag = true;
    } else {
      mTreeLayout.setVisibility(View.VISIBLE);
      if (!recordExposure) {
        return false;
      }
      HashMap<String, Object> map = new HashMap<>();
      map.put("ext", 0);
      if (mSourceType == 0) {
        EventMonitor.statEvent("event_XA050", map);
      } else if (mSourceType == 1) {
        EventMonitor.statEvent("event_XJ020", map);
      }
    }
    return flag;
  }

  /**
   * Plays the intro animation when a guide is pending for a logged-out user or the fruit is ready,
   * and reveals the fruit image for the fruit animation.
   */
  public void playTreeIntroAnimation() {
    if (applyVisibility()) {
      return;
    }
    if ((ChannelHelper.ReaderSettings.hasTreeGuide(mContext) && !LoginManager.isLogin())
        || (mTreeBean != null && (mTreeBean.isFirstEnterFlag() || mTreeBean.isPickFlag()))) {
      mFruitImage.setVisibility(View.VISIBLE);
      Animation tree_in = AnimationUtils.loadAnimation(mContext, R.anim.token_tree_1);
      mTreeImage.startAnimation(tree_in);
    }
  }

  /**
   * Same condition as the intro; the fruit animation logs an exposure with ext 1, distinguishing
   * it from the plain tree exposure.
   */
  public void playFruitAnimation() {
    if (applyVisibility()) {
      return;
    }
    if ((ChannelHelper.ReaderSettings.hasTreeGuide(mContext) && !LoginManager.isLogin())
        || (mTreeBean != null && (mTreeBean.isFirstEnterFlag() || mTreeBean.isPickFlag()))) {
      Animation fruit_in = AnimationUtils.loadAnimation(mContext, R.anim.token_tree_2);
      mFruitImage.startAnimation(fruit_in);
      HashMap<String, Object> map = new HashMap<>();
      map.put("ext", 1);
      if (mSourceType == 0) {
        EventMonitor.statEvent("event_XA050", map);
      } else if (mSourceType == 1) {
        EventMonitor.statEvent("event_XJ020", map);
      }
    }
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.token_tree_img_close_view:
        // The session flag alone hides the entry until it is cleared; the persisted count rises
        // only when the fruit was ready, and three such closes keep the entry hidden across
        // sessions.
        ChannelHelper.ReaderSettings.sTreeClosed = true;
        if (mTreeBean != null && (mTreeBean.isFirstEnterFlag() || mTreeBean.isPickFlag())) {
          int count = ChannelHelper.ReaderSettings.getTreeCloseCount(mContext) + 1;
          ChannelHelper.ReaderSettings.setTreeCloseCount(mContext, count);
        }
        if (ChannelHelper.ReaderSettings.needShowEntranceToast(mContext)) {
          ToastHelper.makeText(mContext, R.string.feed_top_has_entrance, Toast.LENGTH_SHORT).show();
          ChannelHelper.ReaderSettings.setEntranceToastShown(mContext);
        }
        mTreeLayout.setVisibility(View.GONE);
        break;
      case R.id.token_tree_layout:
        // Taps on a gone or fully faded layout are ignored, so a tap during or after a fade-out
        // does nothing.
        if (mTreeLayout.getVisibility() == View.GONE
            || mTreeLayout.getAlpha() == 0.0f) {
          return;
        }
        // Any real tap resets the close count, so the three-close limit counts consecutive closes
        // without an open in between.
        ChannelHelper.ReaderSettings.setTreeCloseCount(mContext, 0);
        // Logged-out users with a pending guide get the dialog; logged-in users get the dialog
        // with ext 1 when the fruit is ready, otherwise the full page with ext 0.
        if (ChannelHelper.ReaderSettings.hasTreeGuide(mContext) && !LoginManager.isLogin()) {
          openWebPanel();
        } else if (LoginManager.isLogin()) {
          if (mTreeBean != null && (mTreeBean.isFirstEnterFlag() || mTreeBean.isPickFlag())) {
            openWebPanel();
            HashMap<String, Object> map = new HashMap<>();
            map.put("ext", 1);
            if (mSourceType == 0) {
              EventMonitor.statEvent("event_XA051", map);
            } else if (mSourceType == 1) {
              EventMonitor.statEvent("event_XJ021", map);
            }
          } else {
            openWebPage();
            HashMap<String, Object> map = new HashMap<>();
            map.put("ext", 0);
            if (mSourceType == 0) {
              EventMonitor.statEvent("event_XA051", map);
            } else if (mSourceType == 1) {
              EventMonitor.statEvent("event_XJ021", map);
            }
          }
        } else {
          // Logged-out users without a guide are sent to login only when the stored login flag is
          // at least 1; otherwise the tap does nothing beyond the count reset.
          if (ChannelHelper.ReaderSettings.getTreeLoginFlag(mContext) >= 1) {
            loginThenClick(v);
          }
        }
        break;
    }
  }

  /**
   * On login status 1 the same view is passed back to onClick, which then takes the logged-in
   * branch. The held activity must be a ReaderBaseActivity, since it is cast to register the
   * listener and start login.
   */
  public void loginThenClick(final View v) {
    LoginStatusListener nextTask = new LoginStatusListener() {
      @Override
      public void onStatusChanged(int status) {
        switch (status) {
          case 1:
            onClick(v);
            break;
        }
      }
    };
    if (mActivityRef != null && mActivityRef.get() != null) {
      ((ReaderBaseActivity) mActivityRef.get()).mLoginNextTask = nextTask;
      ((ReaderBaseActivity) mActivityRef.get()).startLogin();
    }
  }

  /**
   * The dialog is reused between taps; the URL is reloaded every time, and show is called only
   * when the dialog is not already showing.
   */
  private void openWebPanel() {
    if (mActivityRef == null || mActivityRef.get() == null) {
      return;
    }
    if (mWebPanel == null) {
      mWebPanel = new TreeDialog(mActivityRef.get());
    }
    mWebPanel.loadUrl(UrlConstants.getTreeUrl(false));
    if (!mWebPanel.isShowing()) {
      mWebPanel.show();
    }
  }

  /**
   * From an activity the page is started for result with request code 10111 and CLEAR_TOP; without
   * one it starts from the context, which Android requires to carry FLAG_ACTIVITY_NEW_TASK.
   */
  private void openWebPage() {
    Intent intent = new Intent();
    if (mActivityRef != null && mActivityRef.get() != null) {
      intent.setClass(mActivityRef.get(), WebBrowserForContents.class);
      intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
      intent.putExtra("com.qq.reader.WebContent", UrlConstants.getTreeUrl(true));
      // The slide-in and slide-out animation pair is recorded before each launch.
      DisplaySize.setDisplaySize(R.anim.slide_in_right, R.anim.slide_out_left);
      mActivityRef.get().startActivityForResult(intent, 10111);
    } else {
      intent.setClass(mContext, WebBrowserForContents.class);
      intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      intent.putExtra("com.qq.reader.WebContent", UrlConstants.getTreeUrl(true));
      DisplaySize.setDisplaySize(R.anim.slide_in_right, R.anim.slide_out_left);
      mContext.startActivity(intent);
    }
  }

}
