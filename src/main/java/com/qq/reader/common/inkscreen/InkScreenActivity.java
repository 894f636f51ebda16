/*
 * Suspends and restores the ink-screen read mode held by InkScreenManager2 as this activity enters
 * or leaves multi-window mode, or when the user presses home or opens recent apps. Every hook does
 * nothing when the manager reports the device unsupported. onResume registers a receiver for the
 * system-dialog close broadcast and marks the activity as foreground, and onPause clears that mark
 * and unregisters the receiver. The foreground mark decides what a multi-window change does. In
 * the foreground, entering suspends and leaving restores; in the background, only entering
 * suspends.
 */
package com.qq.reader.common.inkscreen;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Log;

public class InkScreenActivity extends FragmentActivity {

    private HomeKeyWatcherReceiver mHomeKeyReceiver = null;
    /**
     * Set only inside the supported checks of onResume and onPause, so on unsupported devices it
     * stays false.
     */
    private boolean isForeground = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i(InkScreenManager2.TAG, "InkScreenActivity  onCreate");
    }

    @Override
    public void onMultiWindowModeChanged(boolean isInMultiWindowMode){
        super.onMultiWindowModeChanged(isInMultiWindowMode);
        if (InkScreenManager2.getInstance().isSupported()) {

            Log.i(InkScreenManager2.TAG, "InkScreenActivity  isInMultiWindowMode = " + isInMultiWindowMode + " isForeground =" + isForeground);
            // Restoring is limited to the foreground case, so a backgrounded activity leaving
            // multi-window does not switch read mode back on.
            if (isForeground) {
                if (isInMultiWindowMode) {
                    InkScreenManager2.getInstance().suspendReadMode();
                } else {
                    InkScreenManager2.getInstance().restoreReadMode();
                }
            } else {
                //不是在前台, 只处理进入多窗口的情形
                if (isInMultiWindowMode) {
                    InkScreenManager2.getInstance().suspendReadMode();
                }
            }
        }
    }


    @Override
    protected void onResume() {
        super.onResume();

        if (InkScreenManager2.getInstance().isSupported()) {
            Log.i(InkScreenManager2.TAG, "InkScreenActivity  onResume");
            registerHomeKeyReceiver();
            isForeground = true;
        }
    }


    @Override
    protected void onPause() {
        super.onPause();

        if (InkScreenManager2.getInstance().isSupported()) {
            isForeground = false;
            Log.i(InkScreenManager2.TAG, "InkScreenActivity  onPause");
            if( mHomeKeyReceiver != null ) {
                unregisterReceiver(mHomeKeyReceiver);
            }
        }
    }
    
    private void registerHomeKeyReceiver() {
        // A fresh receiver is created on every resume and is paired with the unregister call in
        // onPause.
        mHomeKeyReceiver = new HomeKeyWatcherReceiver();
        final IntentFilter homeFilter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        registerReceiver(mHomeKeyReceiver, homeFilter);
    }

    public class HomeKeyWatcherReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            Log.i(InkScreenManager2.TAG, "Action =" + action);
            if (TextUtils.equals(action, Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
                // The "reason" extra tells why the system dialogs were closed. Any value other
                // than the two checked below, or no value at all, leaves read mode unchanged.
                String reason = intent.getStringExtra("reason");
                Log.i(InkScreenManager2.TAG, "reason =" + reason);
                if (TextUtils.equals("recentapps", reason) ||
                        TextUtils.equals("homekey", reason)) {
                    //回到home页面或最近任务, 暂停阅读模式
                    InkScreenManager2.getInstance().suspendReadMode();

                }
            }
        }
    }
}
