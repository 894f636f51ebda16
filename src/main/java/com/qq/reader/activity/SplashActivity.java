package com.qq.reader.activity;

import com.qq.reader.view.NativeSplashUi;

/**
 * The launcher screen: the native splash (bundled image or splash ad).
 */
public class SplashActivity extends AbsSplashActivity {

    @Override
    protected SplashDelegate createDelegate() {
        return new NativeSplashUi();
    }
}
