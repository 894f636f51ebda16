/*
 * Fills in the vote-dialog hooks for recommendation tickets. The positive button submits the vote,
 * and updateContent shows the count and picks a default selection from it. selectTicketCount sets
 * selectedAmount from the pressed button. onVoteResponse stores the new count or reports the
 * server code, and the dialog is then closed.
 */
package com.qq.reader.view;

import android.app.Activity;
import android.content.DialogInterface;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.dravovel.nyb.R;
import com.qq.reader.ReaderApplication;
import com.qq.reader.common.utils.JumpUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Recommendation-ticket vote. The balance is the user's left tickets, and the choices are 1, 2, 3
 * or all.
 */
public class VoteRecommendDialog extends VoteAbstractDialog {

    public VoteRecommendDialog(Activity activity, long bookId, int action, String source, boolean gotoTicketShop) {
        super(activity, bookId, action, source, gotoTicketShop);
        // voteType 1 marks recommendation votes, and selectTicketCount sets it again.
        voteType = 1;
    }

    @Override
    protected void setupButtons() {
        setButton(DialogInterface.BUTTON_POSITIVE, ReaderApplication.getApplicationImp().getString(R.string.vote_no_en), new android.content.DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                submitVote();
            }
        });
        setTitle(R.string.vote_recommend_ticket_layout);
        firstButton.setText(R.string.vote_one_ticket);
        secondButton.setText(R.string.vote_two_tickets);
        thirdButton.setText(R.string.vote_three_tickets);
        allButton.setText(R.string.vote_all_tickets);
    }

    @Override
    protected void updateContent() {
        // Without a login user, the balance, the text and the default selection are left
        // untouched.
        if (userInfo == null)
            return;
        balance = userInfo.getLeftTicket();
        leftTicketText.setText((new StringBuilder()).append(activity.getApplicationContext().getString(R.string.voterecommend_leftticket)).append(balance).append(activity.getApplicationContext().getString(R.string.voterecommend_leftticket2)).toString());
        // Balance 0 selects index 0. Balance 2 fails < 1 and < 2 but passes < 3, so it selects
        // index 2. Any balance of 3 or more selects index 4.
        if (balance < 1)
            setDefaultSelection(0, "VOTE_TYPE_RECOMMEND");
        else
        if (balance < 2)
            setDefaultSelection(1, "VOTE_TYPE_RECOMMEND");
        else
        if (balance < 3)
            setDefaultSelection(2, "VOTE_TYPE_RECOMMEND");
        else
            setDefaultSelection(4, "VOTE_TYPE_RECOMMEND");
    }

    @Override
    protected void performDefaultVote() {
        // Mirrors canAfford: with zero tickets there is no default click.
        if (balance >= 1)
            firstButton.performClick();
    }

    @Override
    protected boolean canAfford() {
        // One ticket is enough whatever amount is selected; for example, balance 2 with 3 selected
        // returns true.
        return balance >= 1;
    }

    @Override
    protected void selectTicketCount(int buttonId) {
        // "All" reads the left tickets at click time rather than the cached balance.
        if (buttonId == R.id.button_one)
            selectedAmount = 1;
        else
        if (buttonId == R.id.button_two)
            selectedAmount = 2;
        else
        if (buttonId == R.id.button_three)
            selectedAmount = 3;
        else
        if (buttonId == R.id.button_all)
            selectedAmount = userInfo.getLeftTicket();
        // An unmatched id keeps the previous selectedAmount but still resets voteType.
        voteType = 1;
    }

    @Override
    protected void onVoteResponse(String response) {
        try {
            JSONObject json = new JSONObject(response);
            // optInt returns 0 for a reply without code, and that reply is then handled as a
            // successful vote.
            int voteResult = json.optInt("code");
            // Success lowers the left tickets through setLeftTicket; for example, 3 minus 1 stores 2.
            // This uses the same field that VoteChooseDialog decrements.
            if (voteResult == 0)
                userInfo.setLeftTicket(balance - selectedAmount);
            else
            if (voteResult == 101)
                showNotEnoughDialog();
            else
            if (voteResult == 102)
                showToast(activity.getApplicationContext().getString(R.string.vote_illegal_uid));
            else
                showToast(activity.getApplicationContext().getString(R.string.vote_error));
        } catch (JSONException e) {
            ThrowableExtension.printStackTrace(e);
            // Java runs the finally block after this return, so a reply that is not JSON still
            // closes the dialog.
            return;
        }
        finally {
            // Every outcome, whether success, an error code or a parse failure, ends with a posted
            // cancel.
            handler.post(new Runnable() {

                @Override
                public void run() {
                    cancel();
                }
            });
        }

    }

    @Override
    protected void showNotEnoughDialog() {
        // The prompt is posted only when hasEnoughTickets reports false, and it is not shown if
        // the activity has started finishing.
        if (!hasEnoughTickets("VOTE_TYPE_RECOMMEND"))
            handler.post(new Runnable() {

                @Override
                public void run() {
                    android.app.AlertDialog.Builder mbuilder = (new android.app.AlertDialog.Builder(activity)).setIcon(R.drawable.alert_dialog_icon).setMessage(R.string.vote_ticket_not_enough_failed);
                    mbuilder.setPositiveButton(R.string.voterecommend_get, new android.content.DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The positive button opens the help page without calling cancel on
                            // the vote dialog.
                            JumpUtils.openUrl(activity, "helpIndex.html#/detail?que=getRecom");
                        }
                    }).setNegativeButton(R.string.alert_dialog_cancel, new android.content.DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // cancel resolves to the enclosing VoteRecommendDialog, so the vote
                            // dialog closes along with the prompt.
                            cancel();
                        }
                    });
                    if (!activity.isFinishing())
                        mbuilder.show();
                }
            });
    }
}
