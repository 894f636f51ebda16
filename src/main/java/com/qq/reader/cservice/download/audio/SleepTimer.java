/*
 * Wraps Android's CountDownTimer so it keeps the last remaining time and a running flag, and
 * passes each tick and the finish to one TimerCallback.
 */
package com.qq.reader.cservice.download.audio;

import android.os.CountDownTimer;

public class SleepTimer extends CountDownTimer {

  private TimerCallback listener;
  private long remainingMillis = 0;
  /**
   * start() does not set this flag; callers set it with setRunning, and onFinish clears it.
   */
  private boolean running = false;

  public SleepTimer(long millisInFuture, long countDownInterval) {
    super(millisInFuture, countDownInterval);
  }

  @Override
  public void onTick(long millisUntilFinished) {
    remainingMillis = millisUntilFinished;
    // A listener must be set before start(), because each tick calls it without a check.
    listener.onTimerTick(millisUntilFinished);
  }

  @Override
  public void onFinish() {
    // The listener runs before the state is cleared, so isRunning is still true and
    // getRemainingMillis still holds the last tick during onTimerFinished.
    listener.onTimerFinished();
    remainingMillis = 0;
    running = false;
  }

  public void setListener(TimerCallback listener) {
    this.listener = listener;
  }

  public void setRunning(boolean running) {
    this.running = running;
  }

  public boolean isRunning() {
    return running;
  }

  public long getRemainingMillis() {
    return remainingMillis;
  }

  public interface TimerCallback {

    void onTimerTick(long millisUntilFinished);

    void onTimerFinished();
  }
}
