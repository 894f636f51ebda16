package com.qq.reader.qurl;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;

/**
 * In-app links ("qurl"): unitecofree://host/path?query. The path names the screen's route.
 */
public class QUrlHelper {

    public static final String QURL_SCHEME = "unitecofree";

    public static boolean isQUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        return QURL_SCHEME.equals(Uri.parse(url).getScheme());
    }

    /**
     * Opens the screen routed under the qurl's path; the query goes along as extras. An unknown
     * route is reported by the router.
     */
    public static void openQurl(Activity activity, String url) {
        openQurl(activity, url, new JumpActivityParameter());
    }

    /**
     * Same, with the jump's extras along and its request code (-1: no result wanted).
     */
    public static void openQurl(Activity activity, String url, JumpActivityParameter parameter) {
        if (!isQUrl(url)) {
            return;
        }
        Uri uri = Uri.parse(url);
        Postcard postcard = ARouter.getInstance().build(uri).with(parameter.getExtras());
        for (String name : uri.getQueryParameterNames()) {
            postcard.withString(name, uri.getQueryParameter(name));
        }
        postcard.navigation(activity, parameter.getRequestCode());
    }

    public static void handleQUrl(Activity activity, String url) {
        openQurl(activity, url);
    }
}
