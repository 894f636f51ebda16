package com.qq.reader.common.utils;

import com.qq.reader.qurl.JumpActivityParameter;
import android.app.Activity;
import android.os.Bundle;

import com.alibaba.android.arouter.launcher.ARouter;
import com.tencent.mars.xlog.Log;

/**
 * Opens the app's screens by route.
 */
public class JumpUtils {

    private static final String TAG = "JumpUtils";

    /**
     * Extras shared by the screens opened from a notification; none yet.
     */
    public static Bundle buildExtras() {
        return new Bundle();
    }

    /**
     * The user agreement. No web page screen is in this build, so the request is only logged.
     */
    public static void openFirstContract(Activity activity) {
        Log.i(TAG, "openFirstContract: no web page screen in this build");
    }

    /**
     * The privacy policy. No web page screen is in this build, so the request is only logged.
     */
    public static void openSecondContract(Activity activity) {
        Log.i(TAG, "openSecondContract: no web page screen in this build");
    }

    /**
     * The search screen, opened from a search box: from names the box ("2" the bookstore's), hint
     * is the text the box showed and advId the id of the ad that gave the hint ("" for none).
     */
    public static void navigateSearch(Activity activity, String from, String hint, String advId) {
        Bundle bundle = new Bundle();
        bundle.putString("from", from);
        bundle.putString("searchhint", hint);
        bundle.putString("advid", advId);
        ARouter.getInstance().build("/bookStore/searchTool").with(bundle).navigation(activity);
    }

    /**
     * The search screen, opened from a search button (no box, so no hint).
     */
    public static void toSearch(Activity activity) {
        ARouter.getInstance().build("/bookStore/searchTool").navigation(activity);
    }

    /**
     * The user's online (cloud) book list, to import from.
     */
    public static void goOnlineImport(Activity activity, int requestCode) {
        ARouter.getInstance().build("/bookStore/cloudBookList").navigation(activity, requestCode);
    }

    /**
     * From the reader's "read it online" tip over an imported book: the bookstore's list page
     * with the tip's cards ("card_list_data") and the chapter being read ("current_chapter").
     */
    public static void goImportReading(Activity activity, Bundle bundle) {
        ARouter.getInstance().build("/bookStore/twoLevel").with(bundle).navigation(activity);
    }

    /**
     * Import of a book file from the device.
     */
    public static void goLocalImport(Activity activity, int requestCode) {
        ARouter.getInstance().build("/reader/localImport").navigation(activity, requestCode);
    }

    // ---- screens opened from the profile tab ----

    private static void navigate(String path, Activity activity, com.qq.reader.qurl.JumpActivityParameter parameter) {
        com.alibaba.android.arouter.facade.Postcard postcard = ARouter.getInstance().build(path);
        int requestCode = -1;
        if (parameter != null) {
            postcard.with(parameter.getExtras());
            requestCode = parameter.getRequestCode();
        }
        if (requestCode != -1) {
            postcard.navigation(activity, requestCode);
        } else {
            postcard.navigation(activity);
        }
    }

    /**
     * A web page in the app's browser screen; url may be relative to the app's web host.
     */
    public static void openUrl(Activity activity, String url) {
        Bundle bundle = new Bundle();
        bundle.putString("com.qq.reader.WebContent", url);
        ARouter.getInstance().build("/webpage/webbrower").with(bundle).navigation(activity);
    }

    /**
     * A web page in the app's browser screen, with the page's url ("com.qq.reader.WebContent")
     * and any other extras already in bundle.
     */
    public static void openPage(Activity activity, Bundle bundle) {
        ARouter.getInstance().build("/webpage/webbrower").with(bundle).navigation(activity);
    }

    /**
     * Checks for a new version of the app and offers it (the update dialog).
     */
    public static void jumpToUpdate(Activity activity) {
        com.qq.reader.common.upgrade.UpgradeManager.getInstance().checkUpdate(activity);
    }

    /**
     * The account center of the logged-in user.
     */
    public static void openAccountCenter(Activity activity) {
        navigate("/profile/account", activity, null);
    }

    /**
     * The account screen with the given jump parameter; from names the entry that opened it.
     */
    public static void openWithParameter(Activity activity, com.qq.reader.qurl.JumpActivityParameter parameter, String from) {
        if (from != null) {
            if (parameter == null) {
                parameter = new com.qq.reader.qurl.JumpActivityParameter();
            }
            parameter.getExtras().putString("from", from);
        }
        navigate("/profile/account", activity, parameter);
    }

    /**
     * The activity area page; hasNew 1 when the area had news (its dot was shown).
     */
    public static void openActivityArea(boolean newTask, Activity activity, int hasNew) {
        Bundle bundle = new Bundle();
        bundle.putString("com.qq.reader.WebContent", UrlConstants.ACTIVITY_SERVER_URL + "area.html?new=" + hasNew);
        com.alibaba.android.arouter.facade.Postcard postcard = ARouter.getInstance().build("/webpage/webbrower").with(bundle);
        if (newTask) {
            postcard.withFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        postcard.navigation(activity);
    }

    public static void openMessageCenter(boolean fromProfile, Activity activity) {
        ARouter.getInstance().build("/profile/message").withBoolean("fromProfile", fromProfile).navigation(activity);
    }

    /**
     * The reader's level page.
     */
    public static void toReaderProfile(Activity activity) {
        navigate("/profile/level", activity, null);
    }

    /**
     * The daily task page.
     */
    public static void toDefaultPage(Activity activity, com.qq.reader.qurl.JumpActivityParameter parameter, String from) {
        Bundle bundle = new Bundle();
        bundle.putString("com.qq.reader.WebContent", UrlConstants.ACTIVITY_SERVER_URL + "dailytask.html");
        if (from != null) {
            bundle.putString("from", from);
        }
        if (parameter == null) {
            parameter = new com.qq.reader.qurl.JumpActivityParameter();
        }
        parameter.getExtras().putAll(bundle);
        navigate("/webpage/webbrower", activity, parameter);
    }

    /**
     * The VIP (monthly) page.
     */
    public static void toDefaultJump(Activity activity, com.qq.reader.qurl.JumpActivityParameter parameter, String from) {
        if (from != null && from.length() > 0) {
            if (parameter == null) {
                parameter = new com.qq.reader.qurl.JumpActivityParameter();
            }
            parameter.getExtras().putString("from", from);
        }
        navigate("/pay/charge/month", activity, parameter);
    }

    /**
     * A user's page.
     */
    public static void toUserCenter(Activity activity, String userId, com.qq.reader.qurl.JumpActivityParameter parameter) {
        if (parameter == null) {
            parameter = new com.qq.reader.qurl.JumpActivityParameter();
        }
        parameter.getExtras().putString("userId", userId);
        navigate("/bookStore/userCenter", activity, parameter);
    }

    /**
     * The book-coin charge page for the logged-in account.
     */
    public static void toRecharge(Activity activity, String chargeParam, String account, String token,
                                  com.qq.reader.qurl.JumpActivityParameter parameter) {
        if (parameter == null) {
            parameter = new com.qq.reader.qurl.JumpActivityParameter();
        }
        Bundle extras = parameter.getExtras();
        extras.putString("chargeParam", chargeParam);
        extras.putString("account", account);
        extras.putString("token", token);
        navigate("/pay/charge/coin", activity, parameter);
    }

    /**
     * Opens what the parameter's qurl names; nothing without one.
     */
    public static void jumpWithParameter(Activity activity, com.qq.reader.qurl.JumpActivityParameter parameter) {
        if (parameter != null && parameter.getQurl() != null && parameter.getQurl().length() > 0) {
            com.qq.reader.qurl.QUrlHelper.openQurl(activity, parameter.getQurl());
        } else {
            Log.i(TAG, "jumpWithParameter: no qurl");
        }
    }

    /**
     * The audio book player for the audio book mediaBookId, with the parameter's extras when given.
     */
    public static void jump(android.content.Context context, long mediaBookId, JumpActivityParameter parameter) {
        com.alibaba.android.arouter.facade.Postcard postcard = ARouter.getInstance().build("/ting/player")
                .withLong("mediaBookId", mediaBookId);
        if (parameter != null) {
            postcard.with(parameter.getExtras());
        }
        postcard.navigation(context);
    }

    /**
     * The login screen, where the user picks how to log in.
     */
    public static void toLogin(Activity activity) {
        ARouter.getInstance().build("/login/choose").navigation(activity);
    }

    /**
     * The books of a bookstore column (an action): its id and tag name the column, title heads
     * the page.
     */
    public static void jumpToAction(Activity activity, String title, String actionId, String actionTag,
                                    JumpActivityParameter parameter) {
        Bundle bundle = new Bundle();
        bundle.putString("KEY_JUMP_PAGENAME", "classicboard_detail");
        bundle.putString("KEY_ACTIONID", actionId);
        bundle.putString("KEY_ACTIONTAG", actionTag);
        bundle.putString("LOCAL_STORE_IN_TITLE", title);
        ARouter.getInstance().build("/bookStore/twoLevel").with(bundle).navigation(activity);
    }

    /**
     * A book's detail page; extras go along with the book id. from and parameter are not used by
     * the page.
     */
    public static void goToBookDetail(Activity activity, String bid, String from, Bundle extras,
                                      JumpActivityParameter parameter) {
        long bookId;
        try {
            bookId = Long.parseLong(bid);
        } catch (NumberFormatException e) {
            Log.w(TAG, "goToBookDetail: bad book id " + bid);
            return;
        }
        Bundle bundle = extras != null ? new Bundle(extras) : new Bundle();
        bundle.putString("KEY_JUMP_PAGENAME", "DetailPage");
        bundle.putLong("URL_BUILD_PERE_BOOK_ID", bookId);
        ARouter.getInstance().build("/bookStore/bookDetail").with(bundle).navigation(activity);
    }

    /**
     * The user's account: balance, coupons and VIP.
     */
    public static void goToAccount(Activity activity, JumpActivityParameter parameter) {
        ARouter.getInstance().build("/profile/account").navigation(activity);
    }

    /**
     * The coupons, which the account page lists.
     */
    public static void goToCouponPage(boolean fromReader, Activity activity, int tab) {
        goToAccount(activity, null);
    }

    /**
     * The user's level and growth points.
     */
    public static void goToGrowthPage(Activity activity, int tab, JumpActivityParameter parameter) {
        ARouter.getInstance().build("/profile/level").navigation(activity);
    }

    /**
     * A rank's books: the rank is a bookstore column named by its action id and tag, title heads
     * the page; from names the entry that opened it.
     */
    public static void goRankList(Activity activity, String title, String actionId, String actionTag,
                                  String from, JumpActivityParameter parameter) {
        jumpToAction(activity, title, actionId, actionTag, parameter);
    }

    /**
     * The editors' recommendations (native page "editorrecommend").
     */
    public static void goEditorRecommend(Activity activity, JumpActivityParameter parameter) {
        openNativePage(activity, "editorrecommend", parameter);
    }

    /**
     * The recommended books (native page "bookrecommend").
     */
    public static void goRecommendPage(Activity activity, JumpActivityParameter parameter) {
        openNativePage(activity, "bookrecommend", parameter);
    }

    /**
     * The native page named by the parameter's "type" arg; the other args go along as extras.
     * The exclusive recommendations have a screen of their own.
     */
    public static void goNativePage(Activity activity, JumpActivityParameter parameter) {
        java.util.Map<String, String> args = parameter.getArgs();
        String type = args == null ? null : args.get("type");
        if ("exclusiverecommend".equals(type)) {
            navigate("/bookStore/exclusiverecommedn", activity, parameter);
            return;
        }
        openNativePage(activity, type, parameter);
    }

    private static void openNativePage(Activity activity, String pageName, JumpActivityParameter parameter) {
        Bundle bundle = new Bundle();
        if (parameter != null) {
            bundle.putAll(parameter.getExtras());
            if (parameter.getArgs() != null) {
                for (java.util.Map.Entry<String, String> e : parameter.getArgs().entrySet()) {
                    bundle.putString(e.getKey(), e.getValue());
                }
            }
        }
        bundle.putString("KEY_JUMP_PAGENAME", pageName);
        ARouter.getInstance().build("/bookStore/twoLevel").with(bundle).navigation(activity);
    }
}
