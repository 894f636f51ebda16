/*
 * Exposes the user's login state, login flow, paid charging screens and coupon selection to web
 * pages. Answers to the page go back as JavaScript calls: login and getUserInfo post loadUrl calls
 * on the WebView with a JSON string built by buildLoginInfo or buildLogoutInfo. openVip and
 * chargeBookCoin record the page's callback name, and callFinish later reports a result through
 * the JsCallback captured in call(). callFinish does nothing until both have happened. Methods
 * that cast activity require a ReaderBaseActivity.
 */
package com.qq.reader.common.web.js.v2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.qq.reader.activity.ReaderBaseActivity;
import com.qq.reader.common.login.LoginManager;
import com.qq.reader.common.login.model.LoginStateHolder;
import com.qq.reader.common.login.model.LoginUser;
import com.qq.reader.common.utils.AutoPayUtil;
import com.qq.reader.common.utils.PushConfig;
import com.qq.reader.common.utils.RouterUtils;
import com.qq.reader.core.utils.DeviceUtils;
import com.qq.reader.core.utils.codec.ValueEncoder;
import com.qq.reader.web.js.bridge.JsMethodRegistry;
import com.qq.reader.web.webview.WebView;
import com.tencent.mars.xlog.Log;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class JSUser extends JsMethodRegistry.JsHandler {
    private Activity activity;
    private WebView webView;
    private JsMethodRegistry.JsCallback callback;
    /**
     * Set by openVip or chargeBookCoin and read by callFinish. Each call overwrites the previous
     * name.
     */
    private String callbackName;

    /**
     * Leaves webView null, so login and getUserInfo need the two-argument constructor.
     */
    public JSUser(Activity activity) {
        this.activity = activity;
    }

    public JSUser(Activity activity, WebView webView) {
        this.activity = activity;
        this.webView = webView;
    }

    public String getWebLike() {
        return AutoPayUtil.getChannelType() + "";
    }

    public String getGselect() {
        return AutoPayUtil.getGselect() + "";
    }

    /**
     * Starts login and registers a task that receives the result code. Code 1 passes login info to
     * closeFunction; codes 2 and 3 pass logout info; other codes send nothing. webView.post runs
     * the JavaScript on the view's thread. The JSON is wrapped in single quotes so it reaches
     * closeFunction as one string argument.
     */
    public void login(final String closeFunction) {
        ((ReaderBaseActivity) activity).startLogin();

        ((ReaderBaseActivity) activity).setLoginNextTask(loginCode -> {
            Log.d("JSUser", "2isMainProcess:" + DeviceUtils.isAppProcessRunning());
            switch (loginCode) {
                case 1:
                    webView.post(() -> webView.loadUrl("javascript:" + closeFunction + "('" + buildLoginInfo() + "')"));
                    break;
                case 2:
                    webView.post(() -> webView.loadUrl("javascript:" + closeFunction + "('" + buildLogoutInfo() + "')"));
                    break;
                case 3:
                    webView.post(() -> webView.loadUrl("javascript:" + closeFunction + "('" + buildLogoutInfo() + "')"));
                    break;
                default:
                    break;
            }
        });
    }

    public void logout(final String closeFunction) {

    }

    /**
     * Returns "0" when logged in and "1" otherwise.
     */
    public String isLogin() {
        if (LoginManager.isLogin()) {
            return "0";
        }
        return "1";
    }

    public void getUserInfo(final String closeFunction) {
        if (LoginManager.isLogin()) {
            webView.post(() -> webView.loadUrl("javascript:" + closeFunction + "('" + buildLoginInfo() + "')"));
        } else {
            webView.post(() -> webView.loadUrl("javascript:" + closeFunction + "('" + buildLogoutInfo() + "')"));
        }
    }

    /**
     * path is not used. The charge-month route is opened for a result with request code 20002.
     */
    public void openVip(String closeFunction, String path) {
        callbackName = closeFunction;
        RouterUtils.navigateForResult(activity, 20002, "/pay/charge/month");
    }

    public void chargeBookCoin(String closeFunction, String path) {
        if (activity != null) {
            callbackName = closeFunction;
            ((ReaderBaseActivity) activity).disableUseAnimation();
            // Request code 20001 distinguishes this result from openVip's 20002.
            RouterUtils.navigateForResult(activity, 20001, "/pay/charge/coin");
        }
    }

    public void callFinish(String obj) {
        if (callback != null && callbackName != null) {
            callback.callJs(callbackName + "('" + obj + "')");
        }
    }

    /**
     * level2 is JSON with couponId, name and couponType. They are broadcast as the
     * "com.qq.reader.update_buy_dialog" action, restricted to receivers holding the
     * PushConfig.pushTitle permission, and the activity then finishes. Empty input or malformed
     * JSON sends nothing and keeps the activity open.
     */
    public void returnSelectedCoupon(String level2) {
        if (!TextUtils.isEmpty(level2)) {
            try {
                JSONObject jo = new JSONObject(level2);
                Intent intent = new Intent();
                intent.setAction("com.qq.reader.update_buy_dialog");
                intent.putExtra("couponId", Long.valueOf(jo.optString("couponId")));
                intent.putExtra("couponName", jo.optString("name"));
                intent.putExtra("couponType", jo.optInt("couponType"));
                activity.sendBroadcast(intent, PushConfig.pushTitle);
                activity.finish();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }

    @Override
    public void call(Context context, String url, List<String> args, JsMethodRegistry.JsCallback callback) {
        this.callback = callback;
        super.call(context, url, args, callback);
    }

    /**
     * Produces {"isLogin":true,"user":{uid, openId, ywkey, nickname, avatarUrl}}, with the three
     * identifiers passed through ValueEncoder.encode. An exception while filling it returns
     * whatever was added so far.
     */
    private String buildLoginInfo() {
        JSONObject jo = new JSONObject();
        LoginUser loginUser = LoginStateHolder.getUser();
        try {
            jo.put("isLogin", true);
            JSONObject user = new JSONObject();
            user.put("uid", ValueEncoder.encode(loginUser.getUin()));
            user.put("openId", ValueEncoder.encode(loginUser.getOpenId()));
            user.put("ywkey", ValueEncoder.encode(loginUser.getYwKey()));
            user.put("nickname", loginUser.getNickname());
            user.put("avatarUrl", loginUser.getAvatarUrl());
            jo.put("user", user);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return jo.toString();
    }

    /**
     * Produces {"isLogin":false,"user":{}}, so pages can read "user" in both states.
     */
    private String buildLogoutInfo() {
        JSONObject jo = new JSONObject();
        try {
            jo.put("isLogin", false);
            JSONObject user = new JSONObject();
            jo.put("user", user);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jo.toString();
    }
}
