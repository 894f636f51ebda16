/*
 * Singleton that reads and clears the WeChat login (login type 2) through LoginConfig:
 * isQuickLogin checks the saved type and openid, getUser hands out one lazily built LoginUser kept
 * in a static field, and clearLoginState empties the saved credentials and cancels the scheduled
 * refresh alarm.
 */
package com.qq.reader.common.login.wechat;

import android.text.TextUtils;

import com.qq.reader.common.login.BaseLoginHelper;
import com.qq.reader.common.login.LoginAlarmScheduler;
import com.qq.reader.common.login.LoginConfig;
import com.qq.reader.common.login.model.LoginUser;
import com.qq.reader.core.BaseApplication;

/**
 * 微信登录状态（登录类型 2）。
 */
public class WechatLoginHelper extends BaseLoginHelper {

    private static volatile WechatLoginHelper instance;
    private static LoginUser cachedUser;

    /**
     * Double-checked locking: the volatile field lets callers skip the lock once the instance
     * exists, and the second null check keeps two threads that both saw null from building two
     * helpers.
     */
    public static WechatLoginHelper getInstance() {
        if (instance == null) {
            synchronized (WechatLoginHelper.class) {
                if (instance == null)
                    instance = new WechatLoginHelper();
            }
        }
        return instance;
    }

    private WechatLoginHelper() {
        appContext = BaseApplication.getAppContext();
    }

    /**
     * 登录类型为 2 且已保存 openid 时返回 true。
     */
    public boolean isQuickLogin() {
        return LoginConfig.getLoginType() == 2 && !TextUtils.isEmpty(LoginConfig.getOpenid());
    }

    public LoginUser getUser() {
        if (cachedUser == null) {
            cachedUser = new WXOpenIdFetcher();
        }
        return cachedUser;
    }

    @Override
    public void clearLoginState() {
        // -1 leaves no login type, so isQuickLogin returns false even before the openid is
        // emptied.
        LoginConfig.setLoginType(-1);
        LoginConfig.setLoginKey("");
        LoginConfig.setYwKey("");
        LoginConfig.setUin("");
        LoginConfig.setNickname("");
        LoginConfig.setAvatar("");
        LoginConfig.setOpenid("");
        LoginConfig.setRefreshToken("");
        LoginConfig.setOpenidPlain("");
        LoginAlarmScheduler.cancelRefresh(appContext);
    }
}
