/*
 * Runs one Android CountDownTimer at a time for a sleep duration chosen by index, through a lazily
 * created shared instance. Each one-second tick is formatted as mm:ss and forwarded with finish
 * events to the single registered TimerCallback. startTimer either replaces the running countdown
 * or, for index 0, only cancels it. Both paths report onCancelled when a countdown existed. Set
 * the callback before starting if tick text is wanted, since ticks with no callback are dropped.
 */
package com.qq.reader.view;

import android.os.CountDownTimer;

/**
 * 睡眠定时器管理类，负责管理定时器的启动、取消和更新显示
 */
public class SleepTimerManager {
    // 定时器倒计时对象
    private TimerCountDown countDown; 
    // 定时时间选项（分钟）
    private int[] minuteOptions = {0, 15, 30, 60, 90}; 
    /**
     * Created on first getInstance call and reused afterwards; later callers share the same
     * countDown and callback.
     */
    private static SleepTimerManager instance;
    // 定时器回调接口
    private TimerCallback callback; 

    public static SleepTimerManager getInstance() {
        if (instance == null) {
            instance = new SleepTimerManager();
        }
        return instance;
    }

    /**
     * 启动定时器
     * @param option 时间选项索引（0:取消，1:15分钟，2:30分钟，3:60分钟，4:90分钟）
     */
    public void startTimer(int option) {
        // The option indexes minuteOptions, so an index outside 0 to 4 throws
        // ArrayIndexOutOfBoundsException. For example, option 2 gives 30 * 60 * 1000 = 1,800,000
        // ms, and option 4 gives 5,400,000, which still fits in int arithmetic.
        long duration = minuteOptions[option] * 60 * 1000; 
        if (duration != 0) { 
            // An earlier countdown is stopped before the new one is built, so only one timer ever
            // ticks, and the callback hears onCancelled before the new run's first update.
            if (countDown != null) { 
                countDown.cancel(); 
                countDown.setRunning(false); 
                if (callback != null) { 
                    callback.onCancelled(); 
                }
            }
            countDown = new TimerCountDown(duration, 1000); 
            // The listener must be attached before start because onTick calls it without a null
            // check.
            countDown.setTickListener(tickListener); 
            countDown.start(); 
            countDown.setRunning(true); 
        } else {
            if (countDown != null) {
                countDown.cancel(); 
                countDown.setRunning(false); 
                if (callback != null) { 
                    callback.onCancelled(); 
                }
            }
        }
    }

    /**
     * 设置定时器回调
     * @param callback 回调接口实例
     */
    public void setCallback(TimerCallback callback) {
        this.callback = callback;
    }

    // 定时器倒计时监听器
    private TimerCountDown.TimerTickListener tickListener = new TimerCountDown.TimerTickListener() {
        @Override
        public void onTick2(long millisUntilFinished) {
            if (callback != null) {
                String time = formatTime(millisUntilFinished);
                callback.onTimeUpdate(time); 
            }
        }

        @Override
        public void onTimerFinished() {
            if (callback != null) {
                callback.onFinished(); 
            }
        }
    };

    /**
     * 格式化时间显示
     * @param millis 毫秒
     * @return 格式化后的时间字符串 (mm:ss)
     */
    private String formatTime(long millis) {
        long minutes = millis / 60000;
        // Minutes and seconds come from integer division. For example, 125,400 ms gives 2 minutes
        // and 125,400 % 60,000 = 5,400, which divides to 5 seconds, so the text is "02:05". Values
        // of 100 minutes or more get three digits.
        long seconds = millis % 60000 / 1000;
        String m = minutes < 10 ? "0" + minutes : String.valueOf(minutes);
        String s = seconds < 10 ? "0" + seconds : String.valueOf(seconds);
        return m + ":" + s; 
    }

    /**
     * 睡眠定时器倒计时实现类
     */
    public static class TimerCountDown extends CountDownTimer {
        // 剩余毫秒数
        private long remainingMillis = 0; 

        public TimerCountDown(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval); // 调用父类构造函数
        }

        @Override
        public void onTick(long millisUntilFinished) { 
            // Keeps the latest remaining time before notifying, so the field matches what the
            // listener was just told.
            remainingMillis = millisUntilFinished; 
            tickListener.onTick2(remainingMillis);
        }

        @Override
        public void onFinish() { 
            // The listener hears the finish first, and then the remaining time and running flag
            // are cleared.
            tickListener.onTimerFinished();
            remainingMillis = 0;
            running = false; 
        }

        public void setTickListener(TimerTickListener listener) { 
            this.tickListener = listener;
        }

        public void setRunning(boolean running) { 
            this.running = running; 
        }

        // 定时器状态
        private boolean running = false; 
        private TimerTickListener tickListener; // 定时器刻度监听器

        // 定时器刻度监听器接口
        public interface TimerTickListener {
            void onTick2(long millsUntilFinished); 
            void onTimerFinished(); 
        }
    }

    /**
     * 定时器回调接口
     */
    public interface TimerCallback {
        void onTimeUpdate(String time); 
        void onFinished(); 
        void onCancelled(); 
    }
}
