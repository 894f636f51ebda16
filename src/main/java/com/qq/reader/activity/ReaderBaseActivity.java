package com.qq.reader.activity;

import android.support.v4.app.FragmentActivity;

import com.qq.reader.common.login.LoginManager;
import com.qq.reader.common.login.LoginStatusListener;

/**
 * Base of the app's screens: starts a login and runs the task set for after it.
 */
public class ReaderBaseActivity extends FragmentActivity {

    /**
     * Runs once with status 1 when the user comes back to this screen logged in.
     */
    public LoginStatusListener mLoginNextTask;

    public void setLoginNextTask(LoginStatusListener task) {
        mLoginNextTask = task;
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
}
