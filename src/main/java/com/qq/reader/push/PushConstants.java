/*
 * Shared mutable push flags and string keys; PushManager resets both flags on register and sets
 * tokenUploaded on uploadToken.
 */
package com.qq.reader.push;

/**
 * 推送常量
 */
public class PushConstants {

    public static boolean tokenUploaded = false;
    public static boolean pushRegistered = false;
    public static String tokenAction = "com.qq.reader.upload.pushToken";
    public static String tokenKey = "push_token";
    public static String xgXiaomiRoute = "XG_OR_XIAOMI_THROUGH";
    public static String xiaomiArrived = "XIAOMI_ARRIVED";
    public static String xiaomiClicked = "XIAOMI_CLICKED";
}
