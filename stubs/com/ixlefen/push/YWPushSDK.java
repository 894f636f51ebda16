// Stand-in for the vendor push SDK core (com.ixlefen.push.YWPushSDK): token, alias and tags kept on the device, no network; the push callback goes to the SDK's listener holder (a.PushManager), which JPushReceiver calls.
package com.ixlefen.push;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.ixlefen.push.a.PushCallback;
import com.ixlefen.push.a.PushManager;
import com.ixlefen.push.a.a_2;
import com.ixlefen.push.a.e;
import com.ixlefen.push.a.f;
import com.ixlefen.push.a.g;
import com.ixlefen.push.b.Logger;
import com.ixlefen.push.b.Md5Util;
import com.ixlefen.push.message.PushMessage;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

public class YWPushSDK {

    private static final String PREFS = "yw_push_sdk";
    private static final String KEY_INSTALL_ID = "install_id";
    private static final String KEY_ALIAS = "alias";
    private static final String KEY_TAGS = "tags";

    /** The app key the event report sends as s_id. */
    public static final String YW_PUSH_APPKEY = "YOUR_PUSH_APP_KEY";

    private static volatile boolean logDebug;
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static void setDebugMode(boolean debug) {
        logDebug = debug;
    }

    public static boolean isLogDebug() {
        return logDebug;
    }

    /** True sends the event report to the test host; this stand-in reports to the release host. */
    public static boolean isAPIDebug() {
        return false;
    }

    public static void setPushCallback(PushCallback callback) {
        PushManager.getInstance().setCallback(callback);
    }

    /** The token is the MD5 (hex) of package name and this install's id, so it stays the same for one install. */
    public static void registerPush(Context context, final e callback) {
        final String token = Md5Util.md5(context.getPackageName() + ":" + installId(context));
        Logger.log("registerPush token=" + token);
        post(new Runnable() {
            @Override
            public void run() {
                callback.a(token);
            }
        });
    }

    public static void bindAlias(Context context, String alias, final a_2 callback) {
        if (TextUtils.isEmpty(alias)) {
            post(new Runnable() {
                @Override
                public void run() {
                    callback.a(-1, "alias is empty");
                }
            });
            return;
        }
        prefs(context).edit().putString(KEY_ALIAS, alias).apply();
        post(new Runnable() {
            @Override
            public void run() {
                callback.a();
            }
        });
    }

    /** Fails when the alias is not the one bound on this device. */
    public static void unBindAlias(Context context, String alias, final g callback) {
        SharedPreferences prefs = prefs(context);
        if (alias == null || !alias.equals(prefs.getString(KEY_ALIAS, null))) {
            post(new Runnable() {
                @Override
                public void run() {
                    callback.a(-2, "alias is not bound");
                }
            });
            return;
        }
        prefs.edit().remove(KEY_ALIAS).apply();
        post(new Runnable() {
            @Override
            public void run() {
                callback.a();
            }
        });
    }

    public static void setTags(Context context, Set<String> tags, final f callback) {
        prefs(context).edit().putStringSet(KEY_TAGS, new HashSet<String>(tags)).apply();
        post(new Runnable() {
            @Override
            public void run() {
                callback.a();
            }
        });
    }

    public static void onPassThroughNotificationShowed(Context context, PushMessage message) {
        Logger.log("notification showed " + message);
    }

    public static void onPassThroughNotificationClicked(Context context, PushMessage message) {
        Logger.log("notification clicked " + message);
    }

    private static String installId(Context context) {
        SharedPreferences prefs = prefs(context);
        String id = prefs.getString(KEY_INSTALL_ID, null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            prefs.edit().putString(KEY_INSTALL_ID, id).apply();
        }
        return id;
    }

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private static void post(Runnable r) {
        mainHandler.post(r);
    }
}
