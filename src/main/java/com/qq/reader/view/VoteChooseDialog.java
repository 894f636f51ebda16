/*
 * Shows a dialog with three vote-type buttons and a one-tap vote button for a target id. Each of
 * the three buttons sends a message with what 1231 to the activity's handler, with arg1 1, 2 or 3
 * telling them apart, while the one-tap button sends a VoteTask directly. When the user is logged
 * out, either path stores a LoginStatusListener and starts login on the activity, and
 * handleMessage later runs or drops that listener. For a logged-in user, show() and
 * queryTicketCount keep the one-tap button enabled only while the user has left tickets. Each
 * click handled by onClick closes the dialog.
 */
package com.qq.reader.view;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.dravovel.nyb.R;
import com.qq.reader.ReaderApplication;
import com.qq.reader.activity.ReaderBaseActivity;
import com.qq.reader.common.login.LoginManager;
import com.qq.reader.common.login.LoginStatusListener;
import com.qq.reader.common.login.model.LoginUser;
import com.qq.reader.common.monitor.EventMonitor;
import com.qq.reader.common.readertask.protocol.VoteTask;
import com.qq.reader.common.readertask.protocol.VoteTicketQueryTask;
import com.qq.reader.core.toast.ToastHelper;
import com.qq.reader.core.readertask.TaskScheduler;
import com.qq.reader.core.readertask.tasks.ConnectionListener;
import com.qq.reader.core.readertask.tasks.ReaderProtocolTask;
import com.qq.reader.core.utils.NetworkUtil;
import com.qq.reader.module.profile.ProfileParser;
import com.tencent.util.CallbackHandler;

import org.json.JSONException;
import org.json.JSONObject;

public class VoteChooseDialog extends AlertDialog implements Handler.Callback, android.view.View.OnClickListener {

    private Activity activity = null;
    private View rewardButton;
    private View recommendButton;
    private View monthButton;
    private TextView oneTicketButton;
    /**
     * The host activity's handler, which receives the vote-type messages built in onClick and
     * loginThenSend.
     */
    private Handler activityHandler;
    /**
     * Built with this dialog as its Handler.Callback, and used to post view updates and toasts
     * from the connection callbacks.
     */
    private CallbackHandler mainHandler;
    private long targetId = 0L;

    public VoteChooseDialog(Activity activity, long targetId, String source) {
        this(activity, targetId);
    }

    /**
     * The activity must be a ReaderBaseActivity, because its handler is taken through a cast here
     * and any other type throws ClassCastException.
     */
    public VoteChooseDialog(Activity activity, long targetId) {
        super(activity);
        // contentView is a field initializer, and Java runs those right after super(activity), so
        // the view is already inflated when this line and initViews use it.
        setCustomView(contentView);
        this.activity = activity;
        activityHandler = ((ReaderBaseActivity) activity).getHandler();
        mainHandler = new CallbackHandler(this);
        this.targetId = targetId;
        initViews();
    }

    public void onVoteResult(int voteType, String targetId, boolean success, boolean dialogCallback, boolean msg) {
    }

    private void initViews() {
        rewardButton = contentView.findViewById(R.id.reward);
        rewardButton.setOnClickListener(this);
        recommendButton = contentView.findViewById(R.id.recommend);
        recommendButton.setOnClickListener(this);
        monthButton = contentView.findViewById(R.id.month);
        monthButton.setOnClickListener(this);
        oneTicketButton = (TextView) contentView.findViewById(R.id.vote_one_ticket_button);
        oneTicketButton.setOnClickListener(this);
        // Caches the login user at construction; queryTicketCount later replaces it with a fresh
        // read.
        userInfo = LoginManager.getLoginUser();
    }

    @Override
    public void show() {
        // A finishing activity gets no dialog and no ticket query.
        if (!activity.isFinishing()) {
            super.show();
            // A logged-out user keeps the one-tap button enabled so that a tap can start login. A
            // logged-in user gets it enabled only when its left tickets are above zero, and then a fresh
            // count is requested.
            if (LoginManager.isLogin()) {
                if (userInfo == null)
                    userInfo = LoginManager.getLoginUser();
                if (userInfo != null) {
                    if (userInfo.getLeftTicket() > 0)
                        updateOneTicketButton(true);
                    else
                        updateOneTicketButton(false);
                } else {
                    updateOneTicketButton(false);
                }
                queryTicketCount();
            } else {
                updateOneTicketButton(true);
            }
        }
    }

    /**
     * Schedules a ticket query. On a reply it reloads the login user, lets
     * ProfileParser.parseTicketInfo fill it from the JSON, and enables the one-tap button only if
     * left tickets are above zero. A connection error does nothing, so the button keeps the state
     * show() gave it.
     */
    public void queryTicketCount() {
        VoteTicketQueryTask task = new VoteTicketQueryTask(new ConnectionListener() {

            @Override
            public void onConnectionRecieveData(ReaderProtocolTask task, String responseData, long timestamp) {
                try {
                    JSONObject json = new JSONObject(responseData);
                    if (json != null) {
                        // Re-reading the user here picks up a login that happened after
                        // construction; a null user still disables the button.
                        userInfo = LoginManager.getLoginUser();
                        ProfileParser.parseTicketInfo(userInfo, json);
                        if (userInfo != null) {
                            if (userInfo.getLeftTicket() > 0) {
                                // Button changes go through mainHandler instead of touching the
                                // view inside the connection callback.
                                mainHandler.post(new Runnable() {

                                    @Override
                                    public void run() {
                                        updateOneTicketButton(true);
                                    }
                                });
                            } else {
                                mainHandler.post(new Runnable() {

                                    @Override
                                    public void run() {
                                        updateOneTicketButton(false);
                                    }
                                });
                            }
                        } else {
                            mainHandler.post(new Runnable() {

                                @Override
                                public void run() {
                                    updateOneTicketButton(false);
                                }
                            });

                        }
                    }
                } catch (JSONException e) {
                    ThrowableExtension.printStackTrace(e);
                }

            }

            @Override
            public void onConnectionError(ReaderProtocolTask readerProtocolTask, Exception exception) {
            }
        });
        TaskScheduler.getInstance().addTask(task);
    }

    /**
     * true enables the button with this dialog as its listener. false disables it and swaps in a
     * listener that only closes the dialog, so no vote or login starts from it.
     */
    private void updateOneTicketButton(boolean flagVoted) {
        if (flagVoted) {
            oneTicketButton.setEnabled(true);
            oneTicketButton.setOnClickListener(this);
        } else {
            oneTicketButton.setEnabled(false);
            oneTicketButton.setOnClickListener(new android.view.View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    cancel();
                }
            });
        }
    }

    /**
     * Handles the four vote buttons. The network check only shows a toast and does not stop the
     * switch.
     */
    @Override
    public void onClick(View V) {
        if (!NetworkUtil.isNetworkAvailable())
            showToast(ReaderApplication.getApplicationImp().getString(R.string.net_error));
        boolean flagLogin = LoginManager.isLogin();
        // The three type buttons differ only in arg1 (3 for month, 2 for recommend, 1 for reward)
        // and in the event name. When the user is logged out, the message waits for login instead.
        switch (V.getId()) {
            case R.id.month:
                Message msg3 = new Message();
                msg3.what = 1231;
                msg3.arg1 = 3;
                msg3.arg2 = 1;
                if (flagLogin)
                    activityHandler.sendMessage(msg3);
                else
                    loginThenSend(msg3);
                // voteSource is static and must be set before any of these clicks, since equals is
                // called on it. Only the value "2" logs an event.
                if (voteSource.equals("2"))
                    EventMonitor.onEvent("event_XB012", null);
                break;

            case R.id.recommend:
                Message msg2 = new Message();
                msg2.what = 1231;
                msg2.arg1 = 2;
                msg2.arg2 = 1;
                if (flagLogin)
                    activityHandler.sendMessage(msg2);
                else
                    loginThenSend(msg2);
                if (voteSource.equals("2"))
                    EventMonitor.onEvent("event_XB010", null);
                break;

            case R.id.reward:
                Message msg = new Message();
                msg.what = 1231;
                msg.arg1 = 1;
                msg.arg2 = 1;
                if (flagLogin)
                    activityHandler.sendMessage(msg);
                else
                    loginThenSend(msg);
                if (voteSource.equals("2"))
                    EventMonitor.onEvent("event_XB011", null);
                break;
            // The one-tap vote is submitted at once when logged in, and otherwise after a
            // successful login.
            case R.id.vote_one_ticket_button:
                if (flagLogin)
                    submitVote();
                else
                    loginThenVote();
                break;

            default:
                break;
        }
        // Runs for every id, so the dialog closes while login or the vote request is still
        // pending.
        cancel();
    }

    /**
     * Stores a listener that submits the vote when login reports status 1. Only one listener is
     * kept, so a later call to loginThenSend replaces it.
     */
    private void loginThenVote() {
        loginCallback = new LoginStatusListener() {
            @Override
            public void onStatusChanged(int statusCode) {
                switch (statusCode) {
                    case 1:
                        submitVote();
                        break;
                    default:
                        break;
                }
            }

        };
        // If the host is not a ReaderBaseActivity, login never starts and the listener only waits
        // in loginCallback.
        if (activity instanceof ReaderBaseActivity) {
            ((ReaderBaseActivity) activity).setLoginNextTask(loginCallback);
            ((ReaderBaseActivity) activity).startLogin();
        }
    }

    /**
     * Works like loginThenVote, but on status 1 the prepared message goes to the activity's
     * handler; m is final so the anonymous listener can capture it.
     */
    private void loginThenSend(final Message m) {
        loginCallback = new LoginStatusListener() {
            @Override
            public void onStatusChanged(int statusCode) {
                switch (statusCode) {
                    case 1:
                        activityHandler.sendMessage(m);
                        break;
                    default:
                        break;
                }
            }

        };
        if (activity instanceof ReaderBaseActivity) {
            ((ReaderBaseActivity) activity).setLoginNextTask(loginCallback);
            ((ReaderBaseActivity) activity).startLogin();
        }
    }

    /**
     * Sends one vote for targetId and closes the dialog once the server answers or the connection
     * fails.
     */
    private void submitVote() {
        VoteTask task = new VoteTask(1, targetId, -1, 1, new ConnectionListener() {

            @Override
            public void onConnectionRecieveData(ReaderProtocolTask task, String responseData, long timestamp) {
                try {
                    JSONObject json = new JSONObject(responseData);
                    // optInt gives 0 when code is absent, so such a reply takes the success
                    // branch. Code 0 lowers the cached left tickets by one, so 4 becomes 3.
                    int voteResult = json.optInt("code");
                    if (voteResult == 0) {
                        // the user may have logged in after the dialog was created
                        if (userInfo != null)
                            userInfo.setLeftTicket(userInfo.getLeftTicket() - 1);
                    } else if (voteResult == 101)
                        showToast(activity.getApplicationContext().getString(R.string.vote_ticket_not_enough));
                    else if (voteResult == 102)
                        showToast(activity.getApplicationContext().getString(R.string.vote_illegal_uid));
                    else
                        showToast(activity.getApplicationContext().getString(R.string.vote_error));
                } catch (JSONException e) {
                    ThrowableExtension.printStackTrace(e);
                }
                // Placed after the try, so it also runs when the reply is not valid JSON.
                cancel();
            }

            @Override
            public void onConnectionError(ReaderProtocolTask readerProtocolTask, Exception exception) {
                cancel();
            }
        });
        TaskScheduler.getInstance().addTask(task);
    }

    private void showToast(final String content) {
        mainHandler.post(new Runnable() {

            @Override
            public void run() {
                ToastHelper.makeText(activity, content, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * what 1000 runs the stored login listener as if login reported status 1, and what 1001 drops
     * it, so a later 1000 does nothing. Returning false lets the handler's own handleMessage still
     * see the message.
     */
    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 1000:
                if (loginCallback != null)
                    loginCallback.onStatusChanged(1);
                break;
            case 1001:
                loginCallback = null;
                break;
            default:
                break;
        }
        return false;
    }

    LoginUser userInfo;
    /**
     * Holds at most one pending login action. loginThenVote and loginThenSend set it, and message
     * 1001 clears it.
     */
    private LoginStatusListener loginCallback;
    public static String voteSource;
    View contentView = getLayoutInflater().inflate(R.layout.vote_choose_layout, null);
}
