/*
 * Shared by the login helpers. finishLogin and notifyError each broadcast ACTION_LOGIN_OK with a
 * success flag and then tell the listener, so both the profile page and the caller hear each
 * outcome. Subclasses set a context and provider before calling them; with neither context set, no
 * broadcast or alarm change happens. loginStats holds one attempt's stats and is emptied on
 * success, reset and logout.
 */
package com.qq.reader.common.login;

import android.content.Context;
import android.content.Intent;

import com.tencent.mars.xlog.Log;

import java.util.HashMap;
import java.util.Map;

/**
 * 各登录方式的公共部分：结果广播、错误上报、登出。
 */
public abstract class BaseLoginHelper {

    /**
     * Action the profile page listens on; extra "loginSuccess" tells the outcome.
     */
    public static final String ACTION_LOGIN_OK = "com.qq.reader.loginok";

    protected Context appContext;
    /**
     * ctx() prefers appContext and falls back to this; both may be null.
     */
    protected Context context;
    protected LoginListener provider;
    protected Map<String, String> loginStats = new HashMap<String, String>();

    private Context ctx() {
        return appContext != null ? appContext : context;
    }

    /**
     * Saves nothing itself: the helper has stored the account before. Starts the refresh alarm
     * and tells the listener and the profile page.
     */
    protected void finishLogin(int loginType, boolean silent) {
        Log.i(getClass().getSimpleName(), "finishLogin type=" + loginType);
        Context c = ctx();
        if (c != null) {
            LoginAlarmScheduler.scheduleRefresh(c, loginType, false);
            Intent intent = new Intent(ACTION_LOGIN_OK);
            intent.putExtra("loginSuccess", true);
            c.sendBroadcast(intent);
        }
        // silent skips only the listener; the alarm and the broadcast still happen.
        if (!silent && provider != null) {
            provider.onLoginSuccess(loginType);
        }
        loginStats.clear();
    }

    public void reportError(int loginType, int errorCode, String message, Exception e) {
        Log.e(getClass().getSimpleName(), "login error type=" + loginType + " code=" + errorCode + " " + message
                + (e == null ? "" : " " + e.getMessage()));
        // The code is stored before notifyError, so it is already in loginStats while the
        // listener's onLoginError runs.
        loginStats.put("error_code", String.valueOf(errorCode));
        notifyError(loginType, errorCode, message, e);
    }

    /**
     * Unlike reportError, this neither logs nor records the code; it only broadcasts failure and
     * calls the listener.
     */
    public void notifyError(int loginType, int errorCode, String message, Exception e) {
        Context c = ctx();
        if (c != null) {
            Intent intent = new Intent(ACTION_LOGIN_OK);
            intent.putExtra("loginSuccess", false);
            c.sendBroadcast(intent);
        }
        if (provider != null) {
            provider.onLoginError(message, errorCode, loginType);
        }
    }

    /**
     * 清除登录状态。
     */
    public void clearLoginState() {
        // -1 is the "no login" type, the same value getStoredLoginType reports; both keys are set
        // to empty strings too.
        LoginConfig.setLoginType(-1);
        LoginConfig.setLoginKey("");
        LoginConfig.setYwKey("");
        Context c = ctx();
        if (c != null) {
            LoginAlarmScheduler.cancelRefresh(c);
        }
    }

    public void reset() {
        loginStats.clear();
    }

    /**
     * Clears the stored login first and then the stats; unlike notifyError, it sends no broadcast.
     */
    public void logout() {
        clearLoginState();
        reset();
    }
}
