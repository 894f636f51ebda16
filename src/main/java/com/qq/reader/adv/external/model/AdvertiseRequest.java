/*
 * Holds the device, app, network and accepted-ad fields of one request for an ad position;
 * GetExternalAdvTask serializes the whole object as its request body.
 */
package com.qq.reader.adv.external.model;

/**
 * Body of an external ad request, sent as JSON.
 */
public class AdvertiseRequest {
    public String positionId;
    public String deviceBrand;
    public String deviceModel;
    public String osVersion;
    public String resolution;
    public String imei;
    public String androidId;
    public String deviceIdType;
    public String appName;
    public String appVersion;
    public String packageName;
    public String net;
    public String mnc;
    public String userAgent;
    public String mimes;
    public int ppi;
    public float density;
    public String layout;
    /**
     * Boxed, unlike ppi and density, so they can be left null.
     */
    public Integer acceptWidth;
    public Integer acceptHeight;
}
