package com.qq.reader.common.web.js.v1;

import android.app.Activity;
import android.webkit.JavascriptInterface;

import com.qq.reader.activity.ReaderBaseActivity;
import com.qq.reader.common.login.LoginManager;
import com.qq.reader.common.login.LoginStatusListener;

/**
 * Page bridge "readerlogin": tells whether the user is logged in and starts a login, after which the
 * task set with setNextLoginTask runs.
 */
public class JSLogin {
    private final Activity activity;
    private LoginStatusListener nextLoginTask;

    public JSLogin(Activity activity) {
        this.activity = activity;
    }

    public void setNextLoginTask(LoginStatusListener task) {
        this.nextLoginTask = task;
    }

    @JavascriptInterface
    public boolean isLogin() {
        return LoginManager.isLogin();
    }

    @JavascriptInterface
    public void login() {
        activity.runOnUiThread(this::toLogin);
    }

    /**
     * Starts a login from the activity; its next task is the one set on this bridge.
     */
    public void toLogin() {
        if (activity instanceof ReaderBaseActivity) {
            ReaderBaseActivity readerActivity = (ReaderBaseActivity) activity;
            readerActivity.setLoginNextTask(nextLoginTask);
            readerActivity.startLogin();
        } else {
            LoginManager.login(activity, 0);
        }
    }
}
