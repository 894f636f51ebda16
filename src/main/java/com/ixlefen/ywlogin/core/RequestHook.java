/*
 * Lets the app change each request before it is built and receive the server-minus-device clock
 * offset.
 */
package com.ixlefen.ywlogin.core;

import android.content.ContentValues;

import okhttp3.Request;

public interface RequestHook {
    void onRequest(boolean post, Request.Builder builder, String url, ContentValues parameters);
    void onServerTime(long offsetTime);
}
