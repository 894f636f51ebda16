/*
 * Base web fragment that owns a weak UI handler, keeps a list of presenters, shows pop-up ads from
 * a per-class cache and keeps a network-error tip view in step with connectivity. onCreate
 * registers a broadcast receiver for the ad-package action and a listener on the shared
 * NetworkStateForConfig; onDestroy removes both, clears pending messages and destroys every
 * presenter. Messages posted to uiHandler come back through handleMessage, which drops them while
 * the page is inactive and otherwise passes them to handleFragmentMessage, where login prompts, ad
 * display and dismissal, tip-view toggling and charge results are handled. onStart and onStop are
 * final, so subclasses hook in through onFirstLoad and onResumeOnce instead.
 */
package com.qq.reader.activity;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.qq.reader.ReaderApplication;
import com.qq.reader.adv.AdvItem;
import com.qq.reader.adv.AdvertiseManager;
import com.qq.reader.adv.PopUpAdvCache;
import com.qq.reader.adv.prefs.PopUpAdvPrefs;
import com.qq.reader.common.login.LoginManager;
import com.qq.reader.common.login.LoginStatusListener;
import com.qq.reader.common.login.QuickLoginManager;
import com.qq.reader.common.monitor.EventMonitor;
import com.qq.reader.common.utils.BrandChecker;
import com.qq.reader.common.utils.DateTimeUtils;
import com.qq.reader.common.utils.DeviceUtil;
import com.qq.reader.common.utils.JumpUtils;
import com.qq.reader.common.utils.PushConfig;
import com.qq.reader.common.utils.ReddotManager;
import com.qq.reader.common.utils.ResourceUtil;
import com.qq.reader.config.ChannelHelper;
import com.qq.reader.core.qqreadertask.NetworkStateForConfig;
import com.qq.reader.core.utils.NetworkUtil;
import com.qq.reader.core.utils.PresenterContract;
import com.qq.reader.core.utils.WeakHandler;
import com.qq.reader.module.bookstore.qweb.fragment.BaseWebFragment;
import com.qq.reader.view.NetErrorTipView;
import com.qq.reader.view.web.WebAdvPopup;
import com.tencent.mars.xlog.Log;

import java.util.ArrayList;

/**
 * handleMessage is the Handler.Callback entry point, and uiHandler is built in onCreate with this
 * fragment passed to it.
 */
public class BaseAdFragment extends BaseWebFragment implements Handler.Callback {
    public static final String TAG = BaseAdFragment.class.getSimpleName();
    /**
     * 和ui进行交互的handler
     */
    protected WeakHandler uiHandler;
    /**
     * Null until assigned; initNetErrorView is called to fill it, and showNetworkTipView does
     * nothing while it stays null.
     */
    public NetErrorTipView netErrorView;
    /**
     * The latest pop-up built by showAd; null until the first successful build, which refreshAd
     * treats the same as an ad that is not showing.
     */
    private WebAdvPopup adView = null;
    /**
     * Filled through addPresenterToList; each entry is destroyed and the list emptied in
     * onDestroy.
     */
    ArrayList<PresenterContract.Presenter> presenters = new ArrayList<>();
    /**
     * Reset on every onStart, so initViews and onResumeOnce run on the first onResume after each
     * start, not just once per instance.
     */
    private boolean initialized = false;
    /**
     * 为true时跳过u()中的加载
     */
    private boolean skipLoad = false;
    /** Registered with the process-wide NetworkStateForConfig in onCreate, removed in onDestroy. */
    private NetworkStateForConfig.StateListener networkStateListener;

    @Override
    public void onHide() {

    }

    @Override
    public void onShow() {

    }

    @Override
    public void onRefresh() {

    }

    /**
     * The dialog of the given type (with its extras) that an AlertDialogFragment shows; like
     * Activity.onCreateDialog(int, Bundle), the base builds none and returns null.
     */
    public android.app.Dialog createDialog(int dialogType, Bundle extraBundle) {
        return null;
    }

    /** Called when a dialog of this fragment's types is cancelled; the base keeps no dialog state. */
    public void onDialogCancel(android.content.DialogInterface dialogInterface) {
    }

    NotificationManager notificationManager =  null;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        // The cast throws if getActivity() returns an activity that is not a ReaderBaseActivity. When getActivity() is
        // null, nothing is registered.
        ReaderBaseActivity activity = (ReaderBaseActivity) getActivity();
        if (activity != null) {
            // hostActivity is set here only when the receiver is registered, so onDestroy
            // unregisters from the same activity it registered on.
            hostActivity = activity;
            IntentFilter filter = new IntentFilter(PushConfig.ADV_PACKAGE_KEY);
            activity.registerReceiver(networkReceiver, filter);
        }
        // onDestroy uses uiHandler without a null check, so it depends on onCreate having run
        // first.
        uiHandler = new WeakHandler(this);
        // Registers the connectivity listener on NetworkStateForConfig that onDestroy later
        // removes.
        clickSignButton();
    }

    @Override
    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);

        // Once the activity exists, brings the tip view in line with the current network state,
        // calling initNetErrorView first if the view is missing.
        enableSignButton();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Drops queued messages so none reach handleFragmentMessage after teardown.
        uiHandler.removeCallbacksAndMessages(null);
        for (int i = 0; i < presenters.size(); i++) {
            presenters.get(i).destroy();
        }
        presenters.clear();
        // The singleton would otherwise keep the anonymous listener, and through it this fragment,
        // alive after destruction.
        NetworkStateForConfig.getInstance().removeListener(networkStateListener);
        if (hostActivity != null) {
            hostActivity.unregisterReceiver(networkReceiver);
        }
    }


    protected String pageKey = "";

    @Override
    public void addPresenterToList(PresenterContract.Presenter presenter) {
        presenters.add(presenter);
    }

    @Override
    public final void onStart() {
        // Cleared before super.onStart so the next onResume repeats initViews and onResumeOnce.
        initialized = false;
        super.onStart();
        // After setSkipLoad(true), every later start skips both loadData and onFirstLoad until the
        // flag is reset.
        if (!skipLoad) {
            loadData();
            onFirstLoad();
        }
    }

    private void loadData() {
        // Passes the root view, which is null if the fragment created no view, to
        // DeviceUtil.adaptView.
        DeviceUtil.adaptView(getView());
    }

    /**
     * Hook run after loadData on every onStart that is not skipped, so it is not limited to the
     * first start.
     */
    public void onFirstLoad() {
    }

    /**
     * 子类不能再覆写
     */
    @Override
    public final void onStop() {
        super.onStop();
    }

    private void initViews() {

    }

    /**
     * Hook run on the first onResume after each onStart, before initialized is set to true.
     */
    public void onResumeOnce() {

    }

    /**
     * 设置跳过u()中的load方法
     */
    public void setSkipLoad(boolean skipLoad) {
        this.skipLoad = skipLoad;
    }


    @Override
    public void onResume() {
        super.onResume();
        if (!initialized) {
            initViews(); // 进行view的初始化
            onResumeOnce(); // 抽出一个函数子类可以进行复写
            initialized = true;
        }
        // The flag lives on ChannelHelper.ReaderSettings and not on the fragment, so only the
        // first fragment to resume reports startup and all later ones skip it.
        if (!ChannelHelper.ReaderSettings.startupReported) {// 只上报一次
            EventMonitor.onEvent("event_startup2", null);
            ChannelHelper.ReaderSettings.startupReported = true;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only these two request codes with resultCode 0 (the charge's success) are forwarded.
        // The Intent, which may be null, travels as obj of message 10000301.
        if (requestCode == 20001 || requestCode == 20002) {
            if (resultCode == 0) {
                // Routing through uiHandler means handleMessage discards the result if the page is
                // no longer active when it is delivered.
                Message message = uiHandler.obtainMessage();
                message.what = 10000301;
                message.obj = data;
                uiHandler.sendMessage(message);
            }
        }
    }


    /**
     * Reacts only to PushConfig.ADV_PACKAGE_KEY, the single action in the filter registered in
     * onCreate.
     */
    private BroadcastReceiver networkReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            if (PushConfig.ADV_PACKAGE_KEY.equals(action)) {
                // Tries to show the cached pop-up; on special channels it also shows the ad red
                // dot and posts message 8012 through uiHandler.
                refreshAd();
                if (BrandChecker.isSpecialChannel()) {
                    ReddotManager.showAdvReddot();
                    uiHandler.sendEmptyMessage(8012);
                }
            }

        }
    };

    /**
     * A pop-up that is currently showing is never replaced; in every other case, including no
     * earlier pop-up, a new one is attempted.
     */
    public void refreshAd() {
        if (null != adView) {
            if (!adView.isAdvShowing()) {
                showAd();
            }
        } else {
            showAd();
        }
    }

    /**
     * Nothing happens without an activity and theme, a cached item or an active page.
     */
    private void showAd() {
        if (getActivity() != null && getActivity().getTheme() != null) {
            // The cache is keyed by the runtime class name, so each subclass gets its own pop-up.
            AdvItem advItem = PopUpAdvCache.getInstance(ReaderApplication.getInstance().getApplicationContext()).getPopUpAdv(this.getClass().getName());
            if (advItem != null) {
                FragmentActivity activity = getActivity();
                if (isActive()) {
                    try {
                        // If the constructor throws, adView keeps its old value; if bindAdv
                        // throws, the new unbound pop-up stays assigned. Either exception is only
                        // printed.
                        adView = new WebAdvPopup(activity, advItem.getPopupType(), advItem.getPopupContent());
                        adView.bindAdv(advItem, uiHandler);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }
        }
    }

    @Override
    protected boolean handleFragmentMessage(Message message) {
        // Returns whether the message was consumed; unknown codes and the two tip-view codes
        // return false.
        boolean ret = false;
        switch (message.what) {
            // Prompts login with mode 0 when an activity is attached; the message counts as
            // consumed either way.
            case 10012:
                if (getActivity() != null)
                    LoginManager.login(getActivity(), 0);
                ret = true;
                break;
            case 65538:
                // Shows the pop-up whose AdvItem is in obj, only if one exists and is not already
                // visible, after updating the show bookkeeping.
                if (null != adView && !adView.isAdvShowing()) {
                    AdvItem advItem = (AdvItem) message.obj;
                    long now = System.currentTimeMillis();
                    String currentDate = DateTimeUtils.formatDate(now);
                    int shownCount = PopUpAdvPrefs.getShowCount(ReaderApplication.getInstance().getApplicationContext());
                    // A stored count of 0 marks the first show, so the current time is saved as
                    // the show time and the count becomes 1; with a count of 3, only the count
                    // changes, to 4.
                    if (shownCount == 0) {
                        PopUpAdvPrefs.setShowTime(ReaderApplication.getInstance().getApplicationContext(), now);
                    }
                    shownCount++;
                    PopUpAdvPrefs.setShowCount(ReaderApplication.getInstance().getApplicationContext(), shownCount);

                    // The cache entry for this item is updated only when checkShowDate accepts
                    // today's formatted date.
                    if (advItem.checkShowDate(currentDate)) {
                        PopUpAdvCache.getInstance(ReaderApplication.getInstance().getApplicationContext()).updateAdv(advItem);
                    }
                    // A show limit of "2", compared ignoring case, records the ad id in the static
                    // PopUpAdvCache.shownAdvIds.
                    if("2".equalsIgnoreCase(advItem.getShowLimit())){
                        PopUpAdvCache.shownAdvIds.add(advItem.getAdvId());
                    }
                    adView.showAdv(); // 显示
                }
                ret = true;
                break;
            case 65539:
                // Dismisses the pop-up only if one is showing.
                if (null != adView && adView.isAdvShowing()) {
                    adView.dismissAdv(); // 关闭
                }
                ret = true;
                break;
            case 65542:
                // The listener in obj becomes the host activity's next-login task before login
                // starts; the cast expects a ReaderBaseActivity host.
                LoginStatusListener listener = (LoginStatusListener) message.obj;
                ReaderBaseActivity activity = (ReaderBaseActivity) getActivity();
                activity.setLoginNextTask(listener);
                checkLogin();
                return true;

            case 300001:
                // Both tip-view codes toggle the view and then fall through to return false.
                showNetworkTipView(true);
                break;
            case 300002:
                showNetworkTipView(false);
                break;
            case 10000301:
                // Charge result posted by onActivityResult; it is consumed whether the Intent is
                // null or not and whatever its "result" extra is (default -1).
                Object obj = message.obj;
                if (obj == null) {
                    return true;
                }
                int result = ((Intent) obj).getIntExtra("result", -1);
                if (result == 0) {
                    return true;
                }
                return true;

            default:
                break;
        }
        return ret;
    }

    @Override
    public Context getContext() {
        // Returns getAppContext() in place of the host activity's context.
        return getAppContext();
    }

    @Override
    public Handler getHandler() {
        return uiHandler;
    }

    /**
     * After login status 1, eventId goes through uiHandler and is dropped if the page is inactive
     * by then. Nothing happens when getActivity() is null.
     */
    protected void setLoginNextTask2(int eventId) {

        if (getActivity() != null) {
            final int what = eventId;
            ReaderBaseActivity activity = (ReaderBaseActivity) getActivity();
            // Replaces any earlier mLoginNextTask; statuses other than 1 are ignored.
            activity.mLoginNextTask = new LoginStatusListener() {
                @Override
                public void onStatusChanged(int status) {
                    switch (status) {
                        case 1:
                            uiHandler.sendEmptyMessage(what);
                            break;
                    }
                }
            };
            checkLogin();
        }
    }

    /**
     * Picks a login route by brand and channel: mode 3 when isOppo holds; on special channels
     * JumpUtils.toLogin when isCofreeChannel holds, otherwise quick login; on all other devices no
     * prompt appears.
     */
    public void checkLogin() {
        if (getActivity() != null) {
            if (BrandChecker.isOppo()) {
                LoginManager.login(getActivity(), 3);
            } else if (BrandChecker.isSpecialChannel()) {
                if (BrandChecker.isCofreeChannel()) {
                    JumpUtils.toLogin(getActivity());
                } else {
                    QuickLoginManager.getInstance((Context) getActivity()).login(getActivity());
                }
            }
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        // 不可见时不触发任何交互事件
        if (!isActive()) {
            // Returning true marks the message as handled, so it is discarded without effect.
            return true;
        }
        return handleFragmentMessage(msg);
    }

    /**
     * 判断页面是否显示出来
     */
    @Override
    public boolean isActive() {
        // Active means q() is true and getActivity() is present and not finishing.
        return isAdded() && getActivity() != null && !getActivity().isFinishing();
    }

    /**
     * @return 返回广告的id，空串代表普通搜索
     */
    protected String setSearchHint(Context context, TextView editText) {
        // Stays empty when either argument is null or no ad with a title is available.
        String bid = "";
        if (editText != null && context != null) {
            // Starts from the default string resource; an ad with a non-empty title replaces it as
            // "title——subtitle", where the subtitle part appears only if non-empty. For example,
            // title A and subtitle B give "A——B", and the ad's id becomes the return value.
            String searchImportantPlaces = context.getResources().getString(com.dravovel.nyb.R.string.search_tip_top);
            AdvItem advItem = AdvertiseManager.getInstance(context).nextAd();
            if (null != advItem && !TextUtils.isEmpty(advItem.getAdvTitle())) {
                searchImportantPlaces = advItem.getAdvTitle();
                String subtitle = advItem.getSubTitle();
                if (!TextUtils.isEmpty(subtitle)) {
                    searchImportantPlaces += "——" + subtitle;
                }
                bid = String.valueOf(advItem.getAdvId());
            }

            Log.d("SearchBoxAdv", "SearchBoxAdv hint1 : " + searchImportantPlaces);

            editText.setHint(searchImportantPlaces);
        }
        return bid;
    }

    /**
     * Hook for assigning netErrorView; the base leaves it null, so every tip-view update does
     * nothing.
     */
    protected void initNetErrorView() {

    }

    /**
     * 根据当前网络状态显示或隐藏网络错误提示
     */
    private void enableSignButton() {
        if (netErrorView == null) {
            Log.d(TAG, "initNetErrorViewByCurrentNet mNetErrorView == null");
            initNetErrorView();
        }
        // Checked again because initNetErrorView may still leave the view null.
        if (netErrorView != null) {
            if (NetworkUtil.isNetworkAvailable())
                showNetworkTipView(false);
            else
                showNetworkTipView(true);
        }
    }

    /**
     * 显示或隐藏联网的提示
     */
    protected void showNetworkTipView(boolean show) {

        Log.d(TAG, "showNetworkTipView show = " + show + " mNetErrorView != null " + (netErrorView != null));
        if (netErrorView != null) {
            if (show) {
                netErrorView.setVisibility(View.VISIBLE);
            } else {
                netErrorView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 监听网络状态变化，刷新联网提示
     */
    private void clickSignButton() {
        NetworkStateForConfig.getInstance()
                .addListener(networkStateListener = new NetworkStateForConfig.StateListener() {
                    @Override
                    public void onStateChanged(final boolean connected) {
                        // The tip view changes only after ResourceUtil.Loader calls onLoaded;
                        // connected is final so the callback can read it.
                        ResourceUtil.Loader.load(new ResourceUtil.Loader.Callback() {

                            @Override
                            public void onLoaded() {
                                if (netErrorView == null)
                                    initNetErrorView();
                                if (connected)
                                    showNetworkTipView(false);
                                else
                                    showNetworkTipView(true);
                            }

                        });
                    }

                });
    }


}
