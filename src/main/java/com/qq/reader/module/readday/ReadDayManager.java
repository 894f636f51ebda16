/*
 * Tracks reading time for a read-day task, reports it to the user server, and shows a small popup
 * for rewards or a rest message. startReadTask starts a ReadTimeCalculator whose callbacks feed
 * accumulateReadTime. Once the in-memory total reaches 120000, it is added to the per-user time
 * saved in ReadDayConfig and sent, signed, by reportProgress. The server's answer comes back to
 * the main-looper handler as message 4 or 5, whose handlers reset or save the pending time and
 * notify the ReportListener. Delayed prompt retries, auto-dismiss, hourly ticks and listener
 * requests also pass through handleMessage.
 */
package com.qq.reader.module.readday;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.dravovel.nyb.R;
import com.qq.reader.ReaderApplication;
import com.qq.reader.common.login.LoginManager;
import com.qq.reader.common.utils.UrlConstants;
import com.qq.reader.core.readertask.TaskScheduler;
import com.qq.reader.core.readertask.tasks.ConnectionListener;
import com.qq.reader.core.readertask.tasks.ReaderProtocolTask;
import com.qq.reader.core.utils.WeakHandler;
import com.qq.reader.core.utils.codec.ByteEncoder;
import com.qq.reader.module.readpage.ReadTimeCalculator;
import com.tencent.mars.xlog.Log;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.ByteBuffer;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Iterator;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReadDayManager implements Handler.Callback {
    private static int sequence = 1;
    /**
     * Report types. buildSignedQuery signs the type, and only TYPE_REWARDS replies change any
     * state.
     */
    public static int TYPE_REST = 0;
    public static int TYPE_REWARDS = 1;
    private static final String TAG = ReadDayManager.class.getSimpleName();
    private static volatile ReadDayManager instance = null;
    /**
     * Bound to the main looper, so handleMessage runs on the main thread, including for report
     * replies posted from network threads.
     */
    private WeakHandler handler = new WeakHandler(Looper.getMainLooper(), this);
    private Context appContext = ReaderApplication.getInstance().getApplicationContext();
    private boolean readStarted = false;
    private boolean isReadDay = false;
    private String readDayTitle;
    private String readDaySubtitle;
    private long readDayId = 0;
    /**
     * Read time counted since the last report reply or stop and not yet saved; the saved part is
     * kept in ReadDayConfig.
     */
    private long readTime = 0;
    private boolean wasLoggedIn = false;
    /**
     * Set when the server answers completed, or when it rejects with one of the codes listed in
     * handleReportFail; after that startReadTask no longer starts a calculator.
     */
    private boolean readCompleted = false;
    /**
     * The last successful rewards answer, parsed on demand for its totalRewards array.
     */
    private String totalRewardsJson = null;
    private ReportListener reportListener = null;
    private ReadDayListener readDayListener = null;
    private ReadTimeCalculator readTimeCalculator = null;
    private ReadDayPromptPopup promptPopup = null;
    private Activity promptActivity = null;

    public static ReadDayManager getInstance() {
        if (instance == null) {
            synchronized (ReadDayManager.class) {
                if (instance == null) {
                    instance = new ReadDayManager();
                }
            }
        }
        return instance;
    }

    private ReadDayManager() {
    }

    /**
     * Each callback adds to the in-memory total, and each callback that leaves it at or above
     * 120000 sends a report of the saved time plus this total. Example: with 30000 saved,
     * callbacks of 70000 and 60000 give 130000 and a report of 160000. Only the reply handlers
     * zero the total, so callbacks that arrive before the reply send further, larger reports.
     */
    private void accumulateReadTime(long readTime) {
        Log.d(TAG, "handleReadTaskMessage readTime:" + readTime);
        this.readTime += readTime;
        if (this.readTime >= 120000) {
            long reportTime = ReadDayConfig.getReadTime(this.appContext) + this.readTime;
            Log.d(TAG, "handleReadTaskMessage reportTime:" + reportTime);
            reportProgress(TYPE_REWARDS, reportTime);
        }
    }

    /**
     * Only stores the listener, and only when both arguments are non-null; nothing is sent from
     * here.
     */
    public void requestReadDay(Context context, ReadDayListener readDayListener) {
        Log.d(TAG, "requestReadDay");
        if (context == null) {
            Log.d(TAG, "requestReadDay context is null");
        } else if (readDayListener == null) {
            Log.d(TAG, "requestReadDay listener is null");
        } else {
            this.readDayListener = readDayListener;
        }
    }

    public void requestReadDayDelay(Context context, ReadDayListener readDayListener, long delay) {
        Log.d(TAG, "requestReadDayDelay  delay : " + delay);
        // clearReadDayRequest queues message 9, which would clear the listener. Removing 9 right
        // after keeps the listener set on the next line, and any pending 8 from an earlier request
        // is dropped.
        clearReadDayRequest();
        this.handler.removeMessages(9);
        this.readDayListener = readDayListener;
        Message msg = Message.obtain();
        msg.what = 8;
        // Message 8 calls requestReadDay with the stored listener once the delay has passed.
        this.handler.sendMessageDelayed(msg, delay);
    }

    public void clearReadDayRequest() {
        Log.d(TAG, "clearReadDayRequest");
        this.handler.removeMessages(8);
        // The listener is cleared through a posted message rather than directly, so the clear runs
        // on the main looper after the messages already queued.
        this.handler.sendEmptyMessage(9);
    }

    public void clearReadDayListener() {
        Log.d(TAG, "clearReadDayListener");
        if (this.readDayListener != null) {
            this.readDayListener = null;
        }
    }

    public boolean isReadDay(Context context) {
        Log.d(TAG, "isReadDay isReadDay : " + this.isReadDay);
        return this.isReadDay;
    }

    public String getReadDayTitle(Context context) {
        return this.readDayTitle;
    }

    public String getReadDaySubtitle(Context context) {
        return this.readDaySubtitle;
    }

    public boolean hasRedDot(Context context) {
        return ReadDayConfig.isShowRedDot(context);
    }

    public void setRedDot(Context context, boolean isShow) {
        ReadDayConfig.setShowRedDot(context, isShow);
    }

    public long getNextTime(Context context) {
        return ReadDayConfig.getNextTime(context);
    }

    public void clearRewardJson() {
        this.totalRewardsJson = null;
    }

    /**
     * Sends the read time to the user server ("readtime"); its answer comes back on the main
     * looper as message 4 (the answer) or 5 (its error code, or -100 without an answer).
     */
    private void reportProgress(final int type, final long progress) {
        Log.d(TAG, "requestReportTaskProgress type : " + type);
        String sign = buildSignedQuery(type, progress);
        String uid = LoginManager.getInstance().getLoginAccount();
        ReaderProtocolTask task = new ReaderProtocolTask(new ConnectionListener() {
            @Override
            public void onConnectionRecieveData(ReaderProtocolTask task, String str, long contentLength) {
                // A missing code, or an answer that is not JSON, leaves code at 0, so the answer
                // is handled as a success.
                int code = 0;
                try {
                    code = new JSONObject(str).optInt("code", 0);
                } catch (JSONException e) {
                    Log.e(TAG, "report answer " + e);
                }
                if (code == 0) {
                    handler.sendMessage(handler.obtainMessage(4, type, 0, str));
                } else {
                    // progress is boxed into obj as a Long; case 5 of handleMessage unboxes it as
                    // the total to save on failure.
                    handler.sendMessage(handler.obtainMessage(5, type, code, progress));
                }
            }

            @Override
            public void onConnectionError(ReaderProtocolTask task, Exception e) {
                Log.e(TAG, "report failed " + e);
                handler.sendMessage(handler.obtainMessage(5, type, -100, progress));
            }
        });
        // readDayId is read when the request is built. The uid is URI-encoded here, while sign is
        // already URL-encoded by buildSignedQuery.
        task.setUrl(UrlConstants.USER_SERVER_URL + "readtime?uid=" + Uri.encode(uid) + "&readDayId=" + this.readDayId
                + "&type=" + type + "&progress=" + progress + "&sign=" + sign);
        TaskScheduler.getInstance().addTask(task);
    }

    /**
     * Packs 16 big-endian bytes: readDayId (8), type (4) and progress cut to its low 32 bits (4).
     * It signs them with HMAC-MD5, encodes the digest with ByteEncoder and URL-encodes the result.
     * Any of the three caught exceptions yields an empty sign, and the request is still sent with
     * it.
     */
    private String buildSignedQuery(int type, long progress) {
        Log.d(TAG, "getSign readDayId : " + this.readDayId + " type : " + type + " increment : " + progress);
        ByteBuffer byteBuffer = ByteBuffer.allocate(16);
        byteBuffer.putLong(this.readDayId);
        byteBuffer.putInt(type);
        byteBuffer.putInt((int) progress);
        byte[] signData = byteBuffer.array();
        try {
            String key = "YOUR_SIGN_KEY";
            Mac mac = Mac.getInstance("HmacMD5");
            SecretKeySpec secret = new SecretKeySpec(key.getBytes("utf-8"), mac.getAlgorithm());
            mac.init(secret);
            byte[] data = mac.doFinal(signData);
            return URLEncoder.encode(ByteEncoder.encode(data), "utf-8");
        } catch (NoSuchAlgorithmException e) {
            Log.printErrStackTrace(ReadDayManager.class.getSimpleName(), e, null, null);
            e.printStackTrace();
        } catch (UnsupportedEncodingException e2) {
            Log.printErrStackTrace(ReadDayManager.class.getSimpleName(), e2, null, null);
            e2.printStackTrace();
        } catch (InvalidKeyException e3) {
            Log.printErrStackTrace(ReadDayManager.class.getSimpleName(), e3, null, null);
            e3.printStackTrace();
        }
        return "";
    }

    /**
     * Only TYPE_REWARDS answers act. The saved time is zeroed because the server has counted it,
     * and the raw answer becomes totalRewardsJson. A completed flag of true marks reading done and
     * releases the calculator. The in-memory total is zeroed only when the answer parses, and the
     * listener receives the raw answer either way.
     */
    private void handleReportSuccess(Context context, int type, String result, ReportListener listener) {
        Log.d(TAG, "handleReportSuccess type : " + type + " readCompleted : " + this.readCompleted);
        if (type == TYPE_REWARDS) {
            boolean readCompleted = false;
            ReadDayConfig.saveReadTime(context, 0L);
            this.totalRewardsJson = result;
            try {
                JSONObject json = new JSONObject(result);
                readCompleted = json.optBoolean("completed", false);
                this.readTime = 0L;
                if (readCompleted) {
                    this.readCompleted = true;
                    removeCalculator();
                }
            } catch (JSONException e) {
                Log.printErrStackTrace(ReadDayManager.class.getSimpleName(), e, null, null);
                e.printStackTrace();
            }
            if (listener != null) {
                listener.onSuccess(result);
            }
        }
    }

    private void handleReportFail(Context context, int type, int errorCode, long readTime, ReportListener listener) {
        Log.d(TAG, "handleReportFail type : " + type + " code : " + errorCode + " readCompleted : " + this.readCompleted);
        if (type == TYPE_REWARDS) {
            // Codes -3, -1, -5, -9 and -13 end the task: the pending time is discarded and
            // counting stops. Any other code, including -100 for a connection error, saves the
            // reported total so the next report includes it. Example: 30000 saved plus 130000 in
            // memory is reported as 160000; a -100 failure leaves 160000 saved and 0 in memory.
            if (errorCode == -3 || errorCode == -1 || errorCode == -5 || errorCode == -9 || errorCode == -13) {
                ReadDayConfig.saveReadTime(context, 0L);
                this.readCompleted = true;
                removeCalculator();
                this.readTime = 0L;
            } else {
                ReadDayConfig.saveReadTime(context, readTime);
                this.readTime = 0L;
            }
            if (listener != null) {
                listener.onFailure();
            }
        }
    }

    /**
     * Does nothing while already started. The listener must be a ReadTickListener, because the
     * hourly tick casts it to that type.
     */
    public void startReadTask(Activity activity, ReportListener listener) {
        Log.d(TAG, "startReadTask isReadStart : " + this.readStarted + " readCompleted : " + this.readCompleted);
        if (!this.readStarted) {
            this.readStarted = true;
            this.reportListener = listener;
            // Cancels any earlier tick before scheduling a new one at the end, so a single hourly
            // tick chain runs.
            this.handler.removeMessages(1);
            // Once reading is completed no calculator runs, but the hourly tick is still
            // scheduled.
            if (!this.readCompleted) {
                if (this.readTimeCalculator == null) {
                    this.readTimeCalculator = new ReadTimeCalculator(activity, new ReadTimeCalculator.ReadTimeCallback() {
                        @Override
                        public void onReadTime(long readTime) {
                            ReadDayManager.this.accumulateReadTime(readTime);
                        }
                    });
                    // A 20000 ms check interval is set before the first onStart.
                    this.readTimeCalculator.setCheckIntervalMs(20000);
                    this.readTimeCalculator.onStart();
                } else {
                    this.readTimeCalculator.onStart();
                }
            }
            this.handler.sendEmptyMessageDelayed(1, 3600000L);
        }
    }

    /**
     * Pending handler messages are cleared before the time is saved, so report replies still
     * queued are dropped and the in-memory total is folded into the saved value instead. Example:
     * 30000 saved and 50000 in memory leave 80000 saved.
     */
    public void stopReadTask() {
        Log.d(TAG, "stopReadTask isReadStart : " + this.readStarted);
        if (this.readStarted) {
            this.handler.removeMessages(1);
            if (this.readTimeCalculator != null) {
                this.readTimeCalculator.onDestroy();
            }
            removeCalculator();
            this.handler.removeMessages(7);
            // Removes every pending message, including prompt retries, auto-dismiss, listener
            // requests and the tick.
            this.handler.removeCallbacksAndMessages(null);
            if (this.promptPopup != null) {
                if (this.promptPopup.isShowing()) {
                    this.promptPopup.dismiss();
                }
                this.promptPopup = null;
            }
            long reportTime = ReadDayConfig.getReadTime(this.appContext) + this.readTime;
            ReadDayConfig.saveReadTime(this.appContext, reportTime);
            this.readTime = 0L;
            if (this.promptActivity != null) {
                this.promptActivity = null;
            }
            if (this.reportListener != null) {
                this.reportListener = null;
            }
            this.readStarted = false;
        }
    }

    private void removeCalculator() {
        Log.d(TAG, "removeCalculator");
        if (this.readTimeCalculator != null) {
            this.readTimeCalculator.release();
            this.readTimeCalculator = null;
        }
    }

    /**
     * Pause and resume reach the calculator only while started; after completion the calculator is
     * null and both calls do nothing.
     */
    public void pauseReadTask() {
        Log.d(TAG, "pauseReadTask isReadStart : " + this.readStarted);
        if (this.readStarted && this.readTimeCalculator != null) {
            this.readTimeCalculator.onStop();
        }
    }

    public void resumeReadTask() {
        Log.d(TAG, "resumeReadTask isReadStart : " + this.readStarted + " readCompleted : " + this.readCompleted);
        if (this.readStarted && this.readTimeCalculator != null) {
            this.readTimeCalculator.onStart();
        }
    }

    public void showPromptPop(Activity activity, int type, String json) {
        Log.d(TAG, "showPromptPop type : " + type);
        // The retry is re-posted as message 7 with the same type and json and the activity kept in
        // promptActivity, and it waits again if a prompt is still showing when it runs.
        if (this.promptPopup != null && this.promptPopup.isShowing()) {
            // retry later while the current prompt is still visible
            this.promptActivity = activity;
            Message msg = Message.obtain();
            msg.what = 7;
            msg.arg1 = type;
            msg.obj = json;
            this.handler.sendMessageDelayed(msg, 10000L);
            return;
        }
        if (activity == null) {
            Log.d(TAG, "showRestPrompt activity is null");
            return;
        }
        // The popup is built once, with the first activity given, and reused for later prompts
        // until stopReadTask drops it.
        if (this.promptPopup == null) {
            this.promptPopup = new ReadDayPromptPopup(activity);
        }
        if (type == TYPE_REWARDS) {
            // A rewards prompt with no parsed rewards returns before showing anything or
            // scheduling the dismiss.
            ArrayList<RewardItem> rewardItemArray = parseRewards(json, "rewards");
            if (rewardItemArray == null || rewardItemArray.size() < 1) {
                return;
            }
            this.promptPopup.showRewards(rewardItemArray);
        } else if (type == TYPE_REST) {
            this.promptPopup.showRestPrompt();
        }
        Log.d(TAG, "showRestPrompt isShowing : " + this.promptPopup.isShowing());
        try {
            this.promptPopup.showAtLocation(activity.getWindow().getDecorView(), 53, 0, 0);
        } catch (Exception e) {
            Log.printErrStackTrace(ReadDayManager.class.getSimpleName(), e, null, null);
            e.printStackTrace();
        }
        // Message 6 dismisses the prompt 5000 ms later if it is still showing.
        this.handler.sendEmptyMessageDelayed(6, 5000L);
        if (this.promptActivity != null) {
            this.promptActivity = null;
        }
    }

    /**
     * A change from logged in to logged out since the previous call clears the saved rewards
     * answer, so the earlier account's totals are not shown. Each reward with a positive count and
     * a non-empty name adds its count, the quantifier string and its name, followed by a
     * full-width comma, and the last comma is cut. Example: counts 3, 0 and 1 give two entries.
     * With no entries, the no-award string replaces the got string.
     */
    public String getPromptText(Context context) {
        boolean isLoggedIn = LoginManager.isLoggedIn();
        if (this.wasLoggedIn && !isLoggedIn) {
            clearRewardJson();
        }
        this.wasLoggedIn = isLoggedIn;
        ArrayList<RewardItem> list = getTotalRewards(context);
        String promptText = "";
        String dayStr = context.getResources().getString(R.string.read_day_day);
        String getStr = context.getResources().getString(R.string.read_day_got);
        String quStr = context.getResources().getString(R.string.read_day_quantifier_zhang);
        String noAwardStr = context.getResources().getString(R.string.read_day_award_null);
        Iterator<RewardItem> it = list.iterator();
        while (it.hasNext()) {
            RewardItem item = it.next();
            if (item.getCount() > 0 && !TextUtils.isEmpty(item.getName())) {
                promptText = promptText + item.getCount() + quStr + item.getName() + "，";
            }
        }
        if (TextUtils.isEmpty(promptText)) {
            getStr = noAwardStr;
        } else {
            promptText = promptText.substring(0, promptText.length() - 1);
        }
        return dayStr + "  " + getStr + promptText;
    }

    public ArrayList<RewardItem> getTotalRewards(Context context) {
        return parseRewards(this.totalRewardsJson, "totalRewards");
    }

    /**
     * Never returns null: an empty string, invalid JSON or a missing array all give an empty list.
     */
    private ArrayList<RewardItem> parseRewards(String jsonString, String arrayName) {
        Log.d(TAG, "parseAwardJson json : " + jsonString);
        ArrayList<RewardItem> rewardItems = new ArrayList<>();
        if (!TextUtils.isEmpty(jsonString)) {
            try {
                JSONObject json = new JSONObject(jsonString);
                JSONArray arr = json.optJSONArray(arrayName);
                return parseRewardArray(arr);
            } catch (JSONException e) {
                Log.printErrStackTrace(ReadDayManager.class.getSimpleName(), e, null, null);
                e.printStackTrace();
                return rewardItems;
            }
        }
        return rewardItems;
    }

    private ArrayList<RewardItem> parseRewardArray(JSONArray awardArray) {
        Log.d(TAG, "parseAwardArray awardArray : " + (awardArray == null ? 0 : awardArray.length()));
        ArrayList<RewardItem> rewardItems = new ArrayList<>();
        if (awardArray != null && awardArray.length() >= 1) {
            for (int i = 0; i < awardArray.length(); i++) {
                RewardItem rewardItem = new RewardItem();
                JSONObject awardJson = awardArray.optJSONObject(i);
                // optInt and optString give 0 and an empty string for absent fields.
                rewardItem.setType(awardJson.optInt("type"));
                rewardItem.setName(awardJson.optString("name"));
                rewardItem.setCount(awardJson.optInt("count"));
                rewardItem.setMultiple(awardJson.optInt("multiple"));
                rewardItems.add(rewardItem);
            }
        }
        return rewardItems;
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                // Reschedules itself before notifying, so the tick repeats every 3600000 ms until
                // stopReadTask removes it.
                this.handler.sendEmptyMessageDelayed(1, 3600000L);
                if (this.reportListener != null) {
                    ((ReadTickListener) this.reportListener).onTick();
                }
                return true;
            case 7:
                // Retries with the activity that was saved when the retry was queued.
                showPromptPop(this.promptActivity, msg.arg1, (String) msg.obj);
                return true;
            case 8:
                requestReadDay(this.appContext, this.readDayListener);
                return true;
            case 9:
                clearReadDayListener();
                return true;
            case 4:
                handleReportSuccess(this.appContext, msg.arg1, (String) msg.obj, this.reportListener);
                return true;
            case 5:
                handleReportFail(this.appContext, msg.arg1, msg.arg2, ((Long) msg.obj).longValue(), this.reportListener);
                return true;
            case 2:
                if (this.readDayListener != null) {
                    this.readDayListener.onReadDay(this.isReadDay, this.readDayTitle, this.readDaySubtitle);
                    return true;
                }
                return true;
            case 3:
                if (this.readDayListener != null) {
                    this.readDayListener.onClear();
                    return true;
                }
                return true;
            case 6:
                Log.d(TAG, "showRestPrompt run : " + (this.promptPopup == null ? "null" : this.promptPopup.isShowing() + ""));
                if (this.promptPopup == null || !this.promptPopup.isShowing()) {
                    return true;
                }
                this.promptPopup.dismiss();
                return true;
            default:
                return false;
        }
    }

    public interface ReportListener {
        void onFailure();

        void onSuccess(String result);
    }

    /**
     * Required of the listener passed to startReadTask, since the hourly tick casts the
     * ReportListener to this type.
     */
    public interface ReadTickListener extends ReportListener {
        void onTick();
    }

    public interface ReadDayListener {
        void onClear();

        void onReadDay(boolean isReadDay, String title, String subtitle);
    }
}
