package com.qq.reader.module.bookstore.qnative;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.android.arouter.launcher.ARouter;
import com.qq.reader.common.utils.UrlConstants;
import com.qq.reader.module.bookstore.qnative.host.BookstoreCardHost;

/**
 * The server request of a native page: a path under a server root, followed by the page's own
 * arguments from its Bundle (the action id and tag of a column, the page stamp of a list).
 */
public class BaseAction {

    protected Bundle bundle;

    public BaseAction(Bundle bundle) {
        this.bundle = bundle != null ? bundle : new Bundle();
    }

    public Bundle getBundle() {
        return bundle;
    }

    /** The URL of path under the main server. */
    public String buildUrl(String path) {
        return buildUrl(UrlConstants.SERVER_URL, path);
    }

    /** The URL of path (which may already hold a query) under base, with the page's arguments. */
    public String buildUrl(String base, String path) {
        StringBuilder url = new StringBuilder(base).append(path);
        appendParam(url, "actionId", bundle.getString("KEY_ACTIONID"));
        appendParam(url, "actionTag", bundle.getString("KEY_ACTIONTAG"));
        appendParam(url, "pagestamp", bundle.getString("KEY_PAGESTAMP"));
        return url.toString();
    }

    private static void appendParam(StringBuilder url, String name, String value) {
        if (TextUtils.isEmpty(value)) {
            return;
        }
        char last = url.charAt(url.length() - 1);
        if (url.indexOf("?") < 0) {
            url.append('?');
        } else if (last != '?' && last != '&') {
            url.append('&');
        }
        url.append(name).append('=').append(Uri.encode(value));
    }

    /**
     * A tap on what the action belongs to: opens the native page its Bundle names
     * (KEY_JUMP_PAGENAME) on a second-level screen.
     */
    public void handleEvent(BookstoreCardHost host) {
        if (host == null || host.getActivity() == null || TextUtils.isEmpty(bundle.getString("KEY_JUMP_PAGENAME"))) {
            return;
        }
        ARouter.getInstance().build("/bookStore/twoLevel").with(new Bundle(bundle)).navigation(host.getActivity());
    }
}
