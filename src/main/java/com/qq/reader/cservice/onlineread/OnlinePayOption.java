/*
 * Holds one static flag that OnlineProvider copies into auto-pay and auto-coupon settings.
 */
package com.qq.reader.cservice.onlineread;

public class OnlinePayOption {
    public static boolean autoPay = false;
}
