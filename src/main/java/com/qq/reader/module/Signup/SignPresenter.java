/*
 * Drives a weekly sign-in panel by turning button taps into model requests and model results into
 * button states, dialogs, toasts and per-user saved flags. submitSign picks an action from the
 * button's current text, and updateSignInfo sets that text from a SignInfo, so both depend on the
 * same string resources. Results come back through onSignSuccess and onSignFailure, keyed by an
 * integer code, and UI changes are posted to the view's handler. Two flags, rewardPending and
 * loginPending, carry a tap's intent forward to the later result that consumes it. Saved settings
 * are keyed by the logged-in user's nickname.
 */
package com.qq.reader.module.Signup;

import android.os.Handler;
import android.text.TextUtils;

import com.dravovel.nyb.R;
import com.qq.reader.ReaderApplication;
import com.qq.reader.common.login.LoginStatusListener;
import com.qq.reader.common.login.LoginManager;
import com.qq.reader.common.login.model.LoginStateHolder;
import com.qq.reader.common.utils.CommonUtils;
import com.qq.reader.config.ChannelHelper.ReaderSettings;
import com.qq.reader.core.utils.NetworkUtils;
import com.qq.reader.core.utils.ToastUtils;
import com.qq.reader.module.Signup.bean.SignInfo;
import com.qq.reader.module.Signup.bean.SignInfo2;
import com.qq.reader.module.Signup.bean.SignItem;
import com.tencent.mars.xlog.Log;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Presenter between the sign view and SignModelImpl. Model results arrive through onSignSuccess and
 * onSignFailure. UI work is posted on the view's handler, and view.isActive() is checked both
 * before posting and inside the runnable, because the view can become inactive in between.
 */
public class SignPresenter implements SignContract.SignModel.SignPresenterApi, SignContract.SignResultListener
{
    /**
     * Set by a reward tap in submitSign and cleared once the reward list is shown in onSignSuccess
     * case 3; it is read inside a runnable on the handler's thread.
     */
    boolean rewardPending = false;
    /**
     * Set when login reports status 1 and cleared in onSignSuccess case 0 right before the button
     * is clicked for the user, so each login triggers at most one automatic click.
     */
    boolean loginPending = false;
    SignContract.SignView view;
    /**
     * Taken once from the view here; every runnable in this class is posted to this handler.
     */
    Handler handler;
    SignContract.SignModel model;

    /**
     * Registers with the view first, then builds its own model and installs itself as the callback
     * last, so results can only arrive after view and handler are set.
     */
    public SignPresenter(SignContract.SignView view)
    {
        this.view = view;
        view.addPresenterToList(this);
        handler = view.getHandler();
        model = new SignModelImpl();
        model.setCallback(this);
    }
    @Override
    public void release() {
        // Passes null as the model's callback, undoing the registration made in the constructor.
        model.setCallback(null);
    }

    @Override
    public void refreshState() {
        Log.d("signcache","signup presenter refresh execute");
        // A logged-out user still gets an enabled button, so a tap can reach submitSign and open
        // the login prompt there.
        if (!LoginStateHolder.isLoggedIn())
        {
            Log.d("signcache","is user not login");
            if (view.isActive()) {
                view.enableSignButton();
            }
        }
        else {
            // Loads the week from the saved sign count; the reply comes back as onSignSuccess code
            // 0 or onSignFailure code 0.
            requestSignDay(SignHelper.getSignCount());
        }
    }

    @Override
    public void submitSign(String text) {
        // Nothing happens on an inactive view, and privacy mode or a lost network end the tap
        // silently, with no toast.
        if (view.isActive()) {
            if (CommonUtils.isPrivacyMode()) {
                return;
            }
            if (!NetworkUtils.isNetworkAvailable()) {
                return;
            }
            if (LoginStateHolder.isLoggedIn())
            {
                // Without a loaded SignInfo there is nothing to act on, so the tap is dropped.
                final SignInfo item = model.getSignInfo();
                if (item == null)
                {
                    return;
                }
                // The miss label is matched with contains because updateSignInfo formats it with a
                // count, while the reward and contact labels are compared exactly; any other text
                // counts as a plain sign-in.
                if (text.contains(CommonUtils.getString(R.string.sign_miss_text))) {
                    view.showSignDialog(item);
                } else if (text.equals(ReaderApplication.getInstance().getString(R.string.sign_get_reward))) {
                    // In onSignSuccess case 3, the reward list is shown only while rewardPending is
                    // true; otherwise model.onResume() runs.
                    rewardPending = true;
                    claimReward();
                } else if (text.equals(ReaderApplication.getInstance().getString(R.string.sign_write_contact))) {
                    view.showTicketDialog();
                } else {
                    // Reports only today's day number, e.g. day 3 sends {3}, with net action 0.
                    final int lastSignDay = item.getCurrentSignDay();
                    updateDays(new int[]{lastSignDay},0);
                }
            }
            else {
                // Only status 1 is handled. loginPending makes onSignSuccess case 0 click the sign
                // button once, after the sign day reloads.
                view.requireLogin(new LoginStatusListener() {
                    @Override
                    public void onStatusChanged(int status) {
                        switch (status) {
                            case 1:
                                loginPending = true;
                                requestSignDay(SignHelper.getSignCount());
                        }
                    }
                });
            }
        }
    }

    public void refreshPanel(SignInfo signInfo) {

    }

    @Override
    public void updateSignInfo(SignInfo data) {
        // The button is left unchanged when the view is inactive, the data is null or the user is
        // logged out.
        if (!view.isActive()) {
            return;
        }
        if (data != null)
        {
            if (!LoginManager.isLoggedIn())
            {
                return;
            }
            boolean checkInToday = data.isCheckInToday();
            // The list may be null; then hasMiss stays false and misscount stays 0.
            List<SignItem> missList = data.getMissDaysTillNow(data.getCurrentSignDay());
            boolean hasMiss = false;
            int misscount = 0;
            if (missList != null)
            {
                hasMiss = missList.size() > 0;
                misscount = missList.size();
            }
            String mUserId = LoginManager.getUser().getNickname();
            // Order for a day already signed: missed days win first, then on day 7 an unclaimed
            // reward, then a pending contact form, else the button is disabled. For example, day 7
            // with two missed days shows the miss label formatted with 2, and the reward is not
            // looked at.
            if (checkInToday)
            {
                if (data.getCurrentSignDay() == 7)
                {
                    if (hasMiss)
                    {
                        view.setSignButtonText(String.format(ReaderApplication.getInstance().getString(R.string.sign_miss_btn), misscount));
                    }
                    else
                    {
                        // Reward state is stored per nickname, and an unclaimed reward takes
                        // priority over the contact step.
                        if (!ReaderSettings.isRewardClaimed(ReaderApplication.getInstance(), LoginManager.getUser().getNickname()))
                        {
                            view.setSignButtonText(ReaderApplication.getInstance().getString(R.string.sign_get_reward));
                            return;
                        }
                        else if (!TextUtils.isEmpty(ReaderSettings.getAddress(ReaderApplication.getInstance(), mUserId)) && !ReaderSettings.isContactWritten(ReaderApplication.getInstance(), LoginManager.getUser().getNickname()))
                        {
                            // Reached only when this user has a non-empty saved address and the
                            // contact flag is not yet set.
                            view.setSignButtonText(ReaderApplication.getInstance().getString(R.string.sign_write_contact));
                        }
                        else
                        {
                            view.disableSignButton();
                        }
                    }
                }
                else if (hasMiss)
                {
                    view.setSignButtonText(String.format(ReaderApplication.getInstance().getString(R.string.sign_miss_btn), misscount));
                }
                else
                {
                    view.disableSignButton();
                }
            }
            else
            {
                // Not yet signed today, so the button is enabled whatever the miss count.
                view.enableSignButton();
            }
        }
    }

    public void requestSignDay(int day) {
        // The loaded week is delivered to onSignSuccess or onSignFailure with code 0.
        model.loadWeek(day);
    }

    @Override
    public void updateDays(int[] day,int netAction) {
        // submitSign always passes 0 as netAction.
        model.reportDayStates(day,netAction);
    }

    public void claimReward() {
        // The list comes back in onSignSuccess case 3, which shows it only if rewardPending was
        // set beforehand, as submitSign does.
        model.claimReward();
    }

    @Override
    public void submitContact(String qq,String phone) {
        // The outcome comes back as code 5 in onSignSuccess or onSignFailure.
        model.submitContact(qq, phone);
    }


    @Override
    public void onSignSuccess(int code, Object result) {


        Log.i("Sign","onSignUpReturned resultType=" + code);
        Log.i("Sign","onSignUpReturned item=" + result);
        // Each code fixes the type of result cast below: 0 carries a SignInfo, 1 a SignInfo2, 2 a
        // SignItem and 3 an ArrayList, while 5 ignores result; any other type would throw
        // ClassCastException.
        switch (code)
        {
            case 0:
            {
                if (!(result == null)) {
                    final SignInfo info = (SignInfo) result;
                    Log.i("Sign","onSignUpReturned info.mCurrentSignDay=" + info.getCurrentSignDay());
                    // Whenever the loaded day is not 7, the signed-today, address and gift-pending
                    // settings for this user are reset. These writes happen even if the view is
                    // inactive.
                    if (info.getCurrentSignDay() != 7 && LoginStateHolder.isLoggedIn()) {
                        Log.i("Sign","onSignUpReturned info.mCurrentSignDay=" + info.getCurrentSignDay());
                        ReaderSettings.setSignedToday(ReaderApplication.getInstance(), false, LoginStateHolder.getUser().getNickname());
                        ReaderSettings.setAddressInfo(ReaderApplication.getInstance(), "", LoginManager.getUser().getNickname());
                        ReaderSettings.setGiftPending(ReaderApplication.getInstance(), false, LoginManager.getUser().getNickname());
                    }
                    // The saved value is 1–31; on the 14th it stores 14.
                    int updateTime = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
                    SignHelper.saveSignDay(updateTime);
                    if (view.isActive()) {
                        handler.post(() -> {
                            if (view.isActive()) {
                                Log.i("Sign","refreshSignUpPanel info" + info);
                                refreshPanel(info);
                                // The automatic click needs a still-logged-in user, a login
                                // started from this presenter and a week showing today as
                                // unsigned.
                                if (LoginStateHolder.isLoggedIn() && loginPending && !info.mAlreadySigned) {
                                    loginPending = false;
                                    view.clickSignButton();
                                }
                            }
                        });
                    }

                }
                break;
            }
            case 1: {
                if (!(result == null)) {
                    final SignInfo2 item = (SignInfo2) result;
                    // The runnable marks this same SignInfo object, so the model's copy reflects
                    // the new signed types when the panel refreshes.
                    final SignInfo info = model.getSignInfo();
                    // Marked signed right away, before the posted runnable runs.
                    info.mAlreadySigned = true;
                    if (view.isActive()) {
                        handler.post(() -> {
                            if (view.isActive()) {
                                // mItems is zero-based while sign days start at 1, so on day 3 the
                                // entry at index 2 gets mSignedType 1.
                                if (item.items.size() == 0) {
                                    SignHelper.saveSignedState(true);
                                    info.mItems.get(info.getCurrentSignDay() - 1).mSignedType = 1;
                                    view.showNoticeDialog();
                                } else if (item.items.get(0).mItemType == 1) {
                                    view.showRewardDialog(item);
                                    int[] signArray = item.signDays;
                                    // Each day in signDays is marked type 2, e.g. signDays {2, 5}
                                    // marks indices 1 and 4; unlike the other two paths, no signed
                                    // state is saved here.
                                    for (int signday : signArray) {
                                        info.mItems.get(signday - 1).mSignedType = 2;
                                    }
                                } else {
                                    SignHelper.saveSignedState(true);
                                    info.mItems.get(info.getCurrentSignDay() - 1).mSignedType = 1;
                                    view.showItemDialog(item.items.get(0));
                                }
                                refreshPanel(info);
                            }
                        });
                        // Runs right after posting, without waiting for the runnable to finish.
                        model.release();
                    }

                }
                break;
            }
            case 2: {
                if(!(result == null)) {
                    String mUserId = LoginStateHolder.getUser().getNickname();
                    final SignItem item = (SignItem) result;
                    // When an address is needed, the address flag is set and gift pending is
                    // cleared; otherwise only the address flag is cleared. In both cases today is
                    // saved as signed, even if the view is inactive.
                    if (item.mNeedAddress) {
                        ReaderSettings.setAddressInfo(ReaderApplication.getInstance(), true, mUserId);
                        ReaderSettings.setGiftPending(ReaderApplication.getInstance(), false, mUserId);
                    } else {
                        ReaderSettings.setAddressInfo(ReaderApplication.getInstance(), false, mUserId);
                    }
                    ReaderSettings.setSignedToday(ReaderApplication.getInstance(), true, LoginStateHolder.getUser().getNickname());
                    if (view.isActive()) {
                        handler.post(() -> {
                            if (view.isActive()){
                                Log.i("Sign","onSignUpReturned setAlreadyDrawState=");
                                if (LoginStateHolder.isLoggedIn()) {
                                    Log.i("Sign","onSignUpReturned setAlreadyDrawState=true");
                                    // With no reward list loaded, the miss dialog is shown in
                                    // place of the result dialog.
                                    if (model.getRewardList() == null) {
                                        view.showMissDialog();
                                    } else {
                                        view.showSignResultDialog(false, item, model.getRewardList(), model.getSignInfo());
                                    }
                                }
                            }
                        });
                    }
                }
                break;
            }
            case 3: {
                if (!(result == null))
                {
                    if (view.isActive()) {
                        handler.post(() -> {
                            if (view.isActive()) {
                                // Only a list asked for by a reward tap is shown; a list arriving
                                // without that request resumes the model instead.
                                if (rewardPending) {
                                    ArrayList list = (ArrayList) result;
                                    view.showSignResultDialog(false,null, list,model.getSignInfo());
                                    rewardPending = false;
                                } else {
                                    model.onResume();
                                }
                            }
                        });
                    }
                }
                break;
            }
            case 5:
                String mUserId = LoginStateHolder.getUser().getNickname();
                // Gift pending is saved before the view check, so it persists even when the panel
                // is no longer active.
                ReaderSettings.setGiftPending(ReaderApplication.getInstance(), true, mUserId);
                if (view.isActive()) {
                    handler.post(() -> {
                        if (view.isActive()) {
                            ToastUtils.showToast(R.string.bookshelf_activity_commit_success);
                            refreshPanel(model.getSignInfo());
                        }
                    });
                }
            default:
                break;
        }
    }

    /**
     * Codes 1 and 4 are handled identically. A -2 result is saved before posting, so it persists
     * even if the view is inactive; it then loads the reward list and reloads the sign day.
     */
    @Override
    public void onSignFailure(int code, int result) {
        switch (code)
        {
            // A failed load still refreshes the panel with whatever SignInfo the model already
            // holds.
            case 0:
                if (view.isActive()) {
                    handler.post(() -> {
                        if (view.isActive()) {
                            refreshPanel(model.getSignInfo());
                        }
                    });
                }
                break;
            case 1:
                // -2 means the day has already been signed
                if (result == -2) {
                    SignHelper.saveSignedState(true);
                }

                if (view.isActive()) {
                    handler.post(() -> {
                        if (view.isActive()){
                            if (result == -2) {
                                ToastUtils.showToast(R.string.bookshelf_activity_already_sign);
                                // Reloading the rewards and the week lets the panel pick up the
                                // server's signed state.
                                model.loadRewards();
                                model.loadWeek(SignHelper.getSignCount());
                            } else if (result == 1004) {
                                view.showAwardDialog();
                            } else {
                                ToastUtils.showToast(R.string.bookshelf_activity_sign_fail);
                            }
                        }
                    });
                }
                break;
            case 2:
                // Posted without an isActive check, so for -2 and 0 today is always saved as
                // signed on the handler's thread; only the toast and the disabled button need an
                // active view. Any other result does nothing.
                handler.post(() -> {
                    if (result == -2) {
                        ReaderSettings.setSignedToday(ReaderApplication.getInstance(), true, LoginStateHolder.getUser().getNickname());
                        if (view.isActive()) {
                            ToastUtils.showToast(R.string.bookshelf_activity_luckied);
                            view.disableSignButton();
                        }
                    } else if (result == 0) {
                        ReaderSettings.setSignedToday(ReaderApplication.getInstance(), true, LoginStateHolder.getUser().getNickname());
                        if (view.isActive()) {
                            ToastUtils.showToast(R.string.bookshelf_activity_luckied_this_week);
                            view.disableSignButton();
                        }
                    }
                });
                break;
            // Handled the same way as case 1: -2 is saved before posting, 1004 opens the award
            // dialog and anything else shows the failure toast.
            case 4:
                if (result == -2) {
                    SignHelper.saveSignedState(true);
                }
                if (view.isActive()) {
                    handler.post(() -> {
                        if (view.isActive()) {
                            if (result == -2) {
                                ToastUtils.showToast(R.string.bookshelf_activity_already_sign);
                                model.loadRewards();
                                model.loadWeek(SignHelper.getSignCount());
                            } else if (result == 1004) {
                                view.showAwardDialog();
                            } else {
                                ToastUtils.showToast(R.string.bookshelf_activity_sign_fail);
                            }
                        }
                    });
                }
                break;
            // Unlike onSignSuccess case 5, gift pending is set only when the view is still active
            // inside the runnable.
            case 5:
                // Both checks must pass before anything is saved, so if the view has gone
                // inactive, a failed contact submission leaves no trace in the settings.
                if (view.isActive()) {
                    handler.post(() -> {
                        if (view.isActive()) {
                            ToastUtils.showToast(CommonUtils.getString(R.string.commit_failed_try_wait));
                            String mUserId = LoginStateHolder.getUser().getNickname();
                            ReaderSettings.setGiftPending(ReaderApplication.getInstance(), true, mUserId);
                            refreshPanel(model.getSignInfo());
                        }
                    });
                }
            default:
                break;
        }

    }

}
