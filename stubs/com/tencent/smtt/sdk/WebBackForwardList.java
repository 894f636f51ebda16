// Stand-in for the X5 web SDK's WebBackForwardList (com.tencent.smtt.sdk.WebBackForwardList): wraps android.webkit.WebBackForwardList.
package com.tencent.smtt.sdk;

public class WebBackForwardList {

    private final android.webkit.WebBackForwardList system;

    WebBackForwardList(android.webkit.WebBackForwardList system) {
        this.system = system;
    }

    /** Null when the list is empty. */
    public WebHistoryItem getCurrentItem() {
        android.webkit.WebHistoryItem item = system.getCurrentItem();
        return item == null ? null : new WebHistoryItem(item);
    }

    public int getCurrentIndex() {
        return system.getCurrentIndex();
    }

    public WebHistoryItem getItemAtIndex(int index) {
        android.webkit.WebHistoryItem item = system.getItemAtIndex(index);
        return item == null ? null : new WebHistoryItem(item);
    }
}
