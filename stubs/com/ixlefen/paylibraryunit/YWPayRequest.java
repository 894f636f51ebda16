// Stand-in for the vendor pay SDK (com.ixlefen.paylibraryunit.YWPayRequest): the caller's pay parameters.
package com.ixlefen.paylibraryunit;

public class YWPayRequest {
    public int appId;
    public int areaId;
    public String openId;
    public String userGuid;
    public String accessToken;
    public String ywkey;
    public double amount;
    public int ywAmount;
    public String source;
    public int sdkSource;
    public int productType;
    public String appVersion;
    public int gearId;
    public int months;
    public int days;
    public String imei;
    public String deviceType;
    public String contractType;
}
