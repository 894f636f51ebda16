package com.qq.reader.common.login.aidl;

import android.os.Parcel;
import android.os.Parcelable;

import com.qq.reader.common.login.model.LoginUser;

/**
 * Parcelable snapshot of a login user. The setters are empty, so an instance keeps the values it
 * was read with. Getters for values not carried in the parcel return fixed defaults.
 */
public class LoginUserBean extends LoginUser implements Parcelable {
    private String accessToken;
    private String avatarUrl;
    private String userId;
    private String nickname;
    private String ywGuid;
    private int userLevel;
    private int vipLevel;
    private int accountStatus;
    private String openId;
    private String payToken2;

    /**
     * Reads fields in exactly the order writeToParcel writes them: five strings, three ints, then
     * openId, payToken2 and the inherited payToken. Reordering or retyping one side without the
     * other shifts every later field.
     */
    protected LoginUserBean(Parcel in) {
        this.accessToken = in.readString();
        this.avatarUrl = in.readString();
        this.userId = in.readString();
        this.nickname = in.readString();
        this.ywGuid = in.readString();
        this.userLevel = in.readInt();
        this.vipLevel = in.readInt();
        this.accountStatus = in.readInt();
        this.openId = in.readString();
        this.payToken2 = in.readString();
        // payToken is the public field inherited from LoginUser. It is carried last.
        this.payToken = in.readString();
    }

    @Override
    public String getAccessToken() {
        return accessToken;
    }

    @Override
    public String getUserId() {
        return userId;
    }

    @Override
    public void setUserId(String userId) {

    }

    @Override
    public String getNickname() {
        return nickname;
    }

    @Override
    public void setNickname(String nickName) {

    }

    @Override
    public int getStatusCode() {
        return 0;
    }

    @Override
    public int getUserLevel() {
        return userLevel;
    }

    @Override
    public void setUserLevel(int level) {

    }

    @Override
    public int getVipRank() {
        return 0;
    }

    @Override
    public void setVipLevel(int vipLevel) {

    }

    @Override
    public String getYwKey() {
        return null;
    }

    @Override
    public String getAvatarUrl() {
        return avatarUrl;
    }

    @Override
    public void setAvatarUrl(String avatarUrl) {

    }

    @Override
    public boolean isLoggedIn() {
        return false;
    }

    @Override
    public void setLoggedIn(boolean hasLogged) {

    }

    @Override
    public void setAutoRefresh(boolean autoRefresh) {

    }

    @Override
    public int getAccountStatus() {
        return accountStatus;
    }

    @Override
    public void setBindState(int bindState) {

    }

    @Override
    public void setAuthLevel(int authLevel) {

    }

    @Override
    public void setExpireTime(long expirTime) {

    }

    @Override
    public int getRetryCount() {
        return 0;
    }

    @Override
    public void setLoginType(int loginType) {

    }

    @Override
    public long getPayTokenValue() {
        return 0;
    }

    @Override
    public int getCredibility() {
        return 0;
    }

    @Override
    public int getRegisterType() {
        return 0;
    }

    @Override
    public long getRefreshTimeValue() {
        return 0;
    }

    @Override
    public int getLoginTypeValue() {
        return 0;
    }

    @Override
    public void setPayType(int type) {

    }

    @Override
    public void setRegisterType(int type) {

    }

    @Override
    public int getGender() {
        return vipLevel;
    }

    @Override
    public void setRiskLevel(int riskLevel) {

    }

    @Override
    public void setSyncEnabled(boolean syncEnabled) {

    }

    @Override
    public void setSyncState(int syncState) {

    }

    /**
     * Nothing here writes file descriptors, so this returns 0.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void setRefreshTime(long time) {

    }

    @Override
    public boolean isSessionValid() {
        return false;
    }

    @Override
    public void setSessionKey(String key) {

    }

    @Override
    public void setDeviceType(int deviceType) {

    }

    @Override
    public String getSecret() {
        return null;
    }

    @Override
    public void setAccessToken(String accessToken) {

    }

    @Override
    public String getYwGuid() {
        return this.ywGuid;
    }

    @Override
    public String getOpenId() {
        return this.openId;
    }

    @Override
    public void setPlatformId(int platformId) {

    }

    /**
     * Must stay in step with the Parcel constructor. Other inherited public fields, such as
     * accountType or sessionKey, are not written, so they arrive at their defaults.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.accessToken);
        dest.writeString(this.avatarUrl);
        dest.writeString(this.userId);
        dest.writeString(this.nickname);
        dest.writeString(this.ywGuid);
        dest.writeInt(this.userLevel);
        dest.writeInt(this.vipLevel);
        dest.writeInt(this.accountStatus);
        dest.writeString(this.openId);
        dest.writeString(this.payToken2);
        dest.writeString(this.payToken);
    }

    /**
     * Parcelable looks this field up by the exact name CREATOR. Renaming it breaks unparceling.
     */
    public static final Parcelable.Creator<LoginUserBean> CREATOR = new Parcelable.Creator<LoginUserBean>() {
        @Override
        public LoginUserBean[] newArray(int size) {
            return new LoginUserBean[size];
        }

        @Override
        public LoginUserBean createFromParcel(Parcel in) {
            return new LoginUserBean(in);
        }
    };
}
