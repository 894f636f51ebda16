/*
 * No-op hooks for HttpTask's stages; subclasses override only what they need.
 */
package com.ixlefen.ywlogin.http;

public class RequestCallback {
    public void onStart() {
    }

    public void onFailure(HttpResult result) {
    }

    public void onPrepare() {
    }

    public void onBackgroundSuccess(HttpResult result) {
    }

    public void onSuccess(HttpResult result) {
    }
}
