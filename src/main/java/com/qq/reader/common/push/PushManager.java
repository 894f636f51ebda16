/*
 * Connects the app to the YWPushSDK push service. Construction installs a message callback,
 * register asks for a push token, and uploadToken binds the signed-in user as an alias and tags
 * the device. Each reported event (passthrough arrived, notification shown, notification opened)
 * goes through ARouter twice. First it goes to the "/push/stat" PushResultCallback with a (type,
 * event) code pair for statistics. Then it goes to the "/bookStore/actionHandle" PushAliasBinder
 * with a platform label, which acts on the payload. Token requests happen only in the main
 * process, and a successful token sets PushConstants.pushRegistered, which uploadToken requires.
 */
package com.qq.reader.common.push;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.text.TextUtils;

import com.alibaba.android.arouter.launcher.ARouter;
import com.qq.reader.common.utils.AutoPayUtil;
import com.qq.reader.common.utils.CommonUtility;
import com.qq.reader.core.BaseApplication;
import com.qq.reader.push.PushConstants;
import com.qq.reader.push.PushRegistrar;
import com.qq.reader.router.PushAliasBinder;
import com.qq.reader.router.PushResultCallback;
import com.tencent.mars.xlog.Log;
import com.ixlefen.push.YWPushSDK;
import com.ixlefen.push.a.e;
import com.ixlefen.push.a.f;

import java.util.Collections;
import java.util.List;

public class PushManager implements PushRegistrar {
    public PushManager() {
        // This runs on every construction, so each new instance hands a new callback to the SDK.
        registerPushCallback();
    }

    @Override
    public void register(final Activity activity) {
        // Processes other than the main one skip the token request entirely.
        if (isMainProcess(activity)) {
            YWPushSDK.setDebugMode(true);
            YWPushSDK.registerPush(activity, new e() {
                @Override
                public void a(String str) {
                    Log.d("PushManagerAo", "getPushTokenSuccess Token=" + str);
                    // The flag is set before the upload is requested; this class's uploadToken
                    // checks it.
                    PushConstants.pushRegistered = true;
                    com.qq.reader.push.PushManager.getInstance().uploadToken(activity);
                }

                @Override
                public void a(int i, String str) {
                    Log.d("PushManagerAo", "get PushToken Failure");
                }
            });
        }
    }

    private void registerPushCallback() {
        YWPushSDK.setPushCallback(new com.ixlefen.push.a.PushCallback() {
            // Passthrough message: reported as type 1, event 0 (receive), then routed with the
            // label "XM_PUSH_THROUGN".
            @Override
            public void onMessageArrived(Context context, com.ixlefen.push.message.PushMessage pushMessage) {
                ((PushResultCallback) ARouter.getInstance().build("/push/stat").navigation()).onPushResult(pushMessage.getExtra(), 1, 0);
                Log.d("PushManagerAo", "onPassThrough=" + pushMessage.toString());
                ((PushAliasBinder) ARouter.getInstance().build("/bookStore/actionHandle").navigation()).bindAlias(pushMessage.getExtra(), "XM_PUSH_THROUGN", context);
            }

            // Notification shown: the SDK is told first, then it is reported as type 0, event 0
            // and routed with PushConstants.xiaomiArrived.
            @Override
            public void onNotificationShown(Context context, com.ixlefen.push.message.PushMessage pushMessage) {
                YWPushSDK.onPassThroughNotificationShowed(context, pushMessage);
                ((PushResultCallback) ARouter.getInstance().build("/push/stat").navigation()).onPushResult(pushMessage.getExtra(), 0, 0);
                ((PushAliasBinder) ARouter.getInstance().build("/bookStore/actionHandle").navigation()).bindAlias(pushMessage.getExtra(), PushConstants.xiaomiArrived, context);
                Log.d("PushManagerAo", "onNotificationShowed=" + pushMessage.toString());
            }

            // Notification opened: reported as type 0, event 1, which the statistics handler sends
            // as a click, then routed with PushConstants.xiaomiClicked.
            @Override
            public void onNotificationOpened(Context context, com.ixlefen.push.message.PushMessage pushMessage) {
                YWPushSDK.onPassThroughNotificationClicked(context, pushMessage);
                ((PushResultCallback) ARouter.getInstance().build("/push/stat").navigation()).onPushResult(pushMessage.getExtra(), 0, 1);
                Log.d("PushManagerAo", "onNotificationClicked=" + pushMessage.toString());
                ((PushAliasBinder) ARouter.getInstance().build("/bookStore/actionHandle").navigation()).bindAlias(pushMessage.getExtra(), PushConstants.xiaomiClicked, context);
            }
        });
    }

    @Override
    public void uploadToken() {
        // Nothing happens unless both flags are true; this class sets only pushRegistered, from
        // the token callback in register.
        if (PushConstants.pushRegistered && PushConstants.tokenUploaded) {
            final String uin = AutoPayUtil.getLoginUin();
            // The alias is the logged-in user id; with no login the alias step is skipped but the
            // tags are still set.
            if (!TextUtils.isEmpty(uin)) {
                YWPushSDK.bindAlias(BaseApplication.getInstance(), uin, new com.ixlefen.push.a.a_2() {
                    @Override
                    public void a() {
                        Log.d("PushManagerAo", "setAlias : getLoginUIN=" + uin);
                    }

                    @Override
                    public void a(int i, String str) {
                        Log.d("PushManagerAo", "set Alias Failure");
                    }
                });
            }
            // The tag set holds exactly one value, the result of CommonUtility.getQimei(); success
            // and failure are only logged.
            YWPushSDK.setTags(BaseApplication.getInstance(), Collections.singleton(CommonUtility.getQimei()), new f() {
                @Override
                public void a() {
                    Log.d("PushManagerAo", "setTagsSuccess Tags=" + CommonUtility.getQimei());
                }

                @Override
                public void a(int i, String str) {
                    Log.d("PushManagerAo", "set Tags Failure");
                }
            });
        }
    }

    private boolean isMainProcess(Activity activity) {
        // "activity" is the value of Context.ACTIVITY_SERVICE.
        List<ActivityManager.RunningAppProcessInfo> runningAppProcesses = ((ActivityManager) activity.getSystemService("activity")).getRunningAppProcesses();
        String packageName = activity.getPackageName();
        int myPid = android.os.Process.myPid();
        for (ActivityManager.RunningAppProcessInfo runningAppProcessInfo : runningAppProcesses) {
            // The main process is the entry whose pid is this process's and whose name equals the
            // package name, so a process named "package:other" returns false.
            if (runningAppProcessInfo.pid == myPid && packageName.equals(runningAppProcessInfo.processName)) {
                return true;
            }
        }
        // This is also reached when this pid does not appear in the list.
        return false;
    }
}
