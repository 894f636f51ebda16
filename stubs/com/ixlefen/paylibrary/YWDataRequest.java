// Stand-in for the vendor pay SDK core (com.ixlefen.paylibrary): the state of one pay request.
package com.ixlefen.paylibrary;

import android.app.Activity;

import com.ixlefen.paylibrary.channel.YWPayBaseChannel;

public class YWDataRequest {
    private Activity activity;
    private YWPayCallback callback;
    private YWLinkCallback linkCallback;
    private YWPayBaseChannel payChannel;
    private int ywEnv;
    private long waitProductTime;
    private boolean sendProductRequest;
    private int channelType;
    private int channelId;
    private int appId;
    private int areaId;
    private String userGuid;
    private String accessToken;
    private String ywKey;
    private String openId;
    private double amount;
    private int ywAmount;
    private String imei;
    private String source;
    private int productType;
    private int userType;
    private String deviceType;
    private String appVersion;
    private String contractType;
    private String extendInfo;
    private String tradeType;
    private volatile boolean cancel;
    private volatile boolean finished;

    public Activity getActivity() {
        return activity;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public YWPayCallback getCallback() {
        return callback;
    }

    public void setCallback(YWPayCallback callback) {
        this.callback = callback;
    }

    public YWLinkCallback getLinkCallback() {
        return linkCallback;
    }

    public void setLinkCallback(YWLinkCallback linkCallback) {
        this.linkCallback = linkCallback;
    }

    public YWPayBaseChannel getPayChannel() {
        return payChannel;
    }

    public void setPayChannel(YWPayBaseChannel payChannel) {
        this.payChannel = payChannel;
    }

    public void setYwEnv(int ywEnv) {
        this.ywEnv = ywEnv;
    }

    public void setWaitProductTime(long waitProductTime) {
        this.waitProductTime = waitProductTime;
    }

    public void setSendProductRequest(boolean sendProductRequest) {
        this.sendProductRequest = sendProductRequest;
    }

    public int getChannelType() {
        return channelType;
    }

    public void setChannelType(int channelType) {
        this.channelType = channelType;
    }

    public int getChannelId() {
        return channelId;
    }

    public void setChannelId(int channelId) {
        this.channelId = channelId;
    }

    public int getAppId() {
        return appId;
    }

    public void setAppId(int appId) {
        this.appId = appId;
    }

    public int getAreaId() {
        return areaId;
    }

    public void setAreaId(int areaId) {
        this.areaId = areaId;
    }

    public String getUserGuid() {
        return userGuid;
    }

    public void setUserGuid(String userGuid) {
        this.userGuid = userGuid;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getYwKey() {
        return ywKey;
    }

    public void setYwKey(String ywKey) {
        this.ywKey = ywKey;
    }

    public String getOpenId() {
        return openId;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public double getAmount() {
        return amount;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public int getYwAmount() {
        return ywAmount;
    }

    public void setYwAmount(int ywAmount) {
        this.ywAmount = ywAmount;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public int getProductType() {
        return productType;
    }

    public void setProductType(int productType) {
        this.productType = productType;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public void setContractType(String contractType) {
        this.contractType = contractType;
    }

    public String getExtendInfo() {
        return extendInfo;
    }

    public void setExtendInfo(String extendInfo) {
        this.extendInfo = extendInfo;
    }

    public String getTradeType() {
        return tradeType;
    }

    public void setTradeType(String tradeType) {
        this.tradeType = tradeType;
    }

    public boolean isCancel() {
        return cancel;
    }

    public void setCancel(boolean cancel) {
        this.cancel = cancel;
    }

    boolean isFinished() {
        return finished;
    }

    void setFinished(boolean finished) {
        this.finished = finished;
    }

    /**
     * The user left a waiting dialog: the request ends as cancelled.
     */
    public void handleUserCancel(String message) {
        YWPayManager.getInstance().handleResult(-13, message, this);
    }
}
