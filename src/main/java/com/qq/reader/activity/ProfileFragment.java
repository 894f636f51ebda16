/*
 * Drives the personal account screen. It inflates one cached root view, binds its rows and an
 * AccountInfoView, and fills them from LoginManager's current user. Most clicks do not act
 * directly: they post a numeric code to uiHandler, and handleFragmentMessage turns each code into
 * a page jump, skipping it when offline and handing logged-out users to setLoginNextTask2 with the
 * same code. The profile fetch in requestProfileData reports back through the same handler,
 * retrying up to three times before it forces a logout. Login broadcasts, reddot callbacks and
 * cached ads all feed refresh, and BrandChecker brand and channel checks decide which rows and
 * flows exist at all.
 */
package com.qq.reader.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.dravovel.nyb.R;
import com.qq.reader.ReaderApplication;
import com.qq.reader.activity.mine.AccountInfoView;
import com.qq.reader.activity.mine.CheckUserLevelTask;
import com.qq.reader.activity.mine.MineJumpHelper;
import com.qq.reader.adv.AdvItem;
import com.qq.reader.adv.handler.AdCacheManager;
import com.qq.reader.common.config.AppConfig;
import com.qq.reader.common.config.ReaderConfig;
import com.qq.reader.common.inkscreen.InkScreenManager;
import com.qq.reader.common.login.LoginManager;
import com.qq.reader.common.login.LoginStatusListener;
import com.qq.reader.common.login.LoginUserInfo;
import com.qq.reader.common.monitor.EventMonitor;
import com.qq.reader.common.monitor.v1.ClickEvent;
import com.qq.reader.common.monitor.v1.ShownEvent;
import com.qq.reader.common.readertask.protocol.ProfileProtocolTask;
import com.qq.reader.common.utils.ActiveReporter;
import com.qq.reader.common.utils.AutoPayUtil;
import com.qq.reader.common.utils.BrandChecker;
import com.qq.reader.common.utils.CommonUtility;
import com.qq.reader.common.utils.DisplayUtils;
import com.qq.reader.common.utils.ImageLoaderHelper;
import com.qq.reader.common.utils.JumpUtils;
import com.qq.reader.common.utils.PushConfig;
import com.qq.reader.common.utils.ReddotManager;
import com.qq.reader.common.utils.ResourceUtil;
import com.qq.reader.config.ChannelHelper;
import com.qq.reader.core.config.CoreConfig;
import com.qq.reader.core.toast.ToastHelper;
import com.qq.reader.core.imageloader.core.ImageLoader;
import com.qq.reader.core.imageloader.core.assist.FailReason;
import com.qq.reader.core.imageloader.core.listener.ImageLoadListener;
import com.qq.reader.core.readertask.TaskScheduler;
import com.qq.reader.core.readertask.tasks.ConnectionListener;
import com.qq.reader.core.readertask.tasks.ReaderProtocolTask;
import com.qq.reader.core.utils.FileUtils;
import com.qq.reader.core.utils.NetworkUtil;
import com.qq.reader.module.Signup.SignContract;
import com.qq.reader.module.Signup.ProfileSignPresenter;
import com.qq.reader.module.Signup.bean.SignInfo2;
import com.qq.reader.module.Signup.bean.RewardItem;
import com.qq.reader.module.Signup.bean.SignInfo;
import com.qq.reader.module.Signup.bean.SignItem;
import com.qq.reader.module.feed.mypreference.CustomScrollView;
import com.qq.reader.module.profile.ProfileNavigator;
import com.qq.reader.module.readday.ReadDayManager;
import com.qq.reader.module.usertask.UserTask;
import com.qq.reader.module.usertask.UserTaskCallback;
import com.qq.reader.module.usertask.UserTaskScheduler;
import com.qq.reader.monitor.ExposureMonitor;
import com.qq.reader.pay.PayManager;
import com.qq.reader.qurl.JumpActivityParameter;
import com.qq.reader.view.AlertDialogWrapper;
import com.qq.reader.view.NetErrorTipView;
import com.tencent.mars.xlog.Log;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the click listener for the rl_* rows bound in bindViews and as the sign view handed to
 * ProfileSignPresenter. The rows for read day, account info and feedback long-press use their own
 * listeners instead.
 */
public class ProfileFragment extends BaseAdFragment implements View.OnClickListener, SignContract.SignTipsView {

    private static final String TAG = "ProfileFragment";
    private View rootView;
    /**
     * The static initializer fills this once with three or four string resource ids.
     * updateEverydayTaskHint can therefore index it without a length check.
     */
    public static int[] hintTextIds;
    private TextView everydayTaskInfo;
    private RelativeLayout everydayTaskLayout;
    /**
     * 头像缓存
     */
    private Map<String, WeakReference<Bitmap>> avatarCache = null;
    //重试次数
    private int retryCount = 0;
    /**
     * Bound in bindViews. refreshAccountView and hideProfileAccount return early while it is still
     * null.
     */
    private AccountInfoView accountInfoView;
    //是否需要重新刷新界面
    private boolean needReload = false;

    private View taskTip;
    private View settingTip;
    private View activityAreaTip;
    private View updateTip;
    private TextView activityAreaInfo;
    private View readDayLayout;
    private ImageView readDayImage;
    /**
     * Created in onViewCreated with this fragment as its view. refresh calls refreshState on it
     * outside the cofree channel, so that path needs onViewCreated to have run first.
     */
    private SignContract.SignBaseView signupPresenter;
    private RelativeLayout preferenceLayout;
    private TextView preferenceType;
    /**
     * Zero-based row of the preference dialog: row 0 is the boy channel and row 1 the girl
     * channel. It equals the stored channel type minus one, and type 0 also maps to row 0.
     */
    private int channelIndex = 0;

    /**
     * Each callback either jumps directly or posts a message code to uiHandler. Posting a code
     * lets handleFragmentMessage apply its shared network and login checks for that code.
     */
    private AccountInfoView.AccountActionListener accountListener = new AccountInfoView.AccountActionListener() {
        @Override
        public void onAvatarClick() {
            // Logged-in users go straight to the account center. Otherwise code 3017 goes to
            // setLoginNextTask2; in handleFragmentMessage, 3017 is the code that calls
            // showAccountInfo.
            if (LoginManager.isLogin()) {
                //点击登陆后的头像
                ReaderBaseActivity activity = (ReaderBaseActivity) getActivity();
                if (activity != null) JumpUtils.openAccountCenter(activity);
            } else {
                //点击头像登录
                setLoginNextTask2(3017);
            }
        }

        @Override
        public void onMessageClick() {
            // Code 3022 logs an event, checks network and login, then opens the message center and
            // clears the feed dot.
            uiHandler.obtainMessage(3022).sendToTarget();
        }

        @Override
        public void onLoginClick() {
            Log.d(TAG, "click to login");
            // needReload is set by hideProfileAccount and by every login broadcast. Only when it
            // is set does a tap clear it and call checkLogin. A second tap before the next hide or
            // broadcast just shows the logging-in toast.
            if (NetworkUtil.isNetworkAvailable()) {
                if (needReload) {
                    needReload = false;
                    checkLogin();
                } else {
                    ToastHelper.makeText(getContext(), getContext().getResources().getString(R.string.profile_logging), Toast.LENGTH_SHORT).show();
                }
            } else {
                ToastHelper.makeText(getContext(), getContext().getResources().getString(R.string.charge_pay_no_net), Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onFirstLayoutClick() {
            EventMonitor.onEvent("event_XE003", null);
            // In handleFragmentMessage, 3030 opens the recharge page once loadData confirms a
            // connection and the user is logged in.
            uiHandler.obtainMessage(3030).sendToTarget();
        }

        @Override
        public void onBookGoldClick() {
            EventMonitor.onEvent("event_XE004", null);
            Log.d(TAG, "click to account");
            // In handleFragmentMessage, 3001 opens the account page when online and logged in. On
            // the special channel it also clears the rank dot and the dot on main tab index 4.
            Message message = uiHandler.obtainMessage();
            message.what = 3001;
            message.arg1 = 0;
            uiHandler.sendMessage(message);
        }

        @Override
        public void onThreeLayoutClick() {
            EventMonitor.onEvent("event_XE005", null);
            uiHandler.obtainMessage(3011).sendToTarget();
            // ext1 is reported as 1 when CommonUtility.getValidUserId returns a non-empty id, and
            // as 0 otherwise. The charge jump itself was already posted above.
            boolean alreadyLogin = !TextUtils.isEmpty(CommonUtility.getValidUserId(LoginManager.getLoginUser()));
            new ClickEvent.ClickEventBuilder("mine")
                    .setAction("charge")
                    .addParam("ext1", alreadyLogin ? "1" : "0")
                    .build().report();
        }

        @Override
        public void onFourLayoutClick() {
            EventMonitor.onEvent("event_XE006", null);
            Log.d(TAG, "click to vip");
            // In handleFragmentMessage, 3010 leads to MineJumpHelper.openDefaultJump after the
            // shared network and login checks.
            uiHandler.obtainMessage(3010).sendToTarget();
        }

        @Override
        public void onHuaweiGoldClick() {
            // This jump goes straight to ProfileNavigator without the network or login checks that
            // posted codes get.
            ProfileNavigator.open(getActivity());
        }

        @Override
        public void onBookTicketClick() {
            // Passes JumpUtils neither a parameter object nor a url. The casts only select the
            // overload.
            JumpUtils.openWithParameter((Activity) getActivity(), (JumpActivityParameter) null, (String) null);
        }

    };

    /**
     * Registered in registerLoginReceiver for the loginok action, with PushConfig.pushTitle as the
     * permission a sender must hold. needReload is raised on every delivery, even without the
     * loginSuccess extra. A successful login redraws through refresh; a failed one on the cofree
     * channel resets the stored user degree to 0, which showAd handles like degree 1.
     */
    BroadcastReceiver loginReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            needReload = true;
            Log.i(TAG, "loginOkReciver");
            if (intent.hasExtra("loginSuccess")) {
                boolean isLoginSuccess = intent.getBooleanExtra("loginSuccess", false);
                Log.i(TAG, "loginOkReciver   isLoginSuccess = " + isLoginSuccess);
                if (isLoginSuccess) {
                    refresh();
                } else if (BrandChecker.isCofreeChannel()) {
                    ChannelHelper.ReaderSettings.setUserDegree(getContext(), 0);
                }
            }
        }
    };

    /**
     * Registered only through LocalBroadcastManager, so it hears in-process broadcasts only. The
     * action is compared again before logging out.
     */
    BroadcastReceiver logoutReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (TextUtils.equals(intent.getAction(), "com.qq.reader.hwloginout")) {
                Log.i(TAG, "mLogoutReceiver");
                LoginManager.logout();
            }
        }
    };

    /**
     * Gate for network-dependent jumps. It returns the connectivity state and, when offline with
     * an attached activity, also shows a long toast, so callers simply skip their jump on false.
     */
    public boolean loadData() {
        boolean isOnline = NetworkUtil.isNetworkAvailable();
        ReaderBaseActivity activity = (ReaderBaseActivity) getActivity();
        if (!isOnline && activity != null) {
            ToastHelper.makeText(activity, R.string.net_disconnect_toast, Toast.LENGTH_LONG).show();
        }
        return isOnline;
    }


    static {
        // Under this brand or special-channel check the first hint is left out, giving three
        // entries instead of four. Either way, updateEverydayTaskHint draws its random index from
        // this array's length.
        if (BrandChecker.isSamsung() || BrandChecker.isSpecialChannel()) {
            hintTextIds = new int[]{R.string.profile_usertask_hint_two, R.string.profile_usertask_hint_three, R.string.profile_usertask_hint_four};
        } else {
            hintTextIds = new int[]{R.string.profile_usertask_hint_one, R.string.profile_usertask_hint_two, R.string.profile_usertask_hint_three, R.string.profile_usertask_hint_four};
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Exposure starts here, before super.onCreate, and is stopped in onFirstLoad with the same
        // root-page flag and tag. isRootPage and getPageTag must therefore return the same values
        // at both calls.
        ExposureMonitor.startExposure(isRootPage(), getPageTag());
        Log.i(TAG, "onCreate");
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.i(TAG, "onCreateView");
        // The inflated view is kept in rootView and handed back on later calls, with its listeners
        // and texts already set. It is inflated without a parent.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.profile_account_new, null);
        }
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Log.i(TAG, "onViewCreated");
        super.onViewCreated(view, savedInstanceState);

        // Order matters here. The presenter must exist before refresh uses it. bindViews must run
        // before showAd, whose hide path needs preferenceLayout, which bindViews binds through
        // initPreference under the same channel check.
        if (rootView != null) {
            signupPresenter = new ProfileSignPresenter(this);
            registerLoginReceiver();
            bindViews();
            initReddotListener();
            if (BrandChecker.isHuawei()) {
                initProfileModule();
            }

            if (BrandChecker.isCofreeChannel()) {
                showAd();
            }
            checkLoginOnResume();
        }
    }

    private void initReddotListener() {
        // The flag is set before the listener is installed, so the reddot state is enabled
        // whenever this fragment listens.
        AutoPayUtil.reddotEnabled = true;
        // The listener matches the tag against localized titles, so tags must be the same resource
        // strings that refresh passes to notifyActivityReddot. The message tag is matched as a
        // suffix; the other tags must be equal. Each view is null-checked because, for example,
        // updateTip is bound only on the special channel.
        ReddotManager.setActivityListener((ReddotManager.ActivityReddotListener) (tag, show) -> {
            Log.d(TAG, "profilefrag showMyItemReddot " + tag + " " + show);
            final int displayValue = show ? View.VISIBLE : View.GONE;

            if (getActivity().getResources().getString(R.string.profile_daily_task).equals(tag)) {
                if (taskTip != null) taskTip.setVisibility(displayValue);
            } else if (getActivity().getResources().getString(R.string.setting_titile).equals(tag)) {
                if (settingTip != null) settingTip.setVisibility(displayValue);
            } else if (getActivity().getResources().getString(R.string.activity_area).equals(tag)) {
                if (activityAreaTip != null) activityAreaTip.setVisibility(displayValue);
            } else if (getActivity().getResources().getString(R.string.message_my_message).endsWith(tag)) {
                if (accountInfoView != null) accountInfoView.setIconRedVisibility(displayValue);
            } else if (getActivity().getResources().getString(R.string.profile_check_update).equals(tag)) {
                if (updateTip != null) updateTip.setVisibility(displayValue);
            }
        });
    }

    private void initProfileModule() {
        // Installs a NavigatorCallback that overrides no methods. onViewCreated does this only
        // under the first brand check.
        ProfileNavigator.setCallback(new ProfileNavigator.NavigatorCallback() {
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The static reddot listener is cleared so ReddotManager stops calling into this destroyed
        // fragment. Both receivers are unregistered only while an activity is still attached,
        // mirroring how registerLoginReceiver registers them.
        ReddotManager.setActivityListener((ReddotManager.ActivityReddotListener) null);
        ReaderBaseActivity activity = (ReaderBaseActivity) getActivity();
        if (activity != null) {
            activity.unregisterReceiver(loginReceiver);
            LocalBroadcastManager.getInstance(activity).unregisterReceiver(logoutReceiver);
        }
    }

    private void registerLoginReceiver() {
        ReaderBaseActivity activity = (ReaderBaseActivity) getActivity();
        if (activity != null) {
            IntentFilter filter = new IntentFilter("com.qq.reader.loginok");
            // Senders of loginok must hold the PushConfig.pushTitle permission for this receiver
            // to get the broadcast. The logout receiver is added only under the first brand check.
            activity.registerReceiver(loginReceiver, filter, PushConfig.pushTitle, null);
            if (BrandChecker.isHuawei()) {
                registerLogoutReceiver();
            }
        }
    }

    private void registerLogoutReceiver() {
        ReaderBaseActivity activity = (ReaderBaseActivity) getActivity();
        String ALILS_HW_LOGOUT = "com.qq.reader.hwloginout";

        IntentFilter adLoginFilter = new IntentFilter(ALILS_HW_LOGOUT);
        // Relies on registerLoginReceiver having already checked the activity for null, since
        // LocalBroadcastManager.getInstance needs a context.
        LocalBroadcastManager.getInstance(activity).registerReceiver(logoutReceiver, adLoginFilter);
    }

    /**
     * Looks up ids inside rootView only, so it works only after onCreateView has set rootView.
     */
    private View findViewById(int id) {
        return rootView.findViewById(id);
    }

    /**
     * Rows present in every build are wired first. The feedback, about, update and exchange rows
     * are wired only on the special channel, so updateTip stays null elsewhere.
     */
    private void bindViews() {
        accountInfoView = (AccountInfoView) findViewById(R.id.account_info_view);
        accountInfoView.setAccountClickListener(accountListener);
        everydayTaskLayout = (RelativeLayout) findViewById(R.id.rl_everyday_task);
        everydayTaskLayout.setOnClickListener(this);
        everydayTaskInfo = (TextView) findViewById(R.id.profile_everyday_task_info);
        settingTip = findViewById(R.id.profile_bottombar_setting_tip);
        taskTip = findViewById(R.id.profile_task_tips);
        readDayLayout = findViewById(R.id.profile_read_day_layout);
        readDayImage = (ImageView) findViewById(R.id.profile_read_day_img);
        activityAreaTip = findViewById(R.id.profile_activity_area_tips);
        activityAreaInfo = (TextView) findViewById(R.id.profile_activity_area_info);
        RelativeLayout rlActivityArea = (RelativeLayout) findViewById(R.id.rl_activity_area);
        rlActivityArea.setOnClickListener(this);

        RelativeLayout rlSetting = (RelativeLayout) findViewById(R.id.rl_setting);
        rlSetting.setOnClickListener(this);

        RelativeLayout rlSuperPack = (RelativeLayout) findViewById(R.id.rl_super_pack);
        rlSuperPack.setOnClickListener(this);

        RelativeLayout rlGene = (RelativeLayout) findViewById(R.id.rl_gene);
        rlGene.setOnClickListener(this);

        RelativeLayout rlCollection = (RelativeLayout) findViewById(R.id.rl_collection);
        rlCollection.setOnClickListener(this);

        RelativeLayout rlHistory = (RelativeLayout) findViewById(R.id.rl_history);
        rlHistory.setOnClickListener(this);
        RelativeLayout rlMineNote = (RelativeLayout) findViewById(R.id.rl_mine_note);
        rlMineNote.setOnClickListener(this);
        if (BrandChecker.isSpecialChannel()) {
            RelativeLayout rlFeedback = (RelativeLayout) findViewById(R.id.rl_feedback);
            rlFeedback.setOnClickListener(this);
            rlFeedback.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // Long-pressing feedback shows the login user's uin in a long toast. Returning
                    // true consumes the press, so no click follows it.
                    String deviceId = LoginManager.getLoginUser().getUin();
                    Log.d(TAG, "Feedback on long click");
                    Toast.makeText(getActivity(), deviceId, Toast.LENGTH_LONG).show();
                    return true;
                }
            });


            RelativeLayout rlAbout = (RelativeLayout) findViewById(R.id.rl_about);
            rlAbout.setOnClickListener(this);

            RelativeLayout rlCheckUpdate = (RelativeLayout) findViewById(R.id.rl_check_update);
            updateTip = findViewById(R.id.profile_bottombar_update_tip);
            rlCheckUpdate.setOnClickListener(this);

            RelativeLayout rlExchange = (RelativeLayout) findViewById(R.id.rl_exchange);
            rlExchange.setOnClickListener(this);
        }
        View statusBar = findViewById(R.id.status_bar);
        // Under this brand check the spacer is sized to the status bar height. It is tinted once
        // content scrolls past 176 dp, converted to pixels by dip2px, and stays transparent up to
        // and including that pixel value.
        if (statusBar != null && BrandChecker.isOppo()) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) statusBar.getLayoutParams();
            params.height = CoreConfig.statusBarHeight;
            statusBar.setLayoutParams(params);
            CustomScrollView scrollView = (CustomScrollView) findViewById(R.id.profile_content);
            scrollView.setOnScrollListener(new CustomScrollView.ScrollListener() {
                @Override
                public void onScroll(int scrollX, int scrollY, int oldX, int oldY) {
                    if (scrollY > ResourceUtil.dip2px(176.0F)) {
                        statusBar.setBackgroundColor(getActivity().getResources().getColor(R.color.text_color_c301));
                    } else {
                        statusBar.setBackgroundColor(Color.TRANSPARENT);
                    }
                }
            });
        }
        // The preference row is bound only on the cofree channel, so preferenceLayout and
        // preferenceType stay null elsewhere.
        if (BrandChecker.isCofreeChannel()) {
            initPreference();
        }
    }

    private void initPreference() {
        preferenceLayout = (RelativeLayout) findViewById(R.id.rl_mine_preference);
        preferenceLayout.setOnClickListener(this);

        preferenceType = (TextView) findViewById(R.id.tv_preference_type);
        // Type 1 shows the boy label. Type 2, and any other value, shows the girl label.
        switch (AutoPayUtil.getChannelType()) {
            case 1:
                preferenceType.setText(getContext().getResources().getString(R.string.boy_channel));
                break;
            case 2:
                preferenceType.setText(getContext().getResources().getString(R.string.girl_channel));
                break;
            default:
                preferenceType.setText(getContext().getResources().getString(R.string.girl_channel));
                break;
        }
        int channel = AutoPayUtil.getChannelType();
        Log.d(TAG, "preference like = " + channel);
        // Maps type 0 or 1 to row 0, and type 2 to row 1 (2 - 1 = 1). showChannelDialog uses this
        // row for its preselection.
        channelIndex = channel == 0 ? 0 : channel - 1;
    }

    @Override
    public void onClick(View v) {
        // Most rows post a message code so handleFragmentMessage applies its checks. The activity
        // area, feedback, about, update, exchange, note and preference rows act right here.
        switch (v.getId()) {
            case R.id.rl_setting:
                EventMonitor.onEvent("event_XE015", null);
                Log.d(TAG, "click to setting");
                uiHandler.obtainMessage(3008).sendToTarget();
                break;
            case R.id.rl_activity_area:
                EventMonitor.onEvent("event_XE016", null);
                // Clears the dot on main tab index 4 and the area dot before opening. The last
                // argument is 1 when AutoPayUtil reports the area as open, and 0 otherwise.
                ReddotManager.notifyMainTabReddot(4, false);
                ReddotManager.clearAreaDot();
                boolean hasNewDot = AutoPayUtil.isActivityAreaOpen();
                JumpUtils.openActivityArea(false, getActivity(), hasNewDot ? 1 : 0);
                break;
            case R.id.rl_feedback:
                EventMonitor.onEvent("event_XE058", null);
                EventMonitor.onEvent("event_XE059", null);
                MineJumpHelper.openHelp(getActivity());
                break;
            case R.id.rl_about:
                MineJumpHelper.openAbout(getActivity());
                break;
            case R.id.rl_check_update:
                EventMonitor.onEvent("event_XE018", null);
                MineJumpHelper.checkUpdate(getActivity());
                break;
            case R.id.rl_everyday_task:
                EventMonitor.onEvent("event_XE011", null);
                Log.d(TAG, "click to everyday task");
                uiHandler.obtainMessage(3014).sendToTarget();
                break;
            case R.id.rl_history:
                EventMonitor.onEvent("event_XE012", null);
                Log.d(TAG, "click to history");
                uiHandler.obtainMessage(3018).sendToTarget();
                break;
            case R.id.rl_collection:
                EventMonitor.onEvent("event_XE013", null);
                Log.d(TAG, "click to collection");
                uiHandler.obtainMessage(3019).sendToTarget();
                break;
            case R.id.rl_gene:
                EventMonitor.onEvent("event_XE014", null);
                Log.d(TAG, "click to gene");
                uiHandler.obtainMessage(3023).sendToTarget();
                break;
            case R.id.rl_super_pack:
                EventMonitor.onEvent("event_XE010", null);
                Log.d(TAG, "click to sign detail");
                uiHandler.obtainMessage(3013).sendToTarget();
                break;
            case R.id.rl_exchange:
                EventMonitor.onEvent("event_XE007", null);
                // A logged-out tap builds a listener that opens the page when login reports status
                // 1. It is set as the activity's next task before startLogin is called, and
                // nothing happens if the activity is gone.
                if (LoginManager.isLogin()) {
                    MineJumpHelper.openWebPage(false, getActivity());
                } else {
                    LoginStatusListener listener = new LoginStatusListener() {
                        @Override
                        public void onStatusChanged(int status) {
                            if (status == 1) {
                                MineJumpHelper.openWebPage(false, getActivity());
                            }
                        }
                    };
                    ReaderBaseActivity activity = (ReaderBaseActivity) getActivity();
                    if (activity != null) {
                        activity.setLoginNextTask(listener);
                        activity.startLogin();
                    }
                }
                break;
            case R.id.rl_mine_note:
                EventMonitor.onEvent("event_XE069", null);
                MineJumpHelper.openNoteBook(getActivity());
                break;
            case R.id.rl_mine_preference:
                EventMonitor.onEvent("event_XE070", null);
                showChannelDialog();
            default:
                break;
        }
    }

    private void showChannelDialog() {
        // Items are in row order, boy then girl, matching channelIndex, and the dialog preselects
        // channelIndex.
        final String[] items = new String[]{
                ReaderApplication.getApplicationImp().getResources().getString(R.string.boy_channel),
                ReaderApplication.getApplicationImp().getResources().getString(R.string.girl_channel)};
        AlertDialogWrapper dialog = (AlertDialogWrapper) new AlertDialogWrapper.Builder(getActivity())
                .setMessage((CharSequence) ReaderApplication.getApplicationImp().getResources().getString(R.string.channel_descprtion))
                .setSingleChoiceItems(items, channelIndex, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Picking row n stores channel type n + 1 (row 0 becomes 1, row 1 becomes
                        // 2), updates the label and closes the dialog. The cancel button only
                        // dismisses, leaving channelIndex and the stored type unchanged.
                        channelIndex = which;
                        EventMonitor.onEvent("event_XE072", null);
                        switch (which) {
                            case 0:
                                AutoPayUtil.setChannelType(1);
                                preferenceType.setText(getContext().getResources().getString(R.string.boy_channel));
                                break;
                            case 1:
                                AutoPayUtil.setChannelType(2);
                                preferenceType.setText(getContext().getResources().getString(R.string.girl_channel));
                                break;
                            default:
                                break;
                        }
                        dialog.dismiss();
                    }
                }).setNeutralButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).create();
        // Title color and size are applied after show(). The size is the text_size_2 dimension
        // passed through spToPx.
        dialog.show();
        dialog.setTitleColor(getContext().getResources().getColor(R.color.color_C105));
        dialog.setTitleSize((float) DisplayUtils.spToPx(getContext(),
                getResources().getDimension(R.dimen.text_size_2)));
        dialog.showAboveAnchor(14);
        EventMonitor.onEvent("event_XE071", null);
    }

    /**
     * Always true. Together with getPageTag it keys the pairing of startExposure in onCreate with
     * stopExposure in onFirstLoad.
     */
    public boolean isRootPage() {
        return true;
    }

    public String getPageTag() {
        return "ProfileFragment";
    }


    @Override
    public void onFirstLoad() {
        // Runs after super on first load. Message 1 is posted only if uiHandler exists. Then come
        // refresh, the read-day reset, the logout cleanup and the ad path, and exposure tracking
        // started in onCreate ends last.
        super.onFirstLoad();
        Log.d(TAG, "IOnResume");
        EventMonitor.onEvent("event_XE002", null);
        if (uiHandler != null)
            uiHandler.sendEmptyMessageDelayed(1, 1500L);
        refresh();
        refreshReadDay();
        logoutIfNeeded();
        loadInkScreenStatus();
        ExposureMonitor.stopExposure(isRootPage(), getPageTag());
    }

    /**
     * Called last in onViewCreated. A profile refresh is requested only when the user is both
     * logged in and online; otherwise nothing happens.
     */
    private void checkLoginOnResume() {
        Log.e(TAG, "onResume LoginManager.isLogin() = " + LoginManager.isLogin());
        if (LoginManager.isLogin() && NetworkUtil.isNetworkAvailable()) {
            LoginManager.refreshProfile(getActivity());
        }
    }

    /**
     * On this brand or the cofree channel, LoginManager.logout is still called on each first load
     * while nobody is logged in.
     */
    private void logoutIfNeeded() {
        if (!LoginManager.isLogin()) {
            if (BrandChecker.isOppo() || BrandChecker.isCofreeChannel()) {
                LoginManager.logout();
            }
        }
    }

    private void loadInkScreenStatus() {
        // When ink screen tips are due, refreshAd (the pop-up ad) runs only after the user confirms the
        // dialog; otherwise it runs at once.
        if (BrandChecker.isHuawei()) {
            // Only under the first brand check is the ink-screen state consulted; every other
            // build calls refreshAd directly.
            if (InkScreenManager.getInstance().shouldShowInkScreenTips()) {
                showInkScreenAd();
            } else {
                refreshAd();
            }
        } else {
            refreshAd();
        }
    }

    private void showInkScreenAd() {
        InkScreenManager.getInstance().showInkScreenDialog(
                getActivity(),
                new InkScreenManager.ConfirmCallback() {
                    @Override
                    public void onConfirm() {
                        refreshAd();
                    }
                });
    }

    /**
     * Turns the read-day dot off, then broadcasts myselfNewTipAction across the app. Only
     * receivers holding PushConfig.pushTitle get it. Finally the current login user is saved
     * through CommonUtility.
     */
    private void refreshReadDay() {
        ReadDayManager.getInstance().setRedDot(getActivity(), false);
        Intent intent = new Intent();
        intent.setAction(ReaderConfig.myselfNewTipAction);
        ReaderApplication.getApplicationImp().getApplicationContext().sendBroadcast(intent, PushConfig.pushTitle);

        CommonUtility.saveValidLogin(LoginManager.getLoginUser());
    }

    private void refreshAccountTip() {
        // The tip shows only when the update dot is on and the cached ad slot has a non-empty
        // title; in every other case it is hidden. showAccountInfo calls this on the special
        // channel only.
        if (ReddotManager.isUpdateReddotOn()) {
            String tip = getAccountTipAd();
            if (TextUtils.isEmpty(tip)) {
                accountInfoView.setAccountTipVisibility(View.GONE);
            } else {
                accountInfoView.setAccountTip(tip);
            }
        } else {
            accountInfoView.setAccountTipVisibility(View.GONE);
        }
    }

    @Override
    public void refresh() {
        Log.d(TAG, "refresh");
        initViews();
        refreshAccountView();
        if (!BrandChecker.isCofreeChannel()) {
            updateReadDayBanner();
            signupPresenter.refreshState();
            // Each call pairs a title string with a flag. The listener set in initReddotListener
            // compares tags against these same strings to pick its tip view.
            ReddotManager.notifyActivityReddot(getActivity().getResources().getString(R.string.setting_titile), ReddotManager.isLoginReddotShown());
            ReddotManager.notifyActivityReddot(getActivity().getResources().getString(R.string.activity_area), ReddotManager.isMessageTabDotShown());
            ReddotManager.notifyActivityReddot(getActivity().getResources().getString(R.string.message_my_message), ReddotManager.isFeedReddotShown());
            if (BrandChecker.isSpecialChannel()) {
                ReddotManager.notifyActivityReddot(getActivity().getResources().getString(R.string.profile_check_update), ReddotManager.isMessageReddotOn());
            }
            // A null or empty ad title clears the activity-area text rather than keeping the
            // previous one.
            String SettingAdText = getSettingAdText();
            if (TextUtils.isEmpty(SettingAdText)) {
                activityAreaInfo.setText("");
            } else {
                activityAreaInfo.setText(SettingAdText);
            }

            // Builds a UserTask with 1 and a callback that overrides nothing, then hands it to the
            // app-wide scheduler.
            UserTask mTask = new UserTask(1);
            mTask.setCallback(new UserTaskCallback() {
            });
            UserTaskScheduler.getInstance(getAppContext()).schedule(mTask);
        }
    }

    /**
     * mode comes from msg.arg1 of message 3031. Mode 1 picks a random hint: Math.random() is in
     * [0, 1), so for example 0.9 * 4 = 3.6 truncates to index 3, the last of four entries. Modes 2
     * and 3 set fixed texts, and any other mode changes nothing.
     */
    private void updateEverydayTaskHint(int mode) {
        if (mode == 1) {
            int percents = (int) (Math.random() * ProfileFragment.hintTextIds.length);
            int textId = ProfileFragment.hintTextIds[percents];
            if (everydayTaskInfo != null) {
                everydayTaskInfo.setText(getActivity().getString(textId));
            }
        } else if (mode == 2) {
            everydayTaskInfo.setText(getActivity().getString(R.string.usertask_not_rewarded_hint_one));
        } else if (mode == 3) {
            everydayTaskInfo.setText(getActivity().getString(R.string.usertask_not_rewarded_hint_more));
        }

    }

    private void updateReadDayBanner() {
        // Returns early when detached or finishing, because every ReadDayManager call below needs
        // the activity.
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        boolean isReadDay = ReadDayManager.getInstance().isReadDay(getActivity());
        final String readDayTitle = ReadDayManager.getInstance().getReadDayTitle(getActivity());
        final String readDaySubTitle = ReadDayManager.getInstance().getReadDaySubtitle(getActivity());

        // The banner shows only on a read day with a non-empty subtitle. The subtitle string is
        // loaded as the image, and the title string is the link opened on tap; the tap is ignored
        // when ResourceUtil reports that link as empty. The shown event is logged each time the
        // banner is made visible.
        if (isReadDay && !TextUtils.isEmpty(readDaySubTitle)) {
            ImageLoader.getInstance().displayImage(readDaySubTitle, readDayImage, 0);
            readDayLayout.setVisibility(View.VISIBLE);
            readDayLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!ResourceUtil.isEmptyUrl(readDayTitle)) {
                        EventMonitor.onEvent("event_XE048", null);
                        JumpUtils.openUrl(getActivity(), readDayTitle);
                    }
                }
            });
            EventMonitor.onEvent("event_XE047", null);
        } else {
            readDayLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request 20001: result 0 refetches the profile, 5 re-checks login, -3 and 20003 do
        // nothing, and any other result toasts PayManager's message taken from the returned
        // intent. Request 20002: result 0 posts 3021 after 2000 ms, which refetches the profile;
        // 20000 refetches at once and shows a success toast; -3 and 20003 do nothing; anything
        // else shows a fixed failure toast.
        if (requestCode == 20001) {
            if (resultCode == 0) {
                requestProfileData();
            } else if (resultCode == -3) {
            } else if (resultCode == 5) {
                checkLogin();
            } else if (resultCode == 20003) {
            } else {
                // pay failed
                String finalText = PayManager.getChargeMessage(data);
                ToastHelper.makeText(ReaderApplication.getApplicationImp(), finalText, Toast.LENGTH_SHORT).show();
            }
        } else if (requestCode == 20002) {
            if (resultCode == 0) {
                uiHandler.sendEmptyMessageDelayed(3021, 2000);
            } else if (resultCode == -3) {
            } else if (resultCode == 5) {
                checkLogin();
            } else if (resultCode == 20000) {
                requestProfileData();
                ToastHelper.makeText(ReaderApplication.getApplicationImp(),
                        getActivity().getResources().getString(R.string.profile_monthly_payment_success), Toast.LENGTH_SHORT).show();
            } else if (resultCode == 20003) {
            } else {
                // pay failed
                ToastHelper.makeText(ReaderApplication.getApplicationImp(),
                        getActivity().getResources().getString(R.string.profile_monthly_payment_failed), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * 清除头像的缓存
     */
    private void clearAvatarCache() {
        // For each key that has a reference, recycles the bitmap if it is still held, clears the
        // reference and deletes that key's avatar.p file under ResourceUtil.getAvatarDir.
        if (avatarCache != null) {
            Set keys = avatarCache.keySet();
            if (keys != null && keys.size() > 0) {
                Iterator iter = keys.iterator();
                Object key = null;
                WeakReference<Bitmap> ref = null;
                while (iter.hasNext()) {
                    key = iter.next();
                    ref = avatarCache.get(key);
                    if (ref != null) {
                        if (ref.get() != null) ref.get().recycle();
                        ref.clear();
                        FileUtils.deleteRecursively(new File(ResourceUtil.getAvatarDir((String) key) + "avatar.p"));
                    }
                }
            }
        }
    }

    @Override
    public boolean handleFragmentMessage(Message msg) {
        // Central dispatcher for the posted codes; login state is read when the message is
        // handled, not when it was posted. Most jump codes follow one pattern: stop if loadData
        // reports offline, jump if logged in, otherwise hand the same code to setLoginNextTask2.
        // Settings and history skip both checks. Returns true for handled codes, false for 3006
        // after reloading the icon, and super's result for unknown codes.
        boolean dealt = true;
        int what = msg.what;
        boolean alreadyLogin = LoginManager.isLogin();
        Log.d(TAG, "handleMessageImp");
        switch (what) {
            case 3001://我的账户
                if (loadData()) {
                    Log.d(TAG, "handler to account");
                    if (alreadyLogin) {
                        MineJumpHelper.openAccount(getActivity());
                        if (BrandChecker.isSpecialChannel()) {
                            ReddotManager.notifyMainTabReddot(4, false);
                            ReddotManager.clearRankReddot();
                        }
                    } else {
                        setLoginNextTask2(3001);
                    }
                }
                break;
            case 3002://周边店铺
                if (loadData()) {
                    Log.d(TAG, "handler to shoplist");
                    if (alreadyLogin) {
                        MineJumpHelper.openContentsWeb(getActivity());
                    } else {
                        setLoginNextTask2(3002);
                    }
                }
                break;
            case 1:
                // Posted by onFirstLoad with a 1500 ms delay. Activity is reported only if the app
                // is not in the background by then.
                if (!ResourceUtil.isAppInBackground(getAppContext())) {
                    ActiveReporter.getInstance().reportActive();
                }
                break;

            case 3008://进入设置页面
                Log.d(TAG, "handler to setting");
                MineJumpHelper.openProfileSetting(getActivity());
                break;
            case 3010://进入VIP页面
                if (loadData()) {
                    Log.d(TAG, "handler to vip");
                    if (alreadyLogin) {
                        MineJumpHelper.openDefaultJump(getActivity());
                    } else {
                        setLoginNextTask2(3010);
                    }
                }
                break;
            case 3011://进入充值页面
                if (loadData()) {
                    Log.d(TAG, "handler to charge");
                    if (alreadyLogin) {
                        MineJumpHelper.openCharge(getActivity());
                    } else {
                        setLoginNextTask2(3011);
                    }
                }
                break;
            case 3012://进入VIP开通页面
                if (loadData()) {
                    Log.d(TAG, "handler to vip open");
                    if (alreadyLogin) {
                        MineJumpHelper.openVip2(getActivity());
                    } else {
                        setLoginNextTask2(3012);
                    }
                }
                break;
            case 3013://进入购买礼包页面
                if (loadData()) {
                    Log.d(TAG, "handler to gift");
                    if (alreadyLogin) {
                        MineJumpHelper.openBuyPacks(getActivity());
                    } else {
                        setLoginNextTask2(3013);
                    }
                }
                break;
            case 3014://进入每日任务页面
                if (loadData()) {
                    Log.d(TAG, "handler to everyday task");
                    if (alreadyLogin) {
                        MineJumpHelper.openDefaultPage(getActivity());
                    } else {
                        setLoginNextTask2(3014);
                    }
                }
                break;
            case 3018://进入最近在读页面
                Log.d(TAG, "handler to history");
                MineJumpHelper.openOnlineHistory(getActivity());
                break;
            case 3019://进入收藏页面
                if (loadData()) {
                    Log.d(TAG, "handler to collection");
                    if (alreadyLogin) {
                        MineJumpHelper.openMyFocus(getActivity());
                    } else {
                        setLoginNextTask2(3019);
                    }
                }
                break;
            case 3022:// 进入消息页面
                EventMonitor.onEvent("event_XE008", null);
                if (loadData()) {
                    Log.d(TAG, "handler to message");
                    if (alreadyLogin) {
                        JumpUtils.openMessageCenter(true, getActivity());
                        ReddotManager.clearFeedReddot();
                    } else {
                        setLoginNextTask2(3022);
                    }
                }
                break;
            case 3015:
                if (loadData()) {
                    Log.d(TAG, "handler to assets");
                    if (alreadyLogin) {
                        MineJumpHelper.openAssets(getActivity());
                    } else {
                        setLoginNextTask2(3015);
                    }
                }
                break;
            case 3023:
                if (loadData()) {
                    Log.d(TAG, "handler to gene");
                    if (alreadyLogin) {
                        MineJumpHelper.openReadingGene(getActivity());
                    } else {
                        setLoginNextTask2(3023);
                    }
                }
                break;
            case 3029:
                if (loadData()) {
                    Log.d(TAG, "handler to level");
                    if (alreadyLogin) {
                        MineJumpHelper.openUserInfo(getActivity());
                    } else {
                        setLoginNextTask2(3029);
                    }
                }
                break;
            case 3027:
                if (loadData()) {
                    Log.d(TAG, "handler to sign detail");
                    if (alreadyLogin) {
                        MineJumpHelper.openReaderProfile(getActivity());
                    } else {
                        setLoginNextTask2(3027);
                    }
                }
                break;
            case 3030:
                if (loadData()) {
                    Log.d(TAG, "handler to main page");
                    if (alreadyLogin) {
                        MineJumpHelper.openRecharge(getActivity());
                    } else {
                        setLoginNextTask2(3030);
                    }
                }
                break;

            // 3021 serves both as the retry posted by requestProfileData and as the delayed
            // refetch from onActivityResult.
            case 3021:
                requestProfileData();
                break;
            case 3006:
                loadUserIcon();
                dealt = false;
                break;
            case 6000001:
                // Posted when the profile fetch fails with no retries left, or fails while logged
                // out. Avatar files are removed and the user is logged out before
                // refreshAccountView runs, so the redraw sees the logged-out state and shows the
                // default icon.
                Log.i(TAG, "MESSAGE_NEED_RELOGIN");
                clearAvatarCache();
                LoginManager.logout();
                hideProfileAccount();
                refreshAccountView();
                Toast.makeText(getAppContext(), getActivity().getResources().getString(R.string.profile_login_status_failed), Toast.LENGTH_SHORT).show();
                break;
            case 3017:
                Log.i("moneys_layout", "showProfileAccountInfo MESSAGE_2_PROFILE_SHOWACCOUNT");
                showAccountInfo();
                break;
            case 3028:
                Log.i("moneys_layout", "hideProfileAccount MESSAGE_2_PROFILE_HIDEACCOUNT");
                hideProfileAccount();
                break;
            case 3031:
                // Message 3031 carries the hint mode in arg1.
                updateEverydayTaskHint(msg.arg1);
                break;
            default:
                dealt = super.handleFragmentMessage(msg);
                break;
        }
        return dealt;
    }

    /**
     * 用户在账户信息上显示的数据
     */
    private void showAccountInfo() {
        // Does nothing on the cofree channel or when logged out. A 3017 that arrives after a
        // logout therefore leaves the hidden layout as it is.
        if (!BrandChecker.isCofreeChannel()) {
            LoginUserInfo user = LoginManager.getLoginUser();
            if (LoginManager.isLogin()) {
                accountInfoView.setLevelVisibility(View.VISIBLE);
                accountInfoView.setUserVisibility(View.GONE);
                everydayTaskInfo.setVisibility(View.VISIBLE);

                accountInfoView.setAccountGold(user.getBalance(), user.getTicket());
                everydayTaskLayout.setVisibility(View.VISIBLE);
                accountInfoView.setAccountLevel(user.getAccountLevel());
                accountInfoView.setVIPLevel(user.getVipLevel());
                accountInfoView.setMonthlyStatus(user.getVipType());

                // The recharge tip carries the valid user id. The shown report's ext1 is 1 exactly
                // when that id is non-empty.
                String uid = CommonUtility.getValidUserId(user);
                if (!TextUtils.isEmpty(uid)) {
                    accountInfoView.setRechargeTipVisibility(View.VISIBLE);
                    accountInfoView.setRechargeTip(uid);
                } else {
                    accountInfoView.setRechargeTipVisibility(View.GONE);
                }
                new ShownEvent.ShownEventBuilder("mine").setAction("charge")
                        .addParam("ext1", TextUtils.isEmpty(uid) ? "0" : "1").build().report();

                if (BrandChecker.isSpecialChannel()) {
                    refreshAccountTip();
                }
            }
        }
    }

    /**
     * 刷新头像状态
     */
    private void refreshAccountView() {
        // Returns when bindViews has not run yet. When logged out, the nickname is made INVISIBLE
        // rather than GONE, so it keeps its space in the layout.
        if (null == accountInfoView) return;
        if (LoginManager.isLogin()) {
            Log.d(TAG, "show");
            accountInfoView.setUserVisibility(View.GONE);
            accountInfoView.setNickNameVisibility(View.VISIBLE);
            showNickName();
            loadUserIcon();

        } else {
            accountInfoView.setUserVisibility(View.VISIBLE);
            accountInfoView.setUserIcon(R.drawable.default_user_icon);
            accountInfoView.setNickNameVisibility(View.INVISIBLE);
        }
    }

    private void showNickName() {
        String nickNameStr = LoginManager.getLoginUser().getNickname();
        Log.i(TAG, "show NickName is" + nickNameStr);

        // The label resource is prefixed directly to the nickname; no separator is added here.
        String IDText = getString(R.string.nick_name_label);
        accountInfoView.setNickName(IDText + nickNameStr);
    }

    private void loadUserIcon() {
        String avatarUrl = "";
        // Any exception while reading the URL is logged and the image load still runs. A failed
        // load falls back to the default icon while the view is bound.
        if (LoginManager.isLogin()) {
            try {
                avatarUrl = LoginManager.getLoginUser().getAvatarUrl();
            } catch (Exception e) {
                Log.printErrStackTrace(TAG, e, null, null);
            }
            ImageLoader.getInstance().displayImage(avatarUrl, accountInfoView.getUserImageView(), ImageLoaderHelper.getLoginAvatarOptions(), new ImageLoadListener() {
                @Override
                public void onLoadingFailed(String uri, View view, FailReason failCause) {
                    if (accountInfoView != null)
                        accountInfoView.setUserIcon(R.drawable.default_user_icon);
                }
            }, 0);

        } else {
            accountInfoView.setUserIcon(R.drawable.default_user_icon);
        }
    }

    /**
     * 显示用户的账户信息
     */
    public void initViews() {
        Log.d(TAG, "initUserProfile");
        // Logged-in users get a fresh profile request plus an immediate redraw from the cached
        // LoginUserInfo. On success the request posts 3017, which redraws again with the new data.
        // The cofree channel skips both.
        if (!BrandChecker.isCofreeChannel()) {
            if (!LoginManager.isLogin()) {
                Log.d(TAG, "initUserProfile hide");
                hideProfileAccount();
            } else {
                Log.d(TAG, "initUserProfile showProfileAccountInfo");
                requestProfileData();
                showAccountInfo();
            }
        }
    }

    /**
     * 拉取个人资料数据
     */
    private void requestProfileData() {
        Log.d(TAG, "sendProfileNetTask");
        // retryCount is shared across calls. A failure while logged in with fewer than three
        // retries increments it and posts 3021, so at most four requests run in a row: counts 0, 1
        // and 2 retry, and the next failure gives up. Giving up, or any failure while logged out,
        // resets the count and posts 6000001; success resets it and posts 3017.
        ProfileProtocolTask mProfileProtocolTask = new ProfileProtocolTask();
        mProfileProtocolTask.setTaskListener(new ProfileProtocolTask.ProfileTaskListener() {
            @Override
            public void onProfileResult(int errorCode, boolean isFinishing) {
                if (!isFinishing) {//出错的处理
                    if (LoginManager.isLogin() && retryCount < 3) {
                        retryCount++;
                        if (uiHandler != null) uiHandler.sendEmptyMessage(3021);
                    } else {
                        retryCount = 0;
                        if (uiHandler != null) uiHandler.sendEmptyMessage(6000001);
                    }
                } else {//数据获取成功的处理
                    retryCount = 0;
                    Log.d(TAG, "sendProfileNetTask onConnectionRecieveData sendEmptyMessage");
                    if (uiHandler != null) uiHandler.sendEmptyMessage(3017);
                }
            }

            @Override
            public void onProfileStart() {
                // The sync time is stored when a request starts, not when it succeeds, so failed
                // fetches also update it.
                ChannelHelper.ReaderSettings.setLastProfileSyncTime(getAppContext(), System.currentTimeMillis());
            }
        });
        mProfileProtocolTask.execute();
    }

    /**
     * 隐藏个人信息，显示登陆
     */
    private void hideProfileAccount() {
        // Needs both views bound. Setting needReload lets the next login tap call checkLogin
        // instead of showing the logging-in toast.
        if (null == accountInfoView || null == everydayTaskInfo) return;
        accountInfoView.setUserVisibility(View.VISIBLE);
        everydayTaskInfo.setVisibility(View.GONE);
        accountInfoView.setLevelVisibility(View.INVISIBLE);

        accountInfoView.setRechargeTipVisibility(View.GONE);
        Log.i(TAG, "hideProfileAccount GONE");
        needReload = true;
    }

    private String getAccountTipAd() {
        // Returns the title of the first cached ad for this slot, or null when the list is empty.
        List<AdvItem> adItems = AdCacheManager.getInstance(getAppContext()).getAds("103767");
        if (adItems.size() > 0) {
            return adItems.get(0).getAdvTitle();
        }
        return null;
    }

    public static String getSettingAdText() {
        // Static, so it can be read without an instance. A null list, an empty list or a null
        // first item all give null.
        final List<AdvItem> kkdata = AdCacheManager.getInstance(ReaderApplication.getApplicationImp().getApplicationContext()).getAds("103095");
        if (kkdata != null && kkdata.size() > 0) {
            AdvItem item = kkdata.get(0);
            if (item != null) {
                return item.getAdvTitle();
            }
        }
        return null;
    }

    public void showAd() {
        // A stored degree of 2 hides the preference row at once. Degrees 0, 1 and any other value
        // start the network check in showPreferenceLayout, which hides the row only if the server
        // returns degree 2. Nothing here ever makes the row visible.
        switch (ChannelHelper.ReaderSettings.getUserDegree(getContext())) {
            case 0:
            case 1:
                showPreferenceLayout();
                break;
            case 2:
                hidePreferenceLayout();
                break;
            default:
                showPreferenceLayout();
                break;
        }
    }

    private void hidePreferenceLayout() {
        if (preferenceLayout != null) {
            preferenceLayout.setVisibility(View.GONE);
        }
    }

    private void showPreferenceLayout() {
        CheckUserLevelTask mCheckUserLevelTask = new CheckUserLevelTask(new ConnectionListener() {
            @Override
            public void onConnectionRecieveData(ReaderProtocolTask task, String str, long result) {
                Log.d(TAG, "showMinePreferenceByNet str = " + str);
                // A missing code defaults to -1, which isDegreeSuccess rejects. On code 0 the
                // degree is stored only when present: {"code":0,"userdegree":2} stores 2 and hides
                // the row, while a missing userdegree leaves the local degree at 0 and the stored
                // value untouched. Parse errors are printed and ignored.
                try {
                    JSONObject json = new JSONObject(str);
                    int code = -1;
                    if (json.has("code")) {
                        code = json.getInt("code");
                    }
                    if (isDegreeSuccess(code)) {
                        int degree = 0;
                        if (json.has("userdegree")) {
                            degree = json.getInt("userdegree");
                            ChannelHelper.ReaderSettings.setUserDegree(getContext(), degree);
                        }
                        if (degree == 2) {
                            hidePreferenceLayout();
                        }
                    }
                } catch (JSONException e) {
                    ThrowableExtension.printStackTrace(e);
                }
            }

            @Override
            public void onConnectionError(ReaderProtocolTask task, Exception e) {
                // Connection errors are only logged, and the row keeps whatever state it had.
                Log.d(TAG, "showMinePreferenceByNet Exception = " + e.toString());
            }
        });
        Log.d(TAG, "user preference RUL = " + AppConfig.userPreferenceUrl);
        // The task targets AppConfig.userPreferenceUrl and runs through the shared TaskScheduler.
        mCheckUserLevelTask.setUrl(AppConfig.userPreferenceUrl);
        TaskScheduler.getInstance().addTask(mCheckUserLevelTask);
    }

    private boolean isDegreeSuccess(int code) {
        // Only 0 counts as success. -5 and -4 log distinct messages, and every other code,
        // including the -1 default, returns false silently.
        boolean success = false;
        switch (code) {
            case -5:
                Log.d(TAG, "get user degree 参数不合法");
                break;
            case -4:
                Log.d(TAG, "get user degree 服务端出错");
                break;
            case 0:
                Log.d(TAG, "get user degree success");
                success = true;
                break;
        }
        return success;
    }

    @Override
    protected void initNetErrorView() {
        // Runs super first, then binds netErrorView once from rootView; later calls return early.
        // When active, the tip is shown, and its refresh action reruns refresh only if the network
        // is back. Exceptions here are printed, not thrown.
        super.initNetErrorView();
        if (netErrorView != null || rootView == null) {
            return;
        }
        netErrorView = (NetErrorTipView) rootView.findViewById(R.id.net_setting);
        try {
            if (isActive()) {
                showNetworkTipView(true);
                netErrorView.setOnRefreshListener(new NetErrorTipView.OnRefreshListener() {

                    @Override
                    public void onRefresh() {
                        if (NetworkUtil.isNetworkAvailable()) {
                            refresh();
                        }
                    }
                });
            }
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    @Override
    public void enableSignButton() {

    }

    @Override
    public void disableSignButton() {

    }

    @Override
    public void setSignButtonText(String s) {

    }

    @Override
    public void clickSignButton() {

    }

    @Override
    public void showItemDialog(SignItem item) {

    }

    @Override
    public void showNoticeDialog() {

    }

    @Override
    public int refreshDays(SignInfo info) {
        return 0;
    }

    @Override
    public void showRewardDialog(SignInfo2 info) {

    }

    @Override
    public void showSignResultDialog(boolean isSuccess, SignItem item, ArrayList<RewardItem> items, SignInfo info) {

    }

    @Override
    public void showSignDialog(SignInfo info) {

    }

    @Override
    public void showTicketDialog() {

    }

    @Override
    public void showMissDialog() {

    }

    @Override
    public void showAwardDialog() {

    }

    @Override
    public void requireLogin(LoginStatusListener listener) {

    }
}
