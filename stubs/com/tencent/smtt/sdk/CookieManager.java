// Stand-in for the X5 web SDK's CookieManager (com.tencent.smtt.sdk.CookieManager): forwards to android.webkit.CookieManager.
package com.tencent.smtt.sdk;

public class CookieManager {

    private static CookieManager instance;

    public static synchronized CookieManager getInstance() {
        if (instance == null) {
            instance = new CookieManager();
        }
        return instance;
    }

    private android.webkit.CookieManager system() {
        return android.webkit.CookieManager.getInstance();
    }

    public void setCookie(String url, String value) {
        system().setCookie(url, value);
    }

    public String getCookie(String url) {
        return system().getCookie(url);
    }

    public void removeAllCookie() {
        system().removeAllCookies(null);
    }
}
