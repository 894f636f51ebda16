/*
 * Implements LoginUser mostly by delegating to static LoginConfig getters and setters. Every
 * instance therefore reads and writes the same stored token, uin, nickname, avatar, tickets,
 * balance and VIP values, and a change made through one instance shows through all the others. The
 * remaining properties, such as VIP level, account level, pay type and expire and refresh times,
 * live in instance fields. These start at 0 for each new object, and nothing in this class writes
 * them to LoginConfig.
 */
package com.qq.reader.common.login.model;

import com.qq.reader.common.login.LoginConfig;

/**
 * 登录用户默认实现类。
 * 代理现有的登录实现。
 */
public class LoginUserImpl extends LoginUser {

    @Override
    public String getAccessToken() {
        // This returns the stored login key, which QQLoginHelper.handleAuthResponse sets to the QQ
        // access token. setAccessToken writes the same LoginConfig value.
        return LoginConfig.getLoginKey();
    }

    @Override
    public String getNickname() {
        return LoginConfig.getNickname();
    }

    @Override
    public String getAvatarUrl() {
        return LoginConfig.getAvatar();
    }

    @Override
    public String getUin() {
        return LoginConfig.getUin();
    }

    @Override
    public int getStoredLoginType() {
        return LoginConfig.getLoginType();
    }

    @Override
    public int getVipType() {
        return LoginConfig.getVipType();
    }

    @Override
    public void setVipType(int vipType) {
        LoginConfig.setVipType(vipType);
    }

    /**
     * This field belongs to each instance and is not stored in LoginConfig, so a new instance
     * reports VIP level 0 until setVipLevel is called.
     */
    public int vipLevelCode = 0;
    public int platformCode = 0;
    public int authLevelCode = 0;

    @Override
    public int getVipLevel() {
        return vipLevelCode;
    }

    @Override
    public void setVipLevel(int vipLevel) {
        this.vipLevelCode = vipLevel;
    }

    @Override
    public int getLeftTicket() {
        return LoginConfig.getLeftTicket();
    }

    public int syncStateCode = 0;

    public int registerTypeCode = 0;

    public int riskLevelCode = 0;

    @Override
    public void setUserId(String userId) {
        // The user id is the stored nickname, as LoginManager.getUserId reads it.
        LoginConfig.setNickname(userId);
    }

    @Override
    public String getSecret() {
        // This returns the inherited refreshKey, which is null unless some code assigns it.
        return refreshKey;
    }

    @Override
    public void setNickname(String nickName) {
        // This shares the LoginConfig nickname with setUserId, so whichever of the two runs last
        // wins. QQLoginHelper.parseProfileJson also writes it directly.
        LoginConfig.setNickname(nickName);
    }

    public int accountLevelCode = 0;

    @Override
    public int getPayType() {
        // Pay type, expire time and refresh time use inherited LoginUser fields held per instance,
        // unlike the LoginConfig-backed ticket and balance values.
        return payType;
    }

    @Override
    public void setPayType(int type) {
        payType = type;
    }

    @Override
    public void setExpireTime(long time) {
        expireTime = time;
    }

    @Override
    public long getExpireTime() {
        return expireTime;
    }

    @Override
    public void setRefreshTime(long time) {
        refreshTime = time;
    }

    @Override
    public long getRefreshTimeValue() {
        return refreshTime;
    }

    public int deviceTypeCode = 0;

    @Override
    public void setAvatarUrl(String avatarUrl) {
        LoginConfig.setAvatar(avatarUrl);
    }

    public String deviceIdValue = "";

    public int sourceCode = 0;

    public int channelCode = 0;

    public String avatarUrlValue = "";

    /**
     * Only isVip writes this field, so it holds the last VIP flag read and not the login state.
     */
    public boolean loggedIn = false;

    public boolean syncEnabled = false;

    public String sessionToken;

    @Override
    public void setVipAutoPay(boolean vipAutoPay) {
        LoginConfig.setVipAutoPay(vipAutoPay);
    }

    @Override
    public void setLeftTicket(int leftTicket) {
        LoginConfig.setLeftTicket(leftTicket);
    }

    @Override
    public int getLeftMonthTicket() {
        return LoginConfig.getLeftMonthTicket();
    }

    @Override
    public void setLeftMonthTicket(int leftMonthTicket) {
        LoginConfig.setLeftMonthTicket(leftMonthTicket);
    }

    @Override
    public int getBalance() {
        return LoginConfig.getBalance();
    }

    @Override
    public void setBalance(int balance) {
        LoginConfig.setBalance(balance);
    }

    @Override
    public int getAccountLevel() {
        return accountLevelCode;
    }

    @Override
    public void setAccountLevel(int accountLevel) {
        this.accountLevelCode = accountLevel;
    }

    @Override
    public void setDeviceType(int deviceType) {
        this.deviceTypeCode = deviceType;
    }

    @Override
    public void setAccessToken(String accessToken) {
        LoginConfig.setLoginKey(accessToken);
    }

    @Override
    public void setTicket(int ticket) {
        LoginConfig.setTicket(ticket);
    }

    @Override
    public void setSessionKey(String sesssionKey) {
        // The key is kept only in this instance's sessionToken, and nothing here writes it to
        // LoginConfig.
        sessionToken = sesssionKey;
    }

    @Override
    public int getTicket() {
        return LoginConfig.getTicket();
    }

    @Override
    public boolean isVipAutoPay() {
        return LoginConfig.isVipAutoPay();
    }

    /**
     * 从 LoginConfig 中读取 VIP 状态并缓存到 loggedIn 字段。
     */
    @Override
    public boolean isVip() {
        loggedIn = LoginConfig.isVip();
        return loggedIn;
    }

    @Override
    public String getVipEndTime() {
        return LoginConfig.getVipEndTime();
    }

    @Override
    public String getOpenId() {
        return LoginConfig.getOpenid();
    }

    @Override
    public String getYwKey() {
        return LoginConfig.getYwKey();
    }

    @Override
    public void setVip(boolean vip) {
        LoginConfig.setVip(vip);
    }

    @Override
    public void setSyncEnabled(boolean isSync) {
        this.syncEnabled = isSync;
    }

    @Override
    public void setSyncState(int syncState) {
        this.syncStateCode = syncState;
    }

    @Override
    public void setRegisterType(int registerType) {
        this.registerTypeCode = registerType;
    }
}
