/*
 * A one-method callback that hands a single String to its implementer.
 */
package com.qq.reader.view.web;

public interface UrlCallback {
    void onUrl(String str);
}
