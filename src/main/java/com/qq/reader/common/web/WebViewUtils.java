/*
 * Static helpers that web pages use to open the monthly-pack purchase dialog and to report stat
 * events. buyPackOrLogin sends logged-out users to login and otherwise opens the dialog directly.
 * buyPackFromJson reads the pack id out of a JSON string first. One static MonthlyWebDialog is
 * shared by every call; it is built lazily and cleared on close, when the purchase callback fires
 * on success. reportStat pulls stat_params out of a JSON string and hands it to ChannelConfig.
 */
package com.qq.reader.common.web;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.qq.reader.activity.ReaderBaseActivity;
import com.qq.reader.common.login.LoginManager;
import com.qq.reader.common.login.LoginStatusListener;
import com.qq.reader.common.monitor.channel.ChannelConfig;
import com.qq.reader.common.monitor.channel.StatEvent;
import com.qq.reader.common.readertask.protocol.ProfileProtocolTask;
import com.qq.reader.view.web.MonthlyWebDialog;
import com.qq.reader.web.WebUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class WebViewUtils {

    /**
     * Created by the first showBuyPackDialog call and nulled when it closes, so at most one dialog
     * is held at a time.
     */
    private static MonthlyWebDialog webDialog = null;
    public interface PurchaseCallback{
        // 点击购买，请求购买完成后的回调
        void onPurchaseComplete();
    }

    /**
     * 判断是否登录，如果没登录请去登录，并回调。
     */
    public static LoginStatusListener buyPackOrLogin(int pid, ReaderBaseActivity activity, PurchaseCallback callback) {
        // Logged-in users go straight to the dialog and get null back.
        if (!LoginManager.isLoggedIn()) {
            // The listener is only returned here, not registered. On status 1 it fetches the
            // profile and then calls the callback if a user is present; other statuses do nothing.
            LoginStatusListener loginListener = new LoginStatusListener(){
                @Override
                public void onStatusChanged(int status) {
                    switch (status) {
                        case 1: //登录成功
                            //请求profile，获取用户信息
                            ProfileProtocolTask task = new ProfileProtocolTask();
                            task.setTaskListener(new ProfileProtocolTask.ProfileTaskListener() {
                                @Override
                                public void onProfileResult(int tokenState, boolean authOk) {
                                    // The purchase callback runs on the main thread whichever
                                    // thread delivers the profile result.
                                    Handler handler = new Handler(Looper.getMainLooper());
                                    handler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (LoginManager.getUser() != null) {
                                                if (callback != null)
                                                    callback.onPurchaseComplete();
                                            }
                                        }
                                    });
                                }

                                @Override
                                public void onProfileStart() {
                                }
                            });
                            task.execute();
                            break;
                    }
                }
            };
            // Login is started before the listener is handed back to the caller.
            activity.startLogin();
            return loginListener;
        } else {
            showBuyPackDialog(pid, activity, callback);
        }
        return null;
    }

    public static void buyPackFromJson(String productData, Activity activity, PurchaseCallback callback) {
        if (!TextUtils.isEmpty(productData)) {
            try {
                JSONObject jo = new JSONObject(productData);
                if (jo != null) {
                    // packageid is read as a string and then parsed, so a missing or non-numeric
                    // value throws NumberFormatException, caught below. For example,
                    // {"packageid":"12"} opens buyPack.html?pid=12.
                    int productId = Integer.valueOf(jo.optString("packageid")).intValue();
                    showBuyPackDialog(productId, activity, callback);
                }
            } catch (Exception e) {
                ThrowableExtension.printStackTrace(e);
            }
        }
    }
    /**
     * 打开包月下单页
     * @param pid   产品id
     */
    public static void showBuyPackDialog(int pid, Activity activity, PurchaseCallback callback) {
        //打开购买页
        int pack_id = pid;
        String url = "buyPack.html?pid=" + pack_id;
        // The close listener and its callback are attached only when the dialog is created. A call
        // while a dialog already exists reuses it and keeps the first call's callback.
        if(webDialog == null) {
            webDialog = new MonthlyWebDialog(activity);
            webDialog.setCloseListener((message, success) -> {
                try {
                    Log.d("readerpage", "OnDialogClose " + message);
                    // Dismissing and clearing the field lets the next call build a fresh dialog
                    // with its own callback.
                    webDialog.dismissSafely();
                    webDialog = null;
                    if (success && (callback != null)) {
                        callback.onPurchaseComplete();
                    }
                } catch (Exception e) {
                    com.tencent.mars.xlog.Log.printErrStackTrace("WebViewUtils", e, null, null);
                    ThrowableExtension.printStackTrace(e);
                }
            });
        }
        webDialog.loadUrl(url);
        webDialog.release();
    }

    /**
     * 上报埋点
     */
    public static void reportStat(String statCode, String params) {
        // Null or empty params send nothing. Bad JSON is logged and dropped, and a missing
        // stat_params gives an empty string.
        if (!WebUtils.isNullOrEmpty(params)) {
            try {
                JSONObject jo = new JSONObject(params);
                String statPara = jo.optString("stat_params");
                // 上报埋点
                StatEvent event = new StatEvent(statCode, statPara);
                ChannelConfig.setProvider(event);
            } catch (JSONException e) {
                com.tencent.mars.xlog.Log.e("WebUtils", "parseDataAndStat");
                ThrowableExtension.printStackTrace(e);
            }
        }
    }
}
