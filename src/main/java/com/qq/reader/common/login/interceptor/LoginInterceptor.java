package com.qq.reader.common.login.interceptor;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.qq.reader.common.login.LoginManager;

/**
 * Route interceptor. It passes every postcard on except a todaytask page opened while logged out.
 */
public class LoginInterceptor implements com.alibaba.android.arouter.facade.template.IInterceptor {
    Context context;

    @Override
    public void process(com.alibaba.android.arouter.facade.Postcard postcard, com.alibaba.android.arouter.facade.callback.InterceptorCallback callback) {
        // Only postcards whose extra value is 100000 are inspected. All others continue unchanged.
        switch (postcard.getExtra()) {
            case 100000:
                final Bundle bundle = postcard.getExtras();
                if (bundle != null) {
                    String tag = bundle.getString("com.qq.reader.WebContent");
                    if (tag != null && tag.contains("todaytask.html")) {
                        Log.d("LoginInterceptor", tag.contains("todaytask.html") + "=todaytask");
                        // While logged out, callback.onContinue is never called for this postcard, and a
                        // coopAction broadcast is sent instead.
                        if (!LoginManager.isLoggedIn()) {
                            //如果没有登录
                            Intent intent = new Intent(LoginManager.coopAction);
                            intent.setPackage(context.getPackageName());
                            // context is assigned only in init(Context), so that hook must run before
                            // any postcard reaches this line.
                            context.getApplicationContext().sendBroadcast(intent);
                            callback.onInterrupt(new RuntimeException("todaytask requires login"));
                        } else {
                            callback.onContinue(postcard);
                        }
                    } else if (tag != null && tag.contains("task/optask")) {
                        // Both branches call callback.onContinue, so optask pages continue whether or not
                        // the user is logged in. Only the log differs.
                        if (!LoginManager.isLoggedIn()) {
                            callback.onContinue(postcard);
                            //如果没有登录
                            Log.d("LoginInterceptor", tag.contains("task/optask") + "=optask");
                            return;

                        } else {
                            callback.onContinue(postcard);
                        }
                    } else {
                        Log.d("LoginInterceptor", "green Channel");
                        callback.onContinue(postcard);

                    }
                } else {
                    callback.onContinue(postcard);
                }
                break;
            default:
                callback.onContinue(postcard);
        }
    }

    @Override
    public void init(Context context) {
        this.context = context;
        Log.d("testInterceptor", LoginInterceptor.class.getName() + " has init.");
    }
}
