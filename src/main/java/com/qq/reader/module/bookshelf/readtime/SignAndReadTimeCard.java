/*
 * Builds the bookshelf card that shows the user's read minutes and a sign-in button, and acts as
 * the view for a SignPagePresenter. The constructor seeds the read time from the local calculator
 * and from the last saved server JSON, then inflates the layout. Network tasks scheduled through
 * TaskScheduler report back by posting message codes to uiHandler. handleMessage then updates the
 * text, shows toasts or opens the sign web page. Coupon fields filled by queryNewUserReward are
 * read later, when message 1267 arrives, and the presenter drives the sign button through
 * SignContract callbacks that swap its icon and tag.
 */
package com.qq.reader.module.bookshelf.readtime;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dravovel.nyb.R;
import com.qq.reader.ReaderApplication;
import com.qq.reader.activity.MainActivity;
import com.qq.reader.common.config.ReaderConfig;
import com.qq.reader.common.login.LoginManager;
import com.qq.reader.common.login.LoginStatusListener;
import com.qq.reader.common.monitor.EventMonitor;
import com.qq.reader.common.monitor.ReadTimeCalculator;
import com.qq.reader.common.monitor.v1.ClickEvent;
import com.qq.reader.common.monitor.v1.ShownEvent;
import com.qq.reader.common.readertask.protocol.QueryNewUserRewardTask;
import com.qq.reader.common.readertask.protocol.QueryReadTimeTask;
import com.qq.reader.common.utils.JumpUtils;
import com.qq.reader.config.ReaderSettings;
import com.qq.reader.core.toast.ToastHelper;
import com.qq.reader.core.readertask.TaskScheduler;
import com.qq.reader.core.readertask.tasks.ConnectionListener;
import com.qq.reader.core.readertask.tasks.ReaderProtocolTask;
import com.qq.reader.core.utils.PresenterHost;
import com.qq.reader.core.utils.WeakHandler;
import com.qq.reader.module.Signup.SignContract;
import com.qq.reader.module.Signup.SignManager;
import com.qq.reader.module.Signup.SignPagePresenter;
import com.qq.reader.module.Signup.SignRewardTypes;
import com.qq.reader.module.Signup.bean.RewardItem;
import com.qq.reader.module.Signup.bean.SignInfo;
import com.qq.reader.module.Signup.bean.SignInfo2;
import com.qq.reader.module.Signup.bean.SignItem;
import com.qq.reader.module.Signup.view.SignSuccessDialog2;
import com.qq.reader.module.bookshelf.listitem.ListItemHost;
import com.qq.reader.view.BookDigestDialog;
import com.qq.reader.widget.ReaderTextView;
import com.tencent.mars.xlog.Log;

import java.util.ArrayList;

public class SignAndReadTimeCard implements Handler.Callback, View.OnClickListener, SignContract.SignActionView {
    private final String tag = getClass().getSimpleName();
    private WeakHandler parentHandler;
    private WeakHandler uiHandler;
    private Activity activity;
    private View rootView;
    private ImageView signButton;
    private LinearLayout readTimeSignLayout;
    private LinearLayout newUserPackageLayout;
    private ReaderTextView readTimeText;
    private ReaderTextView readTimeTipsText;
    private ReaderTextView billsText;
    private ReaderTextView introText;
    private LinearLayout readTimeRoot;
    private ReaderTextView exchangeTicketButton;
    /**
     * couponId, couponCount and couponType stay at -1 until queryNewUserReward gets a result;
     * handleMessage opens the coupon page only when couponId is above zero.
     */
    private int couponId = -1;
    private int couponCount = -1;
    private int couponType = -1;
    /**
     * Time in milliseconds of the last reward result; it is passed as the column id of the shelf
     * click report.
     */
    private long lastRewardTime = -1;
    private BookDigestDialog readTimeDialog;

    /**
     * Parsed read-time response, replaced whole in queryReadTime; the text and URL builders
     * dereference it directly.
     */
    private UserReadTimeData readTimeData;
    private SignContract.SignBaseView presenter;

    /**
     * With a null activity nothing is set, so the views, the dialog and readTimeData stay null and
     * the methods that use them would throw; callers must pass a live Activity.
     */
    public SignAndReadTimeCard(Activity activity, WeakHandler parentHandler,
                               ListItemHost itemHost) {
        if (activity != null) {
            this.activity = activity;
            this.parentHandler = parentHandler;
            // The dialog has to exist before initViews, which calls setCancelable on it.
            readTimeDialog = new BookDigestDialog(activity);
            initViews();
            // ReaderConfig.localReadTime must be set before parsing, because getTotalReadMinutes
            // adds it to the parsed week minutes.
            ReaderConfig.localReadTime = (int) ReadTimeCalculator.getTotalReadTime();// 初始化时先读取本地保存的值
            readTimeData = new UserReadTimeData();
            // Loads the JSON saved by the last successful queryReadTime, so the card has a value
            // before any network reply; an empty or failed parse leaves weekMinutes at 0.
            readTimeData.parseJson(ReaderSettings
                    .getReadTimeJson(ReaderApplication.getInstance()
                            .getApplicationContext()));
        }
    }

    private void initViews() {
        // Built with this card as its callback, so messages posted to it arrive in handleMessage.
        uiHandler = new WeakHandler(this);
        rootView = LayoutInflater.from(activity).inflate(R.layout.bookshelf_item_sign_and_readtime, null);
        signButton = rootView.findViewById(R.id.btn_sign);
        newUserPackageLayout = rootView.findViewById(R.id.new_user_package_layout);
        readTimeSignLayout = rootView.findViewById(R.id.readtime_sign_layout);
        readTimeText = rootView.findViewById(R.id.tv_read_time);
        readTimeTipsText = rootView.findViewById(R.id.tv_read_time_tips);
        billsText = rootView.findViewById(R.id.tv_bills);
        introText = rootView.findViewById(R.id.tv_intro);

        readTimeRoot = rootView.findViewById(R.id.read_time_root);
        exchangeTicketButton = rootView.findViewById(R.id.readtime_exchange_ticket);
        readTimeDialog.setCancelable(true);
        signButton.setOnClickListener(this);
        readTimeRoot.setOnClickListener(this);
        exchangeTicketButton.setOnClickListener(this);
        newUserPackageLayout.setOnClickListener(this);
        // The presenter is created last, after every view it may update through the SignActionView
        // callbacks is bound.
        presenter = new SignPagePresenter(this);
    }


    /**
     * Schedules the new-user reward query; showToast travels as the message obj, and handleMessage
     * consumes code 10004008 without further work.
     */
    public void queryNewUserReward(final boolean showToast) {
        QueryNewUserRewardTask newUserRewardTask = new QueryNewUserRewardTask(0, true,
                new QueryNewUserRewardTask.ResultCallback() {
                    @Override
                    public void onResult(int code, int status, int id, int count,
                                         String couponMsg, int type, int random) {

                        // Stored for a later 1267 message; the time stamp becomes the column id in
                        // reportShelfEvent.
                        couponId = id;
                        couponCount = count;
                        couponType = type;
                        lastRewardTime = System.currentTimeMillis();

                        Message msg = new Message();
                        msg.what = 10004008;
                        msg.obj = showToast;
                        uiHandler.sendMessage(msg);

                        Log.d("showToast", "----onGetResult------" + showToast);
                    }

                    @Override
                    public void onFailed() {
                        // Failure resets only the id and count, while couponType and
                        // lastRewardTime keep their earlier values; couponId -1 sends the next
                        // 1267 down the re-query branch.
                        couponId = -1;
                        couponCount = -1;
                        Log.d("showToast", "----onGetResultFailed------");
                    }
                });
        TaskScheduler.getInstance().addTask(newUserRewardTask);
    }

    public View getRootView() {
        return rootView;
    }


    @Override
    public Handler getHandler() {
        return uiHandler;
    }

    @Override
    public void addPresenterToList(PresenterHost.PresenterListener listener) {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            default:
                break;
        }
    }

    /**
     * Builds and sends a click report for the shelf page, with pos as the position and cid as the
     * column id.
     */
    private void reportShelfEvent(String pos, long cid) {
        ClickEvent.ClickEventBuilder clickEventBuilder = new ClickEvent.ClickEventBuilder("shelf");
        clickEventBuilder.setPosition(pos).setColumnId(cid).create().build();
    }


    /**
     * Fetches the server read time. Only a reply whose code is 0 changes any state, and a
     * connection error is only logged.
     */
    private void queryReadTime() {
        TaskScheduler.getInstance().addTask(new QueryReadTimeTask(new ConnectionListener() {

            @Override
            public void onConnectionRecieveData(ReaderProtocolTask task,
                                                String result, long time) {
                Log.d(tag, "onConnectionRecieveData"
                        + result);
                UserReadTimeData data = new UserReadTimeData();
                if (data.parseJson(result)) {
                    // Refreshes the local part so that the new server minutes are summed with the
                    // current local time.
                    ReaderConfig.localReadTime = ReadTimeCalculator
                            .getTotalReadTime();
                    // Persisted so that the next constructor can show this reply before any
                    // network call.
                    ReaderSettings.saveReadTimeJson(ReaderApplication.getInstance()
                            .getApplicationContext(), result);
                    // A missing or non-positive rankRatio parses as 0 or less, so the stored
                    // default ratio is written instead.
                    if (data.getRankRatio() <= 0) {
                        ReaderSettings.saveRankRatio(
                                ReaderApplication.getInstance()
                                        .getApplicationContext(),
                                ReaderSettings.getDefaultRankRatio(ReaderApplication.getInstance().getApplicationContext()));
                    } else {
                        ReaderSettings.saveRankRatio(
                                ReaderApplication.getInstance()
                                        .getApplicationContext(),
                                data.getRankRatio());
                    }
                    // Swapped in before the 1240 message is sent, so updateReadTimeText reads the
                    // new data.
                    readTimeData = data;
                    uiHandler.sendEmptyMessage(1240);
                }
            }

            @Override
            public void onConnectionError(ReaderProtocolTask task, Exception e) {
                Log.e(tag, "get ReadTime onConnectionError"
                        + e.getMessage());
            }
        }));
    }

    /**
     * Returns 0 only when the card was built without an activity.
     */
    public int getReadTimeMinutes() {
        if (readTimeData == null) {
            return 0;
        }
        return readTimeData.getTotalReadMinutes();
    }

    private void updateReadTimeText() {
        if (readTimeData != null) {
            // Combined minutes: 30 server minutes plus 150000 ms of local time show as 32.
            int totalRead = readTimeData.getTotalReadMinutes();
            if (readTimeText != null)
                readTimeText.setText(String.valueOf(totalRead));
        }
    }

    /**
     * Returns true for every listed code, including the four consumed without action, and false
     * for any other code, so that message counts as not handled.
     */
    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 1240: {
                updateReadTimeText();
                break;
            }
            case 1241: {
                Log.d(tag, "getReadTime");
                queryReadTime();
                break;
            }
            // Shows the exchange success text formatted with arg1, then posts 1241 so the read
            // time is fetched again.
            case 3:
                if (activity != null) {
                    ToastHelper.makeText(activity,
                            String.format(ReaderApplication.getInstance()
                                            .getApplicationContext()
                                            .getString(R.string.readtime_exchange_success),
                                    msg.arg1), 0).show();
                }
                uiHandler.sendEmptyMessage(1241);
                break;
            case 1: {
                if (activity != null) {
                    ToastHelper.makeText(activity, R.string.readtime_exchange_error,
                            0).show();
                }
                break;
            }
            case 0: {
                if (activity != null) {
                    ToastHelper.makeText(activity, R.string.net_disconnect_toast, 0)
                            .show();
                }
                break;
            }
            // Shows the read-time and sign row and hides the new-user package row.
            case 1249: {
                readTimeSignLayout.setVisibility(View.VISIBLE);
                newUserPackageLayout.setVisibility(View.GONE);
                break;
            }
            // With a stored coupon, this opens the coupon page and reports couponType as the
            // position. Otherwise it asks for the reward again with showToast true and opens the
            // sign page with part=1.
            case 1267: {
                if (couponId > 0) {
                    openCouponPage(couponId, couponCount);
                    reportShelfEvent("" + couponType, lastRewardTime);
                    EventMonitor.onEvent("event_XA005", null);
                } else {
                    queryNewUserReward(true);
                    showDayDialog(1);
                }
                break;
            }
            case 1262:
            case 10004008:
            case 10004009:
            case 10004012: {
                break;
            }
            default: {
                return false;
            }
        }
        return true;
    }


    @Override
    public boolean isActive() {
        // False when there is no activity or the activity is finishing; showNoticeDialog checks
        // this before it creates a dialog.
        return this.activity != null && !this.activity.isFinishing();
    }

    /**
     * Each sign button state below sets a matching icon and stores a SignRewardTypes value as the
     * view tag, so the current state can be read back from the button.
     */
    @Override
    public void enableSignButton() {
        Log.d("sign button", "showSignButtonNormal");
        signButton.setImageResource(R.drawable.skin_sign_icon_sign);
        signButton.setTag(SignRewardTypes.NO_SIGN);
        EventMonitor.onEvent("event_XA008", null);
    }

    @Override
    public void disableSignButton() {
        Log.d("sign button", "showSignButtonAlready");
        signButton.setImageResource(R.drawable.skin_sign_icon_signed);
        signButton.setTag(SignRewardTypes.SIGNED);
    }

    @Override
    public void showMakeupDialog() {
        Log.d("sign button", "showSignButtonDraw");
        signButton.setImageResource(R.drawable.skin_sign_icon_draw);
        signButton.setTag(SignRewardTypes.AWARD);
        EventMonitor.onEvent("event_XA014", null);
    }

    @Override
    public void showAwardResult() {
        Log.d("sign button", "showSignButtonObtainPrize");
        signButton.setImageResource(R.drawable.skin_sign_icon_obtain_prize);
        signButton.setTag(SignRewardTypes.ACCEPT_AWARD);
        EventMonitor.onEvent("event_XA016", null);
    }

    @Override
    public void setSignButtonText(String text) {

    }

    @Override
    public void showMissDialog() {

    }

    @Override
    public void showAwardDialog() {

    }

    @Override
    public void showRewardDialog(SignInfo2 result) {

    }

    @Override
    public void showMakeupResult(String text, int type) {

    }

    @Override
    public void showPrizeResult(String text, int type) {

    }

    @Override
    public void showTicketDialog() {

    }

    @Override
    public void showSignDialog(SignInfo result) {

    }

    /**
     * The dialog is shown even for a null result. The shown report is sent only when result has
     * non-empty content, which becomes the data id with data type bid.
     */
    @Override
    public void showRewardInfo(SignInfo2 result) {
        Log.d(tag, "showSignUpOkWindow" + result);
        readTimeDialog.setSignData(result);
        readTimeDialog.show();
        if (result != null && !TextUtils.isEmpty(result.content)) {
            new ShownEvent.ShownEventBuilder("signdialog")
                    .setDataType("bid")
                    .setDataId(result.content)
                    .create()
                    .build();
        }
    }

    @Override
    public void showSignResultDialog(boolean isSign, SignItem item, ArrayList<RewardItem> dayReward, SignInfo signInfo) {
    }

    @Override
    public void showItemDialog(SignItem item) {

    }

    /**
     * A from of 1 adds part=1, and a logged-out user also gets the local minutes appended: 45
     * minutes gives signReadTime.html?part=1&localreadtime=45. A logged-in user with any other
     * from gets plain signReadTime.html.
     */
    @Override
    public void showDayDialog(int from) {
        String params = "localreadtime=" + readTimeData.getTotalReadMinutes();
        String url;
        if (from == 1) {
            if (LoginManager.isLogin()) {
                url = "signReadTime.html";
                url += "?part=1";
            } else {
                url = "signReadTime.html"
                        + "?part=1&" + params;
            }
        } else {
            if (LoginManager.isLogin()) {
                url = "signReadTime.html";
            } else {
                url = "signReadTime.html"
                        + "?" + params;
            }
        }
        JumpUtils.openWebPage(activity, url, null);
        // 清除上一次缓存，展示最新签到领福利数据
        SignManager.getInstance().setSignInfo((SignInfo) null);
        SignManager.getInstance().setCacheValid(false);
    }

    /**
     * Builds the same URL as showDayDialog does for part=1, then appends the coupon id and count
     * when couponId is positive; id 12 and count 3 for a logged-in user give
     * signReadTime.html?part=1?coupons12?3.
     */
    public void openCouponPage(int couponId, int couponCount) {
        String params = "localreadtime=" + readTimeData.getTotalReadMinutes();
        String url;
        if (LoginManager.isLogin()) {
            url = "signReadTime.html";
            url += "?part=1";
        } else {
            url = "signReadTime.html"
                    + "?part=1&" + params;
        }

        if (couponId > 0) {
            url += "?coupons" + couponId + "?" + couponCount;
        }

        JumpUtils.openWebPage(activity, url, null);
        // 清除上一次缓存，展示最新签到领福利数据
        SignManager.getInstance().setSignInfo((SignInfo) null);
        SignManager.getInstance().setCacheValid(false);
    }

    @Override
    public void showNoticeDialog() {
        if (this.isActive()) {
            new SignSuccessDialog2(activity).show();
        }
    }

    @Override
    public void showDayReward(int isSign) {
        Log.d("sign button", "showSignButtonResign");
        signButton.setImageResource(R.drawable.skin_sign_icon_resign);
        signButton.setTag(SignRewardTypes.MISS_TEXT);
        EventMonitor.onEvent("event_XA010", null);
    }

    /**
     * The activity must be a MainActivity, or these casts throw ClassCastException. The listener
     * is registered before login starts, so it is in place when login completes.
     */
    @Override
    public void requireLogin(LoginStatusListener loginListener) {
        ((MainActivity) activity).setLoginNextTask(loginListener);
        ((MainActivity) activity).startLogin();
    }

    /**
     * Simulates a tap, which goes through onClick just as a real press does.
     */
    @Override
    public void clickSignButton() {
        signButton.performClick();
    }

    @Override
    public int refreshDays(SignInfo result) {
        return 0;
    }

}
