/*
 * Fills in the vote-dialog hooks for coin rewards. updateContent reads the coin balance, labels
 * the last button and the balance line, and sets a tip text depending on canAfford;
 * selectTicketCount turns a button id into a coin amount. A code-0 reply stores the comment id and
 * message, opens a RewardSuccessDialog, lowers the balance and closes the dialog. Code 1 starts a
 * charge for a logged-in user and retries the vote after a successful charge. handleMessage
 * disables the submit button on message 1230.
 */
package com.qq.reader.view;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Message;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.dravovel.nyb.R;
import com.qq.reader.ReaderApplication;
import com.qq.reader.activity.ReaderBaseActivity;
import com.qq.reader.common.charge.ChargeCallback;
import com.qq.reader.common.login.LoginManager;
import com.qq.reader.common.web.js.v1.JSPay;
import com.qq.reader.core.BaseApplication;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Coin reward. The amounts are 100, 588, 1888 or 10000, and they are checked against a balance
 * read from getBalance.
 */
public class VoteRewardDialog extends VoteAbstractDialog {

    public VoteRewardDialog(Activity activity, long bookId, int action, String source, boolean gotoTicketShop) {
        super(activity, bookId, action, source, gotoTicketShop);
        // commentId and resultMessage stay null until a successful reply fills them.
        commentId = null;
        resultMessage = null;
        // This class keeps its own private targetId, which is passed to RewardSuccessDialog.
        targetId = bookId;
        voteType = 0;
    }

    @Override
    protected void setupButtons() {
        // The button text comes from getText, so any styling in the resource is kept.
        setButton(DialogInterface.BUTTON_POSITIVE, ReaderApplication.getApplicationImp().getResources().getText(R.string.vote_reward_ticket), new android.content.DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                submitVote();
            }
        });
        setTitle(R.string.vote_reward_ticket);
        firstButton.setText(R.string.votereward_100_coins);
        secondButton.setText(R.string.votereward_588_coins);
        thirdButton.setText(R.string.votereward_1888_coins);
        allButton.setText(formatCoinAndTicketText(activity.getApplicationContext().getString(R.string.votereward_10000_coins), activity.getApplicationContext().getString(R.string.votereward_one_monthticket)));
    }

    @Override
    protected void updateContent() {
        balance = userInfo.getBalance();
        // Every balance below 10000 gets the same formatCoinText label; only 10000 or more
        // switches to formatCoinAndTicketText, the label setupButtons also uses. Example: balance
        // 600 passes no test until < 1888 and gets formatCoinText.
        if (balance < 100)
            allButton.setText(formatCoinText(activity.getApplicationContext().getString(R.string.votereward_10000_coins), activity.getApplicationContext().getString(R.string.votereward_one_monthticket)));
        else
        if (balance < 588)
            allButton.setText(formatCoinText(activity.getApplicationContext().getString(R.string.votereward_10000_coins), activity.getApplicationContext().getString(R.string.votereward_one_monthticket)));
        else
        if (balance < 1888)
            allButton.setText(formatCoinText(activity.getApplicationContext().getString(R.string.votereward_10000_coins), activity.getApplicationContext().getString(R.string.votereward_one_monthticket)));
        else
        if (balance < 10000L)
            allButton.setText(formatCoinText(activity.getApplicationContext().getString(R.string.votereward_10000_coins), activity.getApplicationContext().getString(R.string.votereward_one_monthticket)));
        else
            allButton.setText(formatCoinAndTicketText(activity.getApplicationContext().getString(R.string.votereward_10000_coins), activity.getApplicationContext().getString(R.string.votereward_one_monthticket)));
        // Index 4 is chosen for every balance, unlike in the ticket dialogs.
        setDefaultSelection(4, "VOTE_TYPE_REWARD");
        String tipstr;
        // canAfford compares against the current selectedAmount, so the not-enough text depends on
        // the selection as well as the balance; balance 500 with 588 selected shows it.
        if (!canAfford()) {
            leftTicketText.setText((new StringBuilder()).append(activity.getApplicationContext().getString(R.string.votereward_balance)).append(balance).append(BaseApplication.getInstance().getString(R.string.readerpage_reward_not_enough)).toString());
            tipstr = ReaderApplication.getApplicationImp().getResources().getText(R.string.vote_reward_ticket_not_enugh).toString();
        } else {
            leftTicketText.setText((new StringBuilder()).append(activity.getApplicationContext().getString(R.string.votereward_balance)).append(balance).toString());
            tipstr = ReaderApplication.getApplicationImp().getResources().getText(R.string.vote_reward_ticket).toString();
        }
        // Without a tipText view, only the balance line changes.
        if (tipText != null)
            tipText.setText(tipstr);
    }

    @Override
    protected void performDefaultVote() {
        // Clicks the 100-coin button even when the balance is below 100.
        firstButton.performClick();
    }

    @Override
    protected boolean canAfford() {
        return balance >= selectedAmount;
    }

    @Override
    protected void selectTicketCount(int buttonId) {
        if (buttonId == R.id.button_one)
            selectedAmount = 100;
        else
        if (buttonId == R.id.button_two)
            selectedAmount = 588;
        else
        if (buttonId == R.id.button_three)
            selectedAmount = 1888;
        else
        if (buttonId == R.id.button_all)
            selectedAmount = 10000;
        // An unknown id keeps the previous amount, and voteType is reset to 0 either way.
        voteType = 0;
    }

    @Override
    protected void onVoteResponse(String response) {
        JSONObject json;
        try {
            json = new JSONObject(response);
            int voteResult = json.optInt("code");
            // optInt yields 0 when code is missing, which counts as success; optString yields an
            // empty string for a missing commentId or resMsg.
            if (voteResult == 0) {
                commentId = json.optString("commentId");
                resultMessage = json.optString("resMsg");
                showRewardSuccess();
                // Example: balance 1000 after a 588 reward stores 412.
                userInfo.setBalance(balance - selectedAmount);
                // Only this branch closes the dialog. Code 1, other codes and parse failures leave
                // it open.
                handler.post(new Runnable() {

                    @Override
                    public void run() {
                        cancel();
                    }
                });
            } else
            if (voteResult == 1)
                showNotEnoughDialog();
            else
                showToast(activity.getApplicationContext().getString(R.string.vote_error));
        } catch (JSONException e) {
            ThrowableExtension.printStackTrace(e);
            return;
        }
    }

    private void showRewardSuccess() {
        // Posted to handler and skipped if the activity is finishing, since a dialog needs a live
        // activity window.
        handler.post(new Runnable() {

            @Override
            public void run() {
                if (!activity.isFinishing()) {
                    RewardSuccessDialog rewardSuccessDialog = new RewardSuccessDialog(activity, commentId, targetId, resultMessage);
                    rewardSuccessDialog.show();
                }
            }
        });
    }

    @Override
    protected void showNotEnoughDialog() {
        // Only a logged-in user gets the charge flow. A successful charge retries the vote, while
        // a failed or cancelled charge shows the not-enough text.
        if (LoginManager.isLogin()) {
            // The host must be a ReaderBaseActivity for the cast that registers this callback,
            // which happens before JSPay.charge is called.
            ChargeCallback chargeCallback = new ChargeCallback() {

                @Override
                public void onChargeSuccess() {
                    retryVote();
                }

                @Override
                public void onChargeFail() {
                    showToast(activity.getApplicationContext().getString(R.string.vote_reward_ticket_not_enugh));
                }

                @Override
                public void onChargeCancel() {
                    showToast(activity.getApplicationContext().getString(R.string.vote_reward_ticket_not_enugh));
                }
            };
            ((ReaderBaseActivity) activity).setChargeNextTask(chargeCallback);
            JSPay jspay = new JSPay(activity);
            jspay.charge("", 0);
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Message 1230 disables submitting and is reported as handled by returning true; every
        // other message returns false.
        boolean result = false;
        switch (msg.what) {
            default:
                break;

            case 1230:
                setSubmitEnabled(false);
                result = true;
                break;
        }
        return result;
    }

    String commentId;
    String resultMessage;
    private long targetId;
}
