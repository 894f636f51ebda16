package com.qq.reader.pay.response;

/**
 * The order a pay response belongs to (PayResponseBase.getOrder). The pay server gives none of its
 * fields to the app yet, so nothing reads or fills one.
 */
public class PayOrder {
}
