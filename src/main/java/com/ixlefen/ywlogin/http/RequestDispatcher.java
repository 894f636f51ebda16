/*
 * Sends each request through a new OkHttpRequester, so callers depend only on the HttpRequester
 * contract.
 */
package com.ixlefen.ywlogin.http;

import android.content.ContentValues;

public class RequestDispatcher {
    private HttpRequester requester = new OkHttpRequester();

    public HttpResult request(String url, ContentValues parameters) {
        return requester.request(url, parameters);
    }

}
