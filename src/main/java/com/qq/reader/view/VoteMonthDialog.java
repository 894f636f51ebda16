/*
 * Fills in the vote-dialog hooks for month tickets. The positive button submits the vote, and
 * updateContent reads the month-ticket balance, shows it and picks a default selection from it.
 * selectTicketCount turns a button id into selectedAmount. onVoteResponse updates the stored count
 * or reports the server code, and then closes the dialog.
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
 * Month-ticket vote. The balance comes from userInfo.getLeftMonthTicket(), and the choices are 1, 2, 5
 * or all.
 */
public class VoteMonthDialog extends VoteAbstractDialog {

    public VoteMonthDialog(Activity activity, long bookId, int action, String source, boolean gotoTicketShop) {
        super(activity, bookId, action, source, gotoTicketShop);
        // voteType 2 is set here and set again on each selection.
        voteType = 2;
    }

    @Override
    protected void setupButtons() {
        setButton(DialogInterface.BUTTON_POSITIVE, ReaderApplication.getApplicationImp().getString(R.string.vote_no_en), new android.content.DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                submitVote();
            }
        });
        setTitle(R.string.vote_month_ticket_layout);
        firstButton.setText(R.string.vote_one_ticket);
        secondButton.setText(R.string.vote_two_tickets);
        thirdButton.setText(R.string.vote_five_tickets);
        allButton.setText(R.string.vote_all_tickets);
    }

    @Override
    protected void updateContent() {
        // Caches the balance used by canAfford, performDefaultVote and the success update in
        // onVoteResponse.
        balance = userInfo.getLeftMonthTicket();
        leftTicketText.setText((new StringBuilder()).append(activity.getApplicationContext().getString(R.string.votemonth_leftticket)).append(balance).append(activity.getApplicationContext().getString(R.string.votemonth_leftticket2)).toString());
        // Only indexes 0, 1, 2 and 4 are passed. For example, balance 3 fails the first two tests,
        // passes balance < 5 and selects index 2, while balance 7 selects index 4.
        if (balance < 1)
            setDefaultSelection(0, "VOTE_TYPE_MONTH");
        else
        if (balance < 2)
            setDefaultSelection(1, "VOTE_TYPE_MONTH");
        else
        if (balance < 5)
            setDefaultSelection(2, "VOTE_TYPE_MONTH");
        else
            setDefaultSelection(4, "VOTE_TYPE_MONTH");
    }

    @Override
    protected void performDefaultVote() {
        // With no tickets nothing is clicked, so no default selection is made.
        if (balance >= 1)
            firstButton.performClick();
    }

    @Override
    protected boolean canAfford() {
        // Checks only for at least one ticket, not against selectedAmount, so balance 1 with 5
        // selected still returns true.
        return balance >= 1;
    }

    @Override
    protected void selectTicketCount(int buttonId) {
        // An id outside the four buttons leaves selectedAmount as it was. "All" reads the live
        // month count, so it can differ from balance.
        if (buttonId == R.id.button_one)
            selectedAmount = 1;
        else
        if (buttonId == R.id.button_two)
            selectedAmount = 2;
        else
        if (buttonId == R.id.button_three)
            selectedAmount = 5;
        else
        if (buttonId == R.id.button_all)
            selectedAmount = userInfo.getLeftMonthTicket();
        voteType = 2;
    }

    @Override
    protected void onVoteResponse(String response) {
        try {
            JSONObject json = new JSONObject(response);
            // A missing code reads as 0 and counts as success.
            int voteResult = json.optInt("code");
            // Success lowers the local count through setLeftMonthTicket; for example, balance 5
            // minus 2 voted stores 3.
            if (voteResult == 0)
                userInfo.setLeftMonthTicket(balance - selectedAmount);
            else
            if (voteResult == -10000L)
                showNotEnoughDialog();
            else
            if (voteResult == -10001L || voteResult == -10002L)
                showToast(activity.getApplicationContext().getString(R.string.votemonth_vote_exceed));
            else
                showToast(activity.getApplicationContext().getString(R.string.vote_error));

        } catch (JSONException e) {
            ThrowableExtension.printStackTrace(e);
            // This return does not skip the finally block, so the dialog is closed even after a
            // parse failure.
            return;
        }
        finally {
            // Posted to handler, so the close runs there for every outcome.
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
        // hasEnoughTickets decides whether the prompt appears. The builder runs later on handler
        // and is skipped if the activity is finishing by then.
        if (!hasEnoughTickets("VOTE_TYPE_MONTH"))
            handler.post(new Runnable() {

                @Override
                public void run() {
                    android.app.AlertDialog.Builder mbuilder = (new android.app.AlertDialog.Builder(activity)).setIcon(R.drawable.alert_dialog_icon).setMessage(R.string.vote_ticket_not_enough_failed);
                    mbuilder.setPositiveButton(activity.getApplicationContext().getString(R.string.votemonth_get), new android.content.DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            JumpUtils.openUrl(activity, "helpIndex.html#/detail?que=getMon");
                        }
                    }).setNegativeButton(R.string.cancel, new android.content.DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Neither the click listener nor the Runnable has a cancel method, so
                            // this closes the vote dialog. The prompt closes on its own, as
                            // AlertDialog buttons do.
                            cancel();
                        }
                    });
                    if (!activity.isFinishing())
                        mbuilder.show();
                }
            });
    }
}
