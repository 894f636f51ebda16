package com.qq.reader.common.login;

/**
 * 登录用户信息（调用方看到的用户视图）。
 */
public interface LoginUserInfo {

    String getUserId();

    String getNickname();

    String getAvatarUrl();

    String getOpenId();

    int getAccountStatus();

    int getGender();

    int getLoginTypeValue();

    int getRegisterType();

    int getUserLevel();

    int getVipRank();

    /**
     * The uin is kept under getAvatarUrl (LoginUserImpl reads LoginConfig.getUin there).
     */
    default String getUin() {
        return getAvatarUrl();
    }

    /**
     * Login type: -1 none, 1 QQ, 2 WeChat.
     */
    default int getLoginKey() {
        return getAccountStatus();
    }
}
