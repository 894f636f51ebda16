/*
 * Declares the full accessor surface of a logged-in user, which LoginUserImpl and LoginUserBean
 * implement. It also holds public, mutable state fields that subclasses and callers read and write
 * directly. Those fields start at 0, false, an empty string or null and belong to each instance
 * rather than to shared configuration.
 */
package com.qq.reader.common.login.model;

import com.qq.reader.common.login.LoginUserInfo;

/**
 * 登录用户抽象基类。
 */
public abstract class LoginUser implements LoginUserInfo {

    public abstract String getAccessToken();

    public abstract void setAccessToken(String accessToken);

    public abstract String getNickname();

    public abstract void setUserId(String userId);

    public abstract String getAvatarUrl();

    public abstract void setNickname(String nickName);

    public abstract String getUin();

    public abstract void setAvatarUrl(String avatarUrl);

    public abstract int getLeftMonthTicket();

    public abstract int getVipLevel();

    public abstract void setVipLevel(int vipLevel);

    public abstract int getLeftTicket();

    public abstract void setLeftTicket(int leftTicket);

    public abstract int getStoredLoginType();

    public abstract void setLeftMonthTicket(int leftMonthTicket);

    public abstract void setVipType(int vipType);

    public abstract void setSyncState(int syncState);

    public abstract int getVipType();

    public abstract void setRegisterType(int registerType);

    public abstract int getBalance();

    public abstract void setBalance(int balance);

    public abstract int getAccountLevel();

    public abstract void setAccountLevel(int accountLevel);

    public abstract void setDeviceType(int deviceType);

    public abstract String getVipEndTime();

    public abstract int getTicket();

    public abstract String getSecret();

    public abstract void setTicket(int ticket);

    public abstract int getPayType();

    public abstract void setPayType(int type);

    public abstract void setExpireTime(long expirTime);

    public abstract long getExpireTime();

    public abstract void setRefreshTime(long time);

    public abstract long getRefreshTimeValue();

    public abstract void setVipAutoPay(boolean vipAutoPay);

    public abstract void setSyncEnabled(boolean isSync);

    public abstract void setVip(boolean vip);

    public abstract boolean isVip();

    public abstract String getOpenId();

    public abstract String getYwKey();

    public abstract boolean isVipAutoPay();

    public abstract void setSessionKey(String sesssionKey);

    /**
     * payToken is the only field of this class that LoginUserBean writes to and reads from a
     * Parcel. The others arrive at an unparceled bean with their defaults.
     */
    public String payToken;
    public int accountType = 0;
    public int platformId = 0;
    public int authLevel = 0;
    public int loginType = 0;
    public int riskLevel = 0;
    public int deviceType = 0;
    public int vipRank = 0;
    public int bindState = 0;
    public String deviceId = "";
    public int sourceId = 0;
    public String sourceName = "";
    public boolean rememberMe = false;
    public boolean autoLogin = false;
    public int channelId = 0;
    public String sessionKey = null;
    /**
     * LoginUserImpl.getSecret returns this value, so it stays null until some code assigns it.
     */
    public String refreshKey = null;
    /**
     * payType, refreshTime and expireTime back LoginUserImpl's matching getters and setters, and
     * getRefreshTimeValue reads refreshTime. Each instance keeps its own copy.
     */
    public int payType = 0;
    public long refreshTime = 0;
    public long expireTime = 0;
}
