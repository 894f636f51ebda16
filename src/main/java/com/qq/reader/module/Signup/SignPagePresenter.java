/*
 * Presenter for the full sign page. It handles sign-button presses, refreshes state on demand,
 * reacts to server results by command code, and picks the message, prize and icons for the current
 * day. Result handlers update the model and per-user settings on the calling thread, then post UI
 * work to the inherited handler. Each posted block checks isActive again, because the view may go
 * away before it runs. The loginPending flag links the login retry in submitSign to the automatic
 * button click after a sign-up result.
 */
package com.qq.reader.module.Signup;

import android.content.res.Resources;
import android.text.TextUtils;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.dravovel.nyb.R;
import com.qq.reader.ReaderApplication;
import com.qq.reader.common.login.LoginStatusListener;
import com.qq.reader.common.login.model.LoginStateHolder;
import com.qq.reader.common.monitor.EventMonitor;
import com.qq.reader.common.utils.ResourceUtil;
import com.qq.reader.config.ChannelHelper;
import com.qq.reader.core.utils.NetworkUtil;
import com.qq.reader.core.utils.ToastUtils;
import com.qq.reader.module.Signup.SignContract.SignActionView;
import com.qq.reader.module.Signup.SignContract.SignRewardView;
import com.qq.reader.module.Signup.SignContract.SignView;
import com.qq.reader.module.Signup.bean.SignInfo;
import com.qq.reader.module.Signup.bean.SignInfo2;
import com.qq.reader.module.Signup.bean.SignItem;
import com.tencent.mars.xlog.Log;

import java.util.Calendar;

public class SignPagePresenter extends SignPresenter implements SignRewardView {

    private SignActionView view2;

    public SignPagePresenter(SignView view) {
        super(view);
        // The SignView must also be a SignActionView, or construction fails with
        // ClassCastException.
        view2 = (SignActionView)view;
    }

    @Override
    public void submitSign(String state) {
        // An inactive view or disabled signing makes every press a no-op.
        if(!view2.isActive()||ResourceUtil.isSignDisabled()){
            return;
        }
        if (LoginStateHolder.isLoggedIn()) {
            SignInfo info = model.getSignInfo();
            // Without model info or a non-empty state, nothing happens, and no event is reported
            // either.
            if (info != null && !TextUtils.isEmpty(state)) {
                reportSignEvent(state);
                // The four listed states open the day dialog, and the contact label opens the
                // ticket dialog. Any other string counts as a sign request: with a network, the
                // current day goes to updateDays as a one-element array, so day 3 sends {3}.
                if (state.equals(SignRewardTypes.MISS_TEXT) || state.equals(SignRewardTypes.SIGNED) || state.equals(SignRewardTypes.AWARD) || state.equals(SignRewardTypes.ACCEPT_AWARD)) {
                    view2.showDayDialog(0);
                } else if (state.equals(ReaderApplication.getInstance().getString(R.string.sign_write_contact))) {
                    view2.showTicketDialog();
                } else {
                    if (NetworkUtil.isNetworkAvailable()) {
                        int signDay = info.getCurrentSignDay();
                        updateDays(new int[]{signDay}, 0);
                    } else {
                        Resources resources = ReaderApplication.getInstance().getResources();
                        ToastUtils.showToast(resources.getString(R.string.net_error_tip));
                    }

                }

            }
        } else {
            // Logged out: with a network, the view is asked to log the user in, and a listener
            // retries the sign afterwards. Without one, only the network error toast appears.
            if (NetworkUtil.isNetworkAvailable()) {
                view2.requireLogin(new LoginStatusListener() {
                    @Override
                    public void onStatusChanged(int status) {
                        switch (status) {
                            case 1:
                                // retry the sign once the login has succeeded
                                loginPending = true;
                                // Only status 1 triggers the retry, and other statuses are
                                // ignored. loginPending is set first so the later sign-up result
                                // can click the button. The retry uses the state kept by
                                // ResourceUtil, not the original argument.
                                submitSign(ResourceUtil.getPendingSignState());
                                break;
                        }
                    }
                });
                // These two events are reported every time the login prompt is requested.
                EventMonitor.onEvent("event_XA040",null);
                EventMonitor.onEvent("event_XA009",null);
            } else {
                Resources resources = ReaderApplication.getInstance().getResources();
                ToastUtils.showToast(resources.getString(R.string.net_error_tip));
            }
        }
    }

    private void reportSignEvent(String state) {
        // A non-empty state not listed below still reports an event, with the empty string as its
        // name.
        String eventParam = "";
        if(!TextUtils.isEmpty(state)){
            if(state.equals(SignRewardTypes.NO_SIGN)){
                eventParam = "event_XA009";
            }
            else if(state.equals(SignRewardTypes.MISS_TEXT)){
                eventParam = "event_XA011";
            }
            else if(state.equals(SignRewardTypes.AWARD)){
                eventParam = "event_XA015";
            }
            else if(state.equals(SignRewardTypes.ACCEPT_AWARD)){
                eventParam = "event_XA017";
            }
            EventMonitor.onEvent(eventParam,null);
        }
    }

    @Override
    public void refreshState() {
        Log.d("signcache", "signup presenter refresh execute");
        // Logged in: the day is requested using the stored count, which is 0 if none is stored.
        // Logged out: the panel resets to the today's-gift message with an empty prize and no
        // icons.
        if (LoginStateHolder.isLoggedIn()) {
            requestSignDay(SignHelper.getSignCount());
        } else {
            Log.d("signcache", "is user not login");
            if(view2.isActive()){
              view2.enableSignButton();
              String makeupMsg = ReaderApplication.getInstance().getString(R.string.sign_tips_today_gift);
              view2.showMakeupResult(makeupMsg,0);
              view2.showPrizeResult("",0);
            }
        }
    }

    @Override
    public void refreshPanel(SignInfo info) {
         // Only forwards to updateSignInfo; unlike LoggedInSignPresenter, it does not redraw the
         // day grid.
         if(info!=null) {
             updateSignInfo(info);
         }
    }

    @Override
    public void onSignSuccess(int command, Object adds) {
        switch (command) {
            // sign-up result
            case 0:
                if (adds != null) {
                    SignInfo info = (SignInfo) adds;
                    Log.i("Sign", "onSignUpReturned info.mCurrentSignDay=" + info.getCurrentSignDay());
                    // Any result day other than 7 clears the prize-drawn flag for this user.
                    if (info.getCurrentSignDay() != 7 && LoginStateHolder.isLoggedIn()) {
                        Log.i("Sign", "onSignUpReturned info.mCurrentSignDay=" + info.getCurrentSignDay());
                        ChannelHelper.ReaderSettings.setPrizeDrawn(ReaderApplication.getInstance(), false, LoginStateHolder.getUser().getUin());
                    }
                    // Stores only the day of the month, for example 15, not a full date.
                    ResourceUtil.setLastSignDay(Calendar.getInstance().get(Calendar.DAY_OF_MONTH));
                    if (view2.isActive()) {
                        handler.post(() -> {
                            if (view2.isActive()) {
                                Log.i("Sign", "refreshSignUpPanel info" + info);
                                refreshPanel(info);
                                // loginPending comes from the login listener and is cleared here,
                                // so the automatic click happens once and only when today is still
                                // unsigned.
                                if (LoginStateHolder.isLoggedIn() && loginPending && !info.mAlreadySigned) {
                                    loginPending = false;
                                    view2.clickSignButton();
                                }
                            }
                        });

                    }
                }

                break;

            // reward info
            case 1:
                if (adds != null) {
                    // The model info is marked signed, and today's item state is copied from the
                    // reward info at index currentDay - 1 (day 3 uses index 2). saveCache runs
                    // right away, before the posted block copies that state.
                    SignInfo2 rewardInfo = (SignInfo2) adds;

                    SignInfo info = model.getSignInfo();
                    if (view2.isActive() && info != null) {
                        info.mAlreadySigned = true;
                        handler.post(() -> {
                            if (view2.isActive()) {
                                info.mItems.get(info.getCurrentSignDay() - 1).mState = rewardInfo.items.get(info.getCurrentSignDay() - 1).mState;
                                view2.showRewardInfo(rewardInfo);
                                refreshPanel(info);
                            }
                        });
                        model.saveCache();

                    }
                }

                break;
            // super reward info
            case 6: {
                if (adds != null) {
                    SignInfo2 rewardInfo = (SignInfo2) adds;

                    SignInfo info = model.getSignInfo();
                    if (view2.isActive() && info != null) {
                        info.mAlreadySigned = true;
                        handler.post(() -> {
                            if (view2.isActive()) {
                                // Works like command 1, but also records that the super reward was
                                // shown and opens the notice dialog instead of the reward info.
                                ResourceUtil.setSuperRewardShown(true);
                                info.mItems.get(info.getCurrentSignDay() - 1).mState = rewardInfo.items.get(info.getCurrentSignDay() - 1).mState;
                                view2.showNoticeDialog();
                                refreshPanel(info);
                            }
                        });
                        model.saveCache();
                    }
                }
                break;
            }
            // prize drawn
            case 2:
                if (adds != null) {
                    // Per-user settings are keyed by getUin(). getUser() is called here
                    // without a login check.
                    String userId = LoginStateHolder.getUser().getUin();
                    SignItem item = (SignItem) adds;
                    // When an address is needed, need-address is set and address-filled is reset
                    // to false. Otherwise only need-address is cleared, and address-filled is left
                    // as is.
                    if (item.mNeedAddress) {
                        ChannelHelper.ReaderSettings.setNeedAddress(ReaderApplication.getInstance(), true, userId);
                        ChannelHelper.ReaderSettings.setAddressFilled(ReaderApplication.getInstance(), false, userId);
                    } else {
                        ChannelHelper.ReaderSettings.setNeedAddress(ReaderApplication.getInstance(), false, userId);
                    }
                    ChannelHelper.ReaderSettings.setPrizeDrawn(ReaderApplication.getInstance(), true, LoginStateHolder.getUser().getUin());
                    if (view2.isActive()) {
                        handler.post(() -> {
                            if (view2.isActive()) {
                                Log.i("Sign", "onSignUpReturned setAlreadyDrawState=");
                                if (LoginStateHolder.isLoggedIn()) {
                                    Log.i("Sign", "onSignUpReturned setAlreadyDrawState=true");
                                    // A null prize result opens the miss dialog; otherwise the
                                    // result dialog shows the item, the prize and the sign info.
                                    if (model.getPrizeResult() == null) {
                                        view2.showMissDialog();
                                    } else {
                                        view2.showSignResultDialog(false, item, model.getPrizeResult(), model.getSignInfo());
                                    }

                                }
                            }
                        });
                    }
                }

                break;
            default:
                // Any other command code is handled by SignPresenter.
                super.onSignSuccess(command, adds);
        }
    }

    @Override
    public void updateSignInfo(SignInfo signinfo) {
        if(!view2.isActive()){
            return;
        }
        try {
            if(signinfo!=null) {
                if (signinfo.mItems != null && signinfo.mItems.size() > 0) {
                    // The current day is 1-based, so a day outside 1 to mItems.size() throws and
                    // is caught below. nextItem is the following day, so day 3 reads index 3 (day
                    // 4); on day 7 it is null.
                    SignItem curItem = signinfo.mItems.get(signinfo.getCurrentSignDay() - 1);
                    SignItem nextItem = signinfo.getCurrentSignDay() < 7 ? signinfo.mItems.get(signinfo.getCurrentSignDay()) : null;
                    String prize = "";
                    String makeupMsg = "";
                    int makeupIconId = 0;
                    int prizeIconId = 0;
                    // Branch order decides which case wins. Item state 1 enables the button and
                    // shows today's prize. State 5 opens the makeup dialog. A month item in state
                    // 1 shows the award. Missed days come next, then states 6 and 2. Any other
                    // state leaves an empty message and zero icons.
                    if (curItem.mState == 1) {
                        view2.enableSignButton();
                        makeupMsg = ReaderApplication.getInstance().getString(R.string.sign_tips_today_gift);
                        prize = curItem.mPrize;
                        prizeIconId = SignHelper.getPrizeIcon(curItem);
                    }
                    else if (curItem.mState == 5) {
                        view2.showMakeupDialog();
                        makeupMsg = ReaderApplication.getInstance().getString(R.string.sign_tips_full_sign);
                        prize = "";
                        makeupIconId = R.drawable.gift_32_b;

                    } else if (signinfo.monthSignItem.state == 1) {
                        view2.showAwardResult();
                        makeupMsg = ReaderApplication.getInstance().getString(R.string.sign_tips_twenty_days);
                        prize = "";
                        makeupIconId = R.drawable.gift_32_b;

                    } else if (signinfo.getMissDaysTillNow(signinfo.getCurrentSignDay()).size() > 0) {
                        // Inside the missed-days branch, item state 7 shows its own message with
                        // the gift icon. Otherwise tomorrow's prize is shown, and the missed-day
                        // count goes to showDayReward.
                        if (curItem.mState == 7) {
                            makeupMsg = ReaderApplication.getInstance().getString(R.string.sign_tips_miss_sign_on_sunday);
                            prize = "";
                            makeupIconId = R.drawable.gift_32_b;

                        } else {
                            makeupMsg = ReaderApplication.getInstance().getString(R.string.sign_tips_tomorrow_gift);
                            prize = nextItem != null ? nextItem.mPrize : "";
                            prizeIconId = SignHelper.getPrizeIcon(nextItem);

                        }
                        int undoMissCount = signinfo.getMissDaysTillNow(signinfo.getCurrentSignDay()).size();
                        view2.showDayReward(undoMissCount);
                    } else if (curItem.mState == 6) {
                        view2.disableSignButton();
                        makeupMsg = ReaderApplication.getInstance().getString(R.string.sign_tips_tomorrow_gift);
                        // State 6 shows the first item's prize as tomorrow's, rather than the next
                        // index.
                        prize = signinfo.mItems.get(0).mPrize;
                        prizeIconId = SignHelper.getPrizeIcon(signinfo.mItems.get(0));

                    } else if (curItem.mState == 2) {
                        view2.disableSignButton();
                        makeupMsg = ReaderApplication.getInstance().getString(R.string.sign_tips_tomorrow_gift);
                        prize = nextItem != null ? nextItem.mPrize : "";
                        prizeIconId = SignHelper.getPrizeIcon(nextItem);

                    }
                    // Both calls run every time, so an unmatched state clears the message and
                    // prize.
                    view2.showMakeupResult(makeupMsg,makeupIconId);
                    view2.showPrizeResult(prize,prizeIconId);
                }
            }
        }
            catch (Exception e) {
                // An exception, such as an out-of-range day or a null monthSignItem, is only
                // printed, and the panel is left as far as it got.
                ThrowableExtension.printStackTrace(e);
            }
    }
}
