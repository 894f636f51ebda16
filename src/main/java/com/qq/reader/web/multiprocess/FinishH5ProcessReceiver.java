package com.qq.reader.web.multiprocess;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Process;

/**
 * Registered in the web process; on its action that process ends itself.
 */
public class FinishH5ProcessReceiver extends BroadcastReceiver {
    public static final String ACTION = "com.qq.reader.web.FINISH_H5_PROCESS";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (ACTION.equals(intent.getAction())) {
            Process.killProcess(Process.myPid());
        }
    }
}
