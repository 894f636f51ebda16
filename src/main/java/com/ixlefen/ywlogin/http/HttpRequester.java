/*
 * Synchronous contract: sends the values to a URL and returns the result.
 */
package com.ixlefen.ywlogin.http;

import android.content.ContentValues;

public interface HttpRequester {
    HttpResult request(String url, ContentValues values);
}
