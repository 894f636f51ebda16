package com.qq.reader.view;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.dravovel.nyb.R;
import com.qq.reader.common.login.LoginManager;
import com.qq.reader.common.login.model.LoginUser;
import com.qq.reader.common.readertask.protocol.VoteTask;
import com.qq.reader.core.readertask.TaskScheduler;
import com.qq.reader.core.readertask.tasks.ConnectionListener;
import com.qq.reader.core.readertask.tasks.ReaderProtocolTask;
import com.qq.reader.core.toast.ToastHelper;

/**
 * A vote of one kind (voteType: 0 coin reward, 1 recommend ticket, 2 month ticket) for a book:
 * four amount buttons, the balance, and a submit button that casts the chosen amount. The
 * subclasses give the amounts, the balance and the answers' meaning.
 */
public abstract class VoteAbstractDialog extends AlertDialog implements Handler.Callback, View.OnClickListener {

    protected Activity activity;
    protected long bookId;
    /** 1: the dialog was opened to vote at once, the default amount is chosen on show. */
    protected int action;
    protected String source;
    protected boolean gotoTicketShop;

    protected TextView firstButton;
    protected TextView secondButton;
    protected TextView thirdButton;
    protected TextView allButton;
    protected TextView leftTicketText;
    protected TextView tipText;

    protected int balance;
    protected int selectedAmount;
    protected int voteType;
    protected LoginUser userInfo;
    /** Main-thread handler; its messages go to handleMessage. */
    protected Handler handler;

    public VoteAbstractDialog(Activity activity, long bookId, int action, String source, boolean gotoTicketShop) {
        super(activity);
        this.activity = activity;
        this.bookId = bookId;
        this.action = action;
        this.source = source;
        this.gotoTicketShop = gotoTicketShop;
        handler = new Handler(Looper.getMainLooper(), this);
        View contentView = getLayoutInflater().inflate(R.layout.vote_ticket_layout, null);
        setCustomView(contentView);
        firstButton = (TextView) contentView.findViewById(R.id.button_one);
        secondButton = (TextView) contentView.findViewById(R.id.button_two);
        thirdButton = (TextView) contentView.findViewById(R.id.button_three);
        allButton = (TextView) contentView.findViewById(R.id.button_all);
        leftTicketText = (TextView) contentView.findViewById(R.id.vote_left_ticket);
        tipText = (TextView) contentView.findViewById(R.id.vote_tip);
        firstButton.setOnClickListener(this);
        secondButton.setOnClickListener(this);
        thirdButton.setOnClickListener(this);
        allButton.setOnClickListener(this);
        userInfo = LoginManager.getLoginUser();
        setupButtons();
    }

    /** Titles the dialog and its buttons, and sets the submit button. */
    protected abstract void setupButtons();

    /** Reads the balance, shows it and chooses the default amount. */
    protected abstract void updateContent();

    /** Whether the balance covers the chosen amount. */
    protected abstract boolean canAfford();

    /** Sets selectedAmount (and voteType) for the amount button of that id. */
    protected abstract void selectTicketCount(int buttonId);

    /** Reads the server's answer to a vote. */
    protected abstract void onVoteResponse(String response);

    /** Tells the user the balance is too small, and how to get more. */
    protected abstract void showNotEnoughDialog();

    /** Chooses the default amount when the dialog opens to vote at once. */
    protected abstract void performDefaultVote();

    @Override
    public void show() {
        if (activity.isFinishing()) {
            return;
        }
        // Shown first, so the submit button exists when the content enables or disables it.
        super.show();
        userInfo = LoginManager.getLoginUser();
        if (userInfo != null) {
            updateContent();
        }
        if (action == 1) {
            performDefaultVote();
        }
    }

    /**
     * Marks the amount button at index (1 to 3 the first three, 4 "all") as chosen; index 0
     * chooses none and leaves nothing to submit.
     */
    protected void setDefaultSelection(int index, String type) {
        TextView[] buttons = {firstButton, secondButton, thirdButton, allButton};
        for (TextView button : buttons) {
            button.setSelected(false);
        }
        if (index < 1 || index > 4) {
            selectedAmount = 0;
            setSubmitEnabled(false);
            return;
        }
        TextView chosen = buttons[index - 1];
        chosen.setSelected(true);
        selectTicketCount(chosen.getId());
        setSubmitEnabled(hasEnoughTickets(type));
    }

    /** Whether there is a chosen amount that the balance covers. */
    protected boolean hasEnoughTickets(String type) {
        return selectedAmount > 0 && canAfford();
    }

    @Override
    public void onClick(View v) {
        firstButton.setSelected(v == firstButton);
        secondButton.setSelected(v == secondButton);
        thirdButton.setSelected(v == thirdButton);
        allButton.setSelected(v == allButton);
        selectTicketCount(v.getId());
        setSubmitEnabled(selectedAmount > 0);
    }

    /**
     * Casts the chosen amount; a balance that does not cover it shows the not-enough dialog
     * instead.
     */
    protected void submitVote() {
        if (selectedAmount <= 0) {
            return;
        }
        if (!canAfford()) {
            showNotEnoughDialog();
            return;
        }
        setSubmitEnabled(false);
        VoteTask task = new VoteTask(voteType, bookId, -1, selectedAmount, new ConnectionListener() {
            @Override
            public void onConnectionRecieveData(ReaderProtocolTask task, String response, long contentLength) {
                onVoteResponse(response);
            }

            @Override
            public void onConnectionError(ReaderProtocolTask task, Exception e) {
                showToast(activity.getApplicationContext().getString(R.string.vote_error));
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        setSubmitEnabled(true);
                    }
                });
            }
        });
        TaskScheduler.getInstance().addTask(task);
    }

    /** Casts the same vote again (after the balance was topped up). */
    protected void retryVote() {
        int chosenAmount = selectedAmount;
        int chosenType = voteType;
        userInfo = LoginManager.getLoginUser();
        if (userInfo != null) {
            updateContent();
        }
        selectedAmount = chosenAmount;
        voteType = chosenType;
        submitVote();
    }

    protected void setSubmitEnabled(boolean enabled) {
        TextView submit = findButton(DialogInterface.BUTTON_POSITIVE);
        if (submit != null) {
            submit.setEnabled(enabled);
        }
    }

    /** Toasts from any thread: the toast is shown on the main thread. */
    protected void showToast(final String text) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                ToastHelper.makeText(activity, text, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /** The "all" button's text when the balance cannot reach the ticket that comes with it. */
    protected String formatCoinText(String coins, String ticket) {
        return coins;
    }

    /** The "all" button's text with the month ticket that comes with the coins. */
    protected String formatCoinAndTicketText(String coins, String ticket) {
        return coins + "+" + ticket;
    }

    @Override
    public boolean handleMessage(Message msg) {
        return false;
    }
}
