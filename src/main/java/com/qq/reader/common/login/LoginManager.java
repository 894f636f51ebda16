/*
 * Login facade over LoginStateHolder that sets up the external ywlogin SDK once and installs the
 * inherited checker and provider callbacks. Both callbacks read LoginConfig.getLoginType(): -1
 * means logged out, 1 means QQ and 2 means WeChat. The static helpers and the instance getters
 * answer through the inherited isLoggedIn() and getUser(). login only sends an in-app broadcast,
 * and logout hands off to the QQ or WeChat helper according to the stored login type.
 */
package com.qq.reader.common.login;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.qq.reader.common.login.model.GuestLoginUser;
import com.qq.reader.common.login.model.LoginStateHolder;
import com.qq.reader.common.login.model.LoginUser;
import com.qq.reader.common.login.qq.QQLoginHelper;
import com.qq.reader.common.login.wechat.WechatLoginHelper;
import com.qq.reader.common.utils.AppVersion;
import com.qq.reader.common.utils.AutoPayUtil;
import com.qq.reader.common.utils.CommonUtility;
import com.qq.reader.config.NetworkConfig;
import com.qq.reader.core.BaseApplication;
import com.tencent.mars.xlog.Log;
import com.ixlefen.ywlogin.HostType;

/**
 * 登录管理器
 */
public class LoginManager extends LoginStateHolder {
    public final static String TAG = LoginManager.class.getSimpleName();

    /**
     * 内存缓存登录状态
     */
    private static LoginUser loginState = null;

    /**
     * 联运登录action
     */
    public static String coopAction = "com.qq.reader.login.coopsdk";

    /**
     * Set only after init and setConfig have both returned, so a setup that throws leaves it false
     * and the next call tries again.
     */
    private static boolean initialized = false;

    public static void initSdk() {
        if (!initialized) {
            ContentValues contentValues = new ContentValues();
            contentValues.put("appid", "53");
            contentValues.put("areaid", "3");
            contentValues.put("source", AutoPayUtil.getSource());
            // The same QIMEI value is sent under both the "imei" and the "qimei" keys.
            contentValues.put("imei", CommonUtility.getQimei());
            contentValues.put("qimei", CommonUtility.getQimei());
            contentValues.put("version", AppVersion.getVersionName());
            contentValues.put("devicetype", Build.MANUFACTURER + "_" + Build.MODEL);
            // The prefix is a fixed literal. With version name "1.0" and code 5, this gives
            // "Android+VERSION.RELEASE+1.0+5".
            contentValues.put("osversion", "Android+VERSION.RELEASE+" + AppVersion.getVersionName() + '+' + AppVersion.getVersionCode());
            contentValues.put("sdkversion", "121");

            // The default network mode selects the OAPTLOGIN host type; any other mode selects
            // PTLOGIN.
            if (NetworkConfig.isDefaultMode()) {
                com.ixlefen.ywlogin.LoginManager.init(BaseApplication.getInstance(), contentValues, HostType.OAPTLOGIN);
            } else {
                com.ixlefen.ywlogin.LoginManager.init(BaseApplication.getInstance(), contentValues, HostType.PTLOGIN);
            }

            ContentValues configvalues = new ContentValues();
            // These colour the SDK's own login UI.
            configvalues.put("slideBarColor", "#3399ff");
            configvalues.put("submitBtnBgColor", "#3399ff");
            configvalues.put("submitBtnTextColor", "#ffffff");
            com.ixlefen.ywlogin.LoginManager.setConfig(configvalues);

            initialized = true;
        }
    }


    public static void setupCallbacks(Context context) {
        // 登录类型：-1 未登录，1 QQ，2 微信
        checker = new LoginChecker() {
            @Override
            public boolean check() {
                int type = LoginConfig.getLoginType();
                boolean isLogin = false;
                switch (type) {
                    case -1:
                        Log.d(TAG, "is not login");
                        break;
                    case 1:
                        isLogin = QQLoginHelper.getInstance().isQuickLogin();
                        Log.d(TAG, "is isQQLogin = " + isLogin);
                        break;
                    case 2:
                        // Only the value from the second isQuickLogin call is returned.
                        boolean isWXLogin = WechatLoginHelper.getInstance().isQuickLogin();
                        Log.d(TAG, "is isWXLogin = " + isWXLogin);

                        isLogin = WechatLoginHelper.getInstance().isQuickLogin();
                        break;
                }
                return isLogin;
            }
        };
        // Each provide() call builds the user again and also caches it in the static loginState.
        // Any type other than 1 or 2 yields a GuestLoginUser.
        provider = new UserProvider() {
            @Override
            public LoginUser provide() {
                switch (LoginConfig.getLoginType()) {
                    case -1:
                        loginState = new GuestLoginUser();
                        break;
                    case 1:
                        loginState = QQLoginHelper.getInstance().getUser();
                        break;
                    case 2:
                        loginState = WechatLoginHelper.getInstance().getUser();
                        break;
                    default:
                        loginState = new GuestLoginUser();
                        break;
                }
                return loginState;
            }
        };
    }

    public static boolean isLogin() {
        return isLoggedIn();
    }

    public static LoginUser getLoginUser() {
        return getUser();
    }

    /**
     * 登录，发送联运登录广播
     *
     * @param activity 传递上下文
     * @param code     登录类型
     */
    public static synchronized void login(Activity activity, int code) {
        Log.d(TAG, "login");

        Intent intent = new Intent(coopAction);
        // Limiting the broadcast to this app's own package means only receivers in this app get
        // the coop login action.
        intent.setPackage(activity.getPackageName());
        activity.getApplicationContext().sendBroadcast(intent);
    }

    /**
     * 登出
     */
    public static synchronized void logout() {
        Log.d(TAG, "logout");

        // Stored login types other than 1 and 2 do nothing here.
        switch (getUser().getStoredLoginType()) {
            case 1:
                QQLoginHelper.getInstance().logout();
                break;
            case 2:
                WechatLoginHelper.getInstance().logout();
                break;
        }
    }

    /**
     * 检查登录状态
     *
     * @param activity 传递上下文
     * @param state    状态
     * @return 始终返回false
     */
    public static synchronized boolean checkLogin(Activity activity, Boolean state) {

        // The logged-out branch is empty, so the result is false whatever the state.
        if (!isLoggedIn()) {

        }

        return false;
    }

    /**
     * 刷新登录状态
     *
     * @param activity 传递上下文
     */
    public static void refreshProfile(Activity activity) {
        Log.d(TAG, "refreshProfile");

        // The activity is not used. The check runs on the application-context QuickLoginManager
        // singleton.
        QuickLoginManager.getInstance(BaseApplication.getInstance()).checkLoginState();
    }

    /**
     * Created eagerly when the class loads, so getInstance never returns null.
     */
    private static final LoginManager instance = new LoginManager();

    /**
     * The manager as an object, for callers that read the user's data through it.
     */
    public static LoginManager getInstance() {
        return instance;
    }

    /**
     * The logged-in user's id, "" when logged out.
     */
    public String getUserId() {
        // The value returned is the user's nickname.
        return isLoggedIn() ? getUser().getNickname() : "";
    }

    /**
     * The account (uin) of the logged-in user, "" when logged out.
     */
    public String getLoginAccount() {
        return isLoggedIn() ? getUser().getUin() : "";
    }

    public String getLoginToken() {
        return isLoggedIn() ? getUser().getAccessToken() : "";
    }

    /**
     * The book-coin balance of the logged-in user (kept under LoginUser's user level), 0 when
     * logged out.
     */
    public int getBalance() {
        // Login status is checked first, so getUser() is not called for a logged-out user.
        return isLoggedIn() ? getUser().getBalance() : 0;
    }

    /**
     * True when the logged-in user has a VIP level.
     */
    public boolean isVip() {
        // Short-circuiting skips getUser() when logged out. Any level of 1 or more counts as VIP.
        return isLoggedIn() && getUser().getVipLevel() > 0;
    }

    /**
     * The logged-in user's id, "" when logged out.
     */
    public static String getLoginUserId() {
        // Same value as getUserId, which is the nickname or "".
        return getInstance().getUserId();
    }
}
