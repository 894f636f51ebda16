/*
 * Handles the refresh alarm by reading the login type from extra "type", which is -1 when missing.
 */
package com.qq.reader.common.login;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.qq.reader.common.login.qq.QQLoginHelper;
import com.tencent.mars.xlog.Log;

/**
 * 刷新登录状态的闹钟接收者（LoginAlarmScheduler 设定）。
 */
public class LoginReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        int type = intent.getIntExtra("type", -1);
        Log.d("LoginReceiver", "refresh login type=" + type);
        // Returns before any refresh when nobody is logged in, so an alarm left over after logout
        // does nothing.
        if (!LoginManager.isLogin()) {
            return;
        }
        // Type 1 refreshes the QQ token; every other type, including -1, rechecks the login state
        // instead.
        if (type == 1) {
            QQLoginHelper.getInstance().refreshToken();
        } else {
            QuickLoginManager.getInstance(context).checkLoginState();
        }
    }
}
