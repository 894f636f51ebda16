/*
 * Shows a long toast for each of three registration-failure broadcast actions, using one shared
 * receiver. getInstance builds the receiver once and keeps the first caller's context.
 * registerReceiver subscribes that instance on the stored context to the three actions, and
 * unregisterReceiver removes it. One ToastHelper is built in the constructor and reused, and
 * onReceive only changes its text before showing it.
 */
package com.qq.reader.common.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.widget.Toast;

import com.dravovel.nyb.R;
import com.qq.reader.core.toast.ToastHelper;
import com.tencent.mars.xlog.Log;

public class WXBroadcastReceiver extends BroadcastReceiver {
    private static WXBroadcastReceiver instance;
    Context context;
    private ToastHelper toaster;

    private WXBroadcastReceiver(Context context) {
        this.context = context;
        // The toast starts with empty text; each handled action sets its own string resource
        // before show.
        this.toaster = ToastHelper.makeText(context.getApplicationContext(), "", Toast.LENGTH_LONG);
    }

    /**
     * The static synchronized method already holds the class lock, and the inner block takes it
     * again reentrantly; later calls ignore their context argument.
     */
    public static synchronized WXBroadcastReceiver getInstance(Context context) {
        WXBroadcastReceiver receiver;
        synchronized (WXBroadcastReceiver.class) {
            if (instance == null) {
                instance = new WXBroadcastReceiver(context);
            }
            receiver = instance;
        }
        return receiver;
    }

    public void registerReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.oppo.bookBROADCAST_ACTION_WX_REGISTER_NOT_INSTALLED");
        intentFilter.addAction("com.oppo.bookBROADCAST_ACTION_WX_REGISTER_SDK_NOT_MATCH");
        intentFilter.addAction("com.oppo.bookBROADCAST_ACTION_WX_REGISTER_FAILED");
        // Registers the shared instance, which is this object because the private constructor is
        // reached only through getInstance.
        this.context.registerReceiver(instance, intentFilter);
    }

    public void unregisterReceiver() {
        try {
            this.context.unregisterReceiver(instance);
        } catch (Exception e) {
            // Context.unregisterReceiver throws IllegalArgumentException when the receiver is not
            // registered, so an unmatched or repeated call is logged instead of crashing.
            Log.printErrStackTrace("WXBroadcastReceiver", e, null, null);
        }
    }

    @Override // android.content.BroadcastReceiver
    public void onReceive(Context receiverContext, Intent intent) {
        String action = intent.getAction();
        // Any other action, or a null one, shows nothing.
        if (action != null) {
            if ("com.oppo.bookBROADCAST_ACTION_WX_REGISTER_NOT_INSTALLED".equals(action)) {
                this.toaster.setText(R.string.not_install_wx);
                this.toaster.show();
            } else if ("com.oppo.bookBROADCAST_ACTION_WX_REGISTER_SDK_NOT_MATCH".equals(action)) {
                this.toaster.setText(R.string.wx_version_need_update);
                this.toaster.show();
            } else if ("com.oppo.bookBROADCAST_ACTION_WX_REGISTER_FAILED".equals(action)) {
                this.toaster.setText(R.string.register_wx_plugin_failed);
                this.toaster.show();
            }
        }
    }
}
