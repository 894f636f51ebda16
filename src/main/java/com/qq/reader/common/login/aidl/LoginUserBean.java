/*
 * Carries a login user's core values through an Android Parcel, so a LoginUser can be rebuilt from
 * parceled data. The CREATOR calls the Parcel constructor, which fills the fields, and
 * writeToParcel writes them back in the same order. Getters return the parceled fields, while
 * getters for values that are not parceled return fixed defaults (0, false or null). Nothing but
 * the constructor assigns the fields, so a bean keeps the values it was unparceled with.
 */
package com.qq.reader.common.login.aidl;

import android.os.Parcel;
import android.os.Parcelable;

import com.qq.reader.common.login.model.LoginUser;

public class LoginUserBean extends LoginUser implements Parcelable {
    /**
     * These fields are assigned only in the Parcel constructor. Every setter override in this
     * class leaves them unchanged, so calling setNickname, setBalance or setAccessToken on a bean
     * has no visible effect.
     */
    private String accessToken;
    private String uin;
    private String nickname;
    private String avatarUrl;
    private String openId;
    private int balance;
    private int ticket;
    private int storedLoginType;
    private String ywKey;
    private String payToken2;

    /**
     * Reads fields in exactly the order writeToParcel writes them: five strings, three ints, then
     * ywKey, payToken2 and the inherited payToken. Reordering or retyping one side without the
     * other shifts every later field.
     */
    protected LoginUserBean(Parcel in) {
        this.accessToken = in.readString();
        this.uin = in.readString();
        this.nickname = in.readString();
        this.avatarUrl = in.readString();
        this.openId = in.readString();
        this.balance = in.readInt();
        this.ticket = in.readInt();
        this.storedLoginType = in.readInt();
        this.ywKey = in.readString();
        this.payToken2 = in.readString();
        this.payToken = in.readString();
    }

    @Override
    public String getAccessToken() {
        return accessToken;
    }

    @Override
    public String getNickname() {
        return nickname;
    }

    @Override
    public void setUserId(String userId) {

    }

    @Override
    public String getAvatarUrl() {
        return avatarUrl;
    }

    @Override
    public void setNickname(String nickName) {

    }

    /**
     * Left-month tickets are not parceled, so this returns 0 whatever the sender held. Only
     * getTicket reflects the parceled ticket count.
     */
    @Override
    public int getLeftMonthTicket() {
        return 0;
    }

    @Override
    public int getBalance() {
        return balance;
    }

    @Override
    public void setTicket(int ticket) {

    }

    @Override
    public int getAccountLevel() {
        return 0;
    }

    @Override
    public void setAccountLevel(int accountLevel) {

    }

    @Override
    public String getVipEndTime() {
        return null;
    }

    @Override
    public String getUin() {
        return uin;
    }

    @Override
    public void setAvatarUrl(String avatarUrl) {

    }

    /**
     * VIP state is not part of the parcel, so a bean always reports non-VIP, whatever the source
     * user's state.
     */
    @Override
    public boolean isVip() {
        return false;
    }

    @Override
    public void setVip(boolean vip) {

    }

    @Override
    public void setVipAutoPay(boolean vipAutoPay) {

    }

    @Override
    public int getStoredLoginType() {
        return storedLoginType;
    }

    @Override
    public void setLeftTicket(int leftTicket) {

    }

    @Override
    public void setVipType(int vipType) {

    }

    @Override
    public void setExpireTime(long expirTime) {

    }

    @Override
    public int getPayType() {
        return 0;
    }

    @Override
    public void setVipLevel(int vipLevel) {

    }

    @Override
    public long getExpireTime() {
        return 0;
    }

    @Override
    public int getLeftTicket() {
        return 0;
    }

    @Override
    public int getVipType() {
        return 0;
    }

    @Override
    public long getRefreshTimeValue() {
        return 0;
    }

    @Override
    public int getVipLevel() {
        return 0;
    }

    @Override
    public void setPayType(int type) {

    }

    @Override
    public void setRegisterType(int type) {

    }

    @Override
    public int getTicket() {
        return ticket;
    }

    @Override
    public void setBalance(int balance) {

    }

    @Override
    public void setSyncEnabled(boolean syncEnabled) {

    }

    @Override
    public void setSyncState(int syncState) {

    }

    /**
     * Returning 0 declares that the parcel holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void setRefreshTime(long time) {

    }

    @Override
    public boolean isVipAutoPay() {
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
    public String getOpenId() {
        return this.openId;
    }

    @Override
    public String getYwKey() {
        return this.ywKey;
    }

    @Override
    public void setLeftMonthTicket(int leftMonthTicket) {

    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This must mirror the constructor's read order exactly. The flags argument is not
        // consulted, so every write context produces the same layout.
        dest.writeString(this.accessToken);
        dest.writeString(this.uin);
        dest.writeString(this.nickname);
        dest.writeString(this.avatarUrl);
        dest.writeString(this.openId);
        dest.writeInt(this.balance);
        dest.writeInt(this.ticket);
        dest.writeInt(this.storedLoginType);
        dest.writeString(this.ywKey);
        dest.writeString(this.payToken2);
        dest.writeString(this.payToken);
    }

    /**
     * Android finds this creator through the static field named CREATOR, so renaming it breaks
     * unparceling. newArray returns an array of nulls that the caller fills.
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
