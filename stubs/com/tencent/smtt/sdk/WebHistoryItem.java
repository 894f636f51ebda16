// Stand-in for the X5 web SDK's WebHistoryItem (com.tencent.smtt.sdk.WebHistoryItem): wraps android.webkit.WebHistoryItem.
package com.tencent.smtt.sdk;

public class WebHistoryItem {

    private final android.webkit.WebHistoryItem system;

    WebHistoryItem(android.webkit.WebHistoryItem system) {
        this.system = system;
    }

    public String getUrl() {
        return system.getUrl();
    }

    public String getOriginalUrl() {
        return system.getOriginalUrl();
    }
}
