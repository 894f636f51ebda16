/*
 * Measures reading time with a main-looper Handler and passes each elapsed interval to a
 * ReadTimeCallback. startCalculate records the start time and schedules two messages: a periodic
 * check that reports the time since that stamp, and a pause timeout that fires if no page progress
 * arrives in time. Page-progress events from ReaderPageActivity's page switcher either push the
 * pause timeout back or resume timing after a pause. onStart and onStop switch timing on and off,
 * and onDestroy releases everything once the last pending report has been sent.
 */
package com.qq.reader.module.readpage;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;

import com.qq.reader.activity.ReaderPageActivity;
import com.tencent.mars.xlog.Log;

/**
 * <p>Description: 读书计时，分为静止和非静止状态。
 * <ol>
 *     <li>静止态、单页停留超过设定时长（默认3分钟）后进入，停止计时，翻页后恢复</li>
 *     <li>非静止态、每个回调周期（默认3分钟）回调1次读书时长。</li>
 * </ol>
 */
public class ReadTimeCalculator {

    int checkIntervalMs = 1000 * 60 * 3; // 回调周期，默认3分钟
    int pauseTimeoutMs = 1000 * 60 * 3; // 单页停留多久进入静止态
    /**
     * Start of the interval not yet reported. Each check reports now minus this value, then moves
     * the stamp to now.
     */
    long lastReadingTime = SystemClock.uptimeMillis();

    /**
     * 结束
     */
    volatile boolean stopped = false;

    /**
     * 释放
     */
    volatile boolean destroyed = false;

    /**
     * 暂停，进入静止态
     */
    volatile boolean paused = false;

    private Activity activity;
    private ReadTimeCallback callback;
    private String tag = toString();
    private ReaderPageSwither.ReaderSwitcherPageChangeListenerHolder pageChangeListener;

    /**
     * 发送刷新读书时长消息
     */
    private static final int READ_TIME_CHECK = 0;

    /**
     * 单页停留超过设定时长，停止计时
     */
    private static final int ONE_PAGE_PAUSE_NOW = 1;

    /**
     * 计时的handler
     */
    public Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(android.os.Message msg) {

            switch (msg.what) {
                case READ_TIME_CHECK:
                    long now = SystemClock.uptimeMillis();
                    // For example, a stamp at 10000 ms and a check at 190000 ms give a readTime of
                    // 180000, which equals the default interval.
                    long readTime = now - lastReadingTime;
                    Log.d(tag, "now:" + now);
                    Log.d(tag, "lastReadingTime:" + lastReadingTime);
                    Log.d(tag, "readTime:" + readTime);
                    lastReadingTime = now;
                    if (null != callback) {
                        callback.onReadTime(readTime);
                    }

                    // 如果是停止或静止状态，不再安排下一次读书时长刷新
                    if (!paused && !stopped) {
                        scheduleMessage(READ_TIME_CHECK, checkIntervalMs);
                    }

                    // 释放资源
                    if (destroyed) {
                        // When a check is pending at onDestroy, release waits until it fires.
                        // This way the last interval is reported before the callback is
                        // cleared.
                        release();
                    }

                    break;

                // Fires when no page progress arrived within pauseTimeoutMs. stopCalculate then
                // queues an immediate check, so that report includes the idle timeout, and the
                // paused flag stops it from rescheduling.
                case ONE_PAGE_PAUSE_NOW:
                    Log.e(tag, "ONE_PAGE_PAUSE_NOW");
                    paused = true;
                    stopCalculate();
                    break;

                default:
                    break;
            }
        }

        ;
    };

    public ReadTimeCalculator(Activity activity, ReadTimeCallback callback) {
        this.activity = activity;
        this.callback = callback;
        // For any other activity no page events arrive, so once the first pause timeout fires
        // nothing clears paused and timing stays off.
        if(this.activity instanceof ReaderPageActivity){
            pageChangeListener= new ReaderPageSwither.ReaderSwitcherPageChangeListenerHolder() {
                @Override
                public void onFlipStateChanged(boolean isFliping) {

                }
                @Override
                public void onPageProgressChanged(double progress) {
                    // A progress event either resumes a paused timer, where startCalculate resets
                    // the stamp and both messages, or pushes the pause timeout a full
                    // pauseTimeoutMs into the future.
                    if (paused) {
                        Log.e(tag, "ONE_PAGE_PAUSE_CANCEL");
                        paused = false;
                        startCalculate();
                    } else {
                        scheduleMessage(ONE_PAGE_PAUSE_NOW, pauseTimeoutMs);
                    }
                }

                @Override
                public void onPageIndexChanged(int pageIndex) {

                }
                @Override
                public void onEncodingChanged(String message) {

                }

            };
            ((ReaderPageActivity) this.activity).pageSwitcher.setPageChangeListener(pageChangeListener);
        }
    }

    public void triggerCheck() {
        // Forces an immediate report only while timing is active; that check then reschedules
        // itself at the normal interval.
        if (stopped || paused) {
            return;
        }
        scheduleMessage(READ_TIME_CHECK, 0);
    }

    /**
     * 设置读书时长上报周期，默认3分钟上报一次
     */
    public void setCheckIntervalMs(int millis) {
        this.checkIntervalMs = millis;
    }

    /**
     * 恢复计时
     */
    public void onStart() {
        Log.e(tag, "onStart");
        stopped = false;
        startCalculate();
    }

    /**
     * 停止计时
     */
    public void onStop() {
        Log.e(tag, "onStop");
        stopped = true;
        stopCalculate();
    }

    /**
     * 标记释放，下一次刷新读书时长后释放资源；没有待刷新的读书时长时立即释放
     */
    public void onDestroy() {
        Log.d(tag, "onDestroy");
        destroyed = true;
        // Only READ_TIME_CHECK is checked here. A queued ONE_PAGE_PAUSE_NOW can still fire after
        // release, but with handler null it only sets paused.
        if (null != handler && !handler.hasMessages(READ_TIME_CHECK)) {
            release();
        }
    }

    /**
     * 释放资源
     */
    public void release() {
        Log.d(tag, "finish");
        // Listener removal is skipped when the activity is already finishing.
        if (activity != null && activity instanceof ReaderPageActivity && !activity.isFinishing()) {
            ((ReaderPageActivity) activity).pageSwitcher.removePageChangeListener(pageChangeListener);
        }

        callback = null;
        // With handler null, scheduleMessage and stopCalculate do nothing, and with callback null
        // no later check reports anything.
        handler = null;
        activity = null;
    }

    /**
     * 开始计时
     */
    public void startCalculate() {
        if (stopped || paused) {
            Log.e(tag, "startCalculate fail");
            return;
        }
        Log.e(tag, "startCalculate success");
        // Resetting the stamp keeps time spent stopped or paused out of the next report.
        lastReadingTime = SystemClock.uptimeMillis();
        scheduleMessage(READ_TIME_CHECK, checkIntervalMs);
        scheduleMessage(ONE_PAGE_PAUSE_NOW, pauseTimeoutMs);
    }

    /**
     * 结束计时
     */
    private void stopCalculate() {
        Log.d(tag, "stopCalculate");
        if (null != handler) {
            handler.removeMessages(ONE_PAGE_PAUSE_NOW);
            if (stopped && paused) { // 已停止且处于静止态，不需要上报时长
                handler.removeMessages(READ_TIME_CHECK);
            } else { // 否则立即上报一次时长
                scheduleMessage(READ_TIME_CHECK, 0);
            }
        }
    }

    /**
     * 延时发消息
     */
    private void scheduleMessage(int msgCode, long delay) {
        Log.d(tag, "removeAndSendMessageDelay " + msgCode + " delay " + delay);
        if (null != handler) {
            // Removing first keeps at most one pending message per code, so rescheduling replaces
            // a timer instead of adding another.
            handler.removeMessages(msgCode);
            handler.sendEmptyMessageDelayed(msgCode, delay);
        }
    }

    public interface ReadTimeCallback {
        void onReadTime(long timeMs);
    }
}
