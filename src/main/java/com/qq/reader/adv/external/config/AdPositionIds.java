package com.qq.reader.adv.external.config;

/**
 * Position ids sent to the external ad server.
 */
public class AdPositionIds {
    // The splash slot; the cached splash ads use the same code.
    public static final String SPLASH = "104116";
}
