/*
 * Pluggable splash behavior attached to an AbsSplashActivity and Handler, supplying a layout id
 * and start, stop and release hooks.
 */
package com.qq.reader.activity;

import android.os.Handler;

public interface SplashDelegate {
    void attach(AbsSplashActivity activity, Handler handler);
    void start();
    int getLayoutId();
    void stop();
    void release();
}
