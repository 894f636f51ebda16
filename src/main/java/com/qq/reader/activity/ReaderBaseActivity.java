package com.qq.reader.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.dravovel.nyb.R;
import com.qq.reader.actionbar.ReaderTitleBar;
import com.qq.reader.common.inkscreen.InkScreenActivity;
import com.qq.reader.common.login.LoginManager;
import com.qq.reader.common.login.LoginStatusListener;
import com.qq.reader.widget.TitleBar;

/**
 * Base of the app's screens: starts a login and runs the task set for after it. As an
 * InkScreenActivity it suspends the e-ink read mode when the app leaves the front.
 */
public class ReaderBaseActivity extends InkScreenActivity {

    /**
     * Runs once with status 1 when the user comes back to this screen logged in.
     */
    public LoginStatusListener mLoginNextTask;

    public void setLoginNextTask(LoginStatusListener task) {
        mLoginNextTask = task;
    }

    private android.os.Handler handler;

    /**
     * The screen's main-thread handler, for dialogs that send the screen messages (e.g. the vote
     * kind, 1231); a screen that handles them gives its own.
     */
    public android.os.Handler getHandler() {
        if (handler == null) {
            handler = new android.os.Handler(android.os.Looper.getMainLooper());
        }
        return handler;
    }

    public void startLogin() {
        LoginManager.login(this, 0);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mLoginNextTask != null && LoginManager.isLoggedIn()) {
            LoginStatusListener task = mLoginNextTask;
            mLoginNextTask = null;
            task.onStatusChanged(1);
        }
    }

    private boolean useAnimation = true;

    /**
     * The next screen this one opens comes up without the window animation.
     */
    public void disableUseAnimation() {
        useAnimation = false;
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode, Bundle options) {
        super.startActivityForResult(intent, requestCode, options);
        if (!useAnimation) {
            overridePendingTransition(0, 0);
            useAnimation = true;
        }
    }

    /**
     * The screen's title bar: set when the content view holds a reader_action_bar view, else null.
     */
    protected TitleBar readerActionBar;

    /**
     * Whether the screen is shown in multi-window (split screen) mode.
     */
    public boolean isInMulti() {
        return android.os.Build.VERSION.SDK_INT >= 24 && isInMultiWindowMode();
    }

    public TitleBar getReaderActionBar() {
        return readerActionBar;
    }

    @Override
    public void onContentChanged() {
        super.onContentChanged();
        View bar = findViewById(R.id.reader_action_bar);
        readerActionBar = bar != null ? new ReaderTitleBar(this, bar) : null;
    }

    private com.qq.reader.common.charge.ChargeCallback chargeNextTask;

    /**
     * Told once how the next book-coin charge (request 20001) this screen opens ends.
     */
    public void setChargeNextTask(com.qq.reader.common.charge.ChargeCallback task) {
        chargeNextTask = task;
    }

    /**
     * A charge answers 0 when paid and -3 when the user closed the charge screen; any other code
     * is a failed payment.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 20001 && chargeNextTask != null) {
            com.qq.reader.common.charge.ChargeCallback task = chargeNextTask;
            chargeNextTask = null;
            if (resultCode == 0) {
                task.onChargeSuccess();
            } else if (resultCode == -3) {
                task.onChargeCancel();
            } else {
                task.onChargeFail();
            }
        }
    }
}
