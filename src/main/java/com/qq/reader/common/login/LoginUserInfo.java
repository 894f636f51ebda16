/*
 * Read-only view of the signed-in user: callers get the account, key, VIP and balance values
 * through getters only.
 */
package com.qq.reader.common.login;

/**
 * 登录用户信息（调用方看到的用户视图）。
 */
public interface LoginUserInfo {

    String getNickname();

    String getAvatarUrl();

    String getUin();

    String getYwKey();

    /**
     * Login type: -1 none, 1 QQ, 2 WeChat.
     */
    int getStoredLoginType();

    int getTicket();

    int getVipLevel();

    int getVipType();

    int getBalance();

    int getAccountLevel();
}
