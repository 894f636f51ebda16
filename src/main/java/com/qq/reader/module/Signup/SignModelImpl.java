/*
 * Builds requests against the user server's "sign/" endpoints, each with the login account
 * appended as an encoded uid, and runs them on the task scheduler. Each answer is reduced to its
 * "code" and handed to a per-request Answer. The Answer updates the cached week, reward list or
 * prize list, then calls onSignSuccess or onSignFailure with an action number: 0 week, 1 sign, 2
 * draw, 3 rewards, 4 a failed report of non-zero type, 5 contact. The week and reward list start
 * from SignManager's cache. loadWeek, reportDayStates and loadRewards write their results back to
 * it. Sent tasks are tracked so that release can cancel them.
 */
package com.qq.reader.module.Signup;

import com.qq.reader.common.login.LoginManager;
import com.qq.reader.common.utils.UrlConstants;
import com.qq.reader.core.readertask.TaskScheduler;
import com.qq.reader.core.readertask.tasks.ConnectionListener;
import com.qq.reader.core.readertask.tasks.ReaderProtocolTask;
import com.qq.reader.core.utils.codec.ValueEncoder;
import com.qq.reader.module.Signup.bean.RewardItem;
import com.qq.reader.module.Signup.bean.SignInfo;
import com.qq.reader.module.Signup.bean.SignInfo2;
import com.qq.reader.module.Signup.bean.SignItem;
import com.tencent.mars.xlog.Log;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The sign state of the logged-in user, loaded from and changed on the user server's sign
 * endpoints. Answers arrive on the task thread and go to the listener set by setCallback.
 */
public class SignModelImpl implements SignContract.SignModel {
    private static final String TAG = "SignModelImpl";
    private static final String SIGN_URL = UrlConstants.USER_SERVER_URL + "sign/";

    /**
     * volatile because answers arrive on task threads while setCallback may run on another.
     * success and failure copy it once into a local, so a listener cleared between the check and
     * the call cannot lead to a call on null.
     */
    private volatile SignContract.SignResultListener listener;
    /**
     * Tasks sent and not yet answered. Access is guarded by synchronizing on the list itself,
     * because request, finished and release can run on different threads.
     */
    private final List<ReaderProtocolTask> running = new ArrayList<ReaderProtocolTask>();
    private SignInfo signInfo = SignManager.getInstance().getSignInfo();
    private ArrayList<RewardItem> rewardList = SignManager.getInstance().getRewards();
    /**
     * Set only by a successful claimReward; null until then.
     */
    private ArrayList<RewardItem> prizeResult;

    @Override
    public void setCallback(SignContract.SignResultListener listener) {
        this.listener = listener;
    }

    @Override
    public SignInfo getSignInfo() {
        return signInfo;
    }

    @Override
    public void loadWeek(int day) {
        // A failed load reports action 0 with the server code, or -1 when there was no readable
        // answer. On success the listener gets the parsed SignInfo.
        request("week?day=" + day, new Answer() {
            @Override
            public void onAnswer(int code, JSONObject json) {
                if (code != 0) {
                    failure(0, code);
                    return;
                }
                signInfo = SignInfo.parse(json.optJSONObject("week"));
                // saveCache runs before the listener is called, so SignManager already holds the
                // new week when onSignSuccess fires.
                saveCache();
                success(0, signInfo);
            }
        });
    }

    @Override
    public void reportDayStates(int[] days, final int netAction) {
        // Joins the days with commas and no spaces: {1,2,3} becomes "1,2,3", and an empty array
        // sends "days=" with nothing after it.
        StringBuilder list = new StringBuilder();
        for (int i = 0; i < days.length; i++) {
            if (i > 0) {
                list.append(',');
            }
            list.append(days[i]);
        }
        request("do?days=" + list + "&type=" + netAction, new Answer() {
            @Override
            public void onAnswer(int code, JSONObject json) {
                if (code != 0) {
                    // Failures are told apart by the report's type: type 0 reports action 1 and
                    // any other type action 4. A success is always action 1.
                    failure(netAction == 0 ? 1 : 4, code);
                    return;
                }
                JSONObject week = json.optJSONObject("week");
                // The week is optional in this answer; without it the cached week is kept as it
                // was.
                if (week != null) {
                    signInfo = SignInfo.parse(week);
                    saveCache();
                }
                success(1, parseSignResult(json));
            }
        });
    }

    private static SignInfo2 parseSignResult(JSONObject json) {
        SignInfo2 info = new SignInfo2();
        info.title = json.optString("title");
        info.content = json.optString("content");
        info.footer = json.optString("footer");
        info.tips = json.optString("tips");
        info.buttonText = json.optString("buttonText");
        JSONArray items = json.optJSONArray("items");
        if (items != null) {
            for (int i = 0; i < items.length(); i++) {
                info.items.add(SignItem.parse(items.optJSONObject(i)));
            }
        }
        JSONArray days = json.optJSONArray("signDays");
        // A missing "signDays" array gives an empty int array, so the loop below runs zero times
        // and never reads the null days.
        info.signDays = new int[days == null ? 0 : days.length()];
        for (int i = 0; i < info.signDays.length; i++) {
            info.signDays[i] = days.optInt(i);
        }
        return info;
    }

    /**
     * The six prizes of the week's draw (answer 3).
     */
    @Override
    public void loadRewards() {
        request("rewards", new Answer() {
            @Override
            public void onAnswer(int code, JSONObject json) {
                if (code != 0) {
                    failure(3, code);
                    return;
                }
                rewardList = parseRewards(json.optJSONArray("rewards"));
                // The new list is also stored in SignManager, so the next model built starts from
                // it.
                SignManager.getInstance().setRewards(rewardList);
                success(3, rewardList);
            }
        });
    }

    private static ArrayList<RewardItem> parseRewards(JSONArray array) {
        // A null array, such as a missing key, yields an empty list rather than null.
        ArrayList<RewardItem> list = new ArrayList<RewardItem>();
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                JSONObject o = array.optJSONObject(i);
                RewardItem item = new RewardItem();
                item.rewardType = o.optInt("type");
                item.rewardId = o.optInt("id");
                item.rewardName = o.optString("name");
                list.add(item);
            }
        }
        return list;
    }

    /**
     * Draws the week's prize (answer 2, with the prize list of the draw); the sign button's
     * "get reward" and the day-7 cell ask for it through the presenter's claimReward.
     */
    @Override
    public void claimReward() {
        request("draw", new Answer() {
            @Override
            public void onAnswer(int code, JSONObject json) {
                // json is null when the request failed or the answer was not JSON. Checking it
                // first lets a failed draw report action 2 instead of throwing.
                JSONObject prize = json == null ? null : json.optJSONObject("prize");
                if (code != 0 || prize == null) {
                    failure(2, code);
                    return;
                }
                // The draw's own "rewards" array replaces the reward list as well, but unlike
                // loadRewards it is not written to SignManager.
                prizeResult = parseRewards(json.optJSONArray("rewards"));
                rewardList = prizeResult;
                success(2, SignItem.parse(prize));
            }
        });
    }

    @Override
    public void submitContact(String qq, String phone) {
        // Both values are encoded before going into the query string; a success carries no data.
        request("contact?qq=" + ValueEncoder.encode(qq) + "&phone=" + ValueEncoder.encode(phone), new Answer() {
            @Override
            public void onAnswer(int code, JSONObject json) {
                if (code != 0) {
                    failure(5, code);
                    return;
                }
                success(5, null);
            }
        });
    }

    @Override
    public ArrayList<RewardItem> getRewardList() {
        return rewardList;
    }

    @Override
    public ArrayList<RewardItem> getPrizeResult() {
        return prizeResult;
    }

    @Override
    public void saveCache() {
        // setSigned is false when there is no week yet, as well as when the week says the user has
        // not signed.
        SignManager.getInstance().setSignInfo(signInfo);
        SignManager.getInstance().setSigned(signInfo != null && signInfo.mAlreadySigned);
    }

    /**
     * Loads the week again.
     */
    @Override
    public void onResume() {
        // The sign count from SignHelper is passed as the day parameter of the week request.
        loadWeek(SignHelper.getSignCount());
    }

    /**
     * Stops the requests still running; their answers are dropped. Later calls send new ones.
     */
    @Override
    public void release() {
        synchronized (running) {
            for (ReaderProtocolTask task : running) {
                task.cancel();
            }
            // Clearing after cancelling leaves the list empty for later requests; a callback that
            // still arrives then finds nothing to remove in finished().
            running.clear();
        }
    }

    private void success(int code, Object data) {
        SignContract.SignResultListener l = listener;
        if (l != null) {
            l.onSignSuccess(code, data);
        }
    }

    private void failure(int code, int result) {
        SignContract.SignResultListener l = listener;
        if (l != null) {
            l.onSignFailure(code, result);
        }
    }

    /**
     * Per-request continuation: it gets the server code and the parsed body and chooses which
     * action number and listener call to make.
     */
    private interface Answer {
        /**
         * code is the server's code, -1 when the request failed.
         */
        void onAnswer(int code, JSONObject json);
    }

    private void request(String query, final Answer answer) {
        String uid = LoginManager.getInstance().getLoginAccount();
        // query.contains("?") picks the joiner: "rewards" becomes "sign/rewards?uid=...", while
        // "week?day=3" becomes "sign/week?day=3&uid=...".
        String url = SIGN_URL + query + (query.contains("?") ? "&" : "?") + "uid=" + ValueEncoder.encode(uid);
        ReaderProtocolTask task = new ReaderProtocolTask(new ConnectionListener() {
            @Override
            public void onConnectionRecieveData(ReaderProtocolTask task, String str, long contentLength) {
                // The task leaves running before its answer is handled, whatever the outcome, so
                // release never cancels a task that has already answered.
                finished(task);
                JSONObject json;
                try {
                    json = new JSONObject(str);
                } catch (Exception e) {
                    Log.e(TAG, "bad answer " + e);
                    // A body that is not JSON is handled like a failed request: code -1 with null
                    // json, which every Answer here turns into a failure.
                    answer.onAnswer(-1, null);
                    return;
                }
                // A JSON answer without "code" also yields -1, so it fails the same way but with a
                // non-null json.
                answer.onAnswer(json.optInt("code", -1), json);
            }

            @Override
            public void onConnectionError(ReaderProtocolTask task, Exception e) {
                finished(task);
                Log.e(TAG, "sign request failed " + e);
                answer.onAnswer(-1, null);
            }
        });
        task.setUrl(url);
        // The task is added under the lock before it is scheduled, so an answer that arrives
        // quickly finds it in the list to remove.
        synchronized (running) {
            running.add(task);
        }
        TaskScheduler.getInstance().addTask(task);
    }

    private void finished(ReaderProtocolTask task) {
        synchronized (running) {
            running.remove(task);
        }
    }
}
