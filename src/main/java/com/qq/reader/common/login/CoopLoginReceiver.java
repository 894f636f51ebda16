package com.qq.reader.common.login;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.alibaba.android.arouter.launcher.ARouter;
import com.qq.reader.core.BaseApplication;
import com.tencent.mars.xlog.Log;

/**
 * Receives the login request broadcast (LoginManager.coopAction) that the app's login entries
 * send, and opens the login screen.
 */
public class CoopLoginReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d("CoopLoginReceiver", "open login");
        // Started from the application context, so ARouter adds FLAG_ACTIVITY_NEW_TASK.
        ARouter.getInstance().build("/login/choose").navigation(BaseApplication.getAppContext());
    }
}
