/*
 * Opens other screens of the app from a calling Activity through static helpers that hold no
 * state, so each call stands alone. Most helpers build an explicit Intent, add extras or flags,
 * and call startActivity or startActivityForResult on the caller. The rest hand off to JumpUtils,
 * JSPay, ReaderJumper or UpgradeManager instead. Every intent-building helper except
 * openNotificationManage calls DisplaySize.setDisplaySize with the same animation pair just before
 * starting the screen. A few also clear red dots or a settings flag along the way.
 */
package com.qq.reader.activity.mine;

import android.app.Activity;
import android.content.Intent;

import com.dravovel.nyb.R;
import com.qq.reader.ReaderApplication;
import com.qq.reader.activity.AboutActivity;
import com.qq.reader.activity.NotificationManageActivity;
import com.qq.reader.activity.OneBookNoteActivity;
import com.qq.reader.activity.OnlineHistoryActivity;
import com.qq.reader.activity.ProfileAccountActivity;
import com.qq.reader.activity.ProfileAssetsActivity;
import com.qq.reader.activity.ProfileSettingActivity;
import com.qq.reader.activity.ReaderBaseActivity;
import com.qq.reader.activity.WebBrowserForContents;
import com.qq.reader.common.config.AppConfig;
import com.qq.reader.common.login.LoginManager;
import com.qq.reader.common.utils.DisplaySize;
import com.qq.reader.common.utils.JumpUtils;
import com.qq.reader.common.utils.ReaderJumper;
import com.qq.reader.common.utils.ReddotManager;
import com.qq.reader.common.utils.ResourceUtil;
import com.qq.reader.common.utils.BrandChecker;
import com.qq.reader.common.utils.UrlConstants;
import com.qq.reader.common.upgrade.UpgradeManager;
import com.qq.reader.common.web.js.v1.JSPay;
import com.qq.reader.config.ChannelHelper;
import com.qq.reader.config.FeatureFlags;
import com.qq.reader.module.bookstore.qnative.activity.NativeBookStoreTwoLevelActivity;
import com.qq.reader.module.feed.mypreference.MyReadingGeneActivity;
import com.qq.reader.qurl.JumpActivityParameter;

public class MineJumpHelper {
    /**
     * activity must be non-null because startActivity is called on it directly, and unlike most
     * helpers below this one has no null check.
     */
    public static void openAbout(Activity activity) {
        Intent intent = new Intent();
        intent.setClass(activity, AboutActivity.class);
        // Called just before startActivity with the slide_in_right and slide_out_left pair, the
        // same pair used by every other helper that calls it.
        DisplaySize.setDisplaySize(R.anim.slide_in_right, R.anim.slide_out_left);
        activity.startActivity(intent);
    }

    public static void openOnlineHistory(Activity activity) {
        // The cast runs before the null check. A null activity skips the jump, but an Activity
        // that is not a ReaderBaseActivity throws ClassCastException here, and the same pattern
        // repeats in the helpers below.
        ReaderBaseActivity mainTabActivity = (ReaderBaseActivity) activity;
        if (mainTabActivity != null) {
            Intent intent2 = new Intent();
            intent2.setClass(mainTabActivity, OnlineHistoryActivity.class);
            DisplaySize.setDisplaySize(R.anim.slide_in_right, R.anim.slide_out_left);
            mainTabActivity.startActivity(intent2);
        }
    }

    public static void openMyFocus(Activity activity) {
        ReaderBaseActivity mainTabActivity = (ReaderBaseActivity) activity;
        if (mainTabActivity != null) {
            Intent intent2 = new Intent();
            // KEY_JUMP_PAGENAME tells the two-level store screen which page to show, and its title
            // comes from the profile_my_collection string.
            intent2.putExtra("KEY_JUMP_PAGENAME", "myfocus");
            intent2.putExtra("LOCAL_STORE_IN_TITLE", ResourceUtil.getString(R.string.profile_my_collection));
            // The background colour resource extra is only added when the voice feature flag is
            // on; otherwise the intent carries no such extra.
            if (FeatureFlags.voiceEnabled) {
                intent2.putExtra("NATIVE_BG_COLOR_Resource", R.color.concept_divider_bg);
            }
            intent2.setClass(mainTabActivity, NativeBookStoreTwoLevelActivity.class);
            DisplaySize.setDisplaySize(R.anim.slide_in_right, R.anim.slide_out_left);
            mainTabActivity.startActivity(intent2);
        }
    }

    public static void openReadingGene(Activity activity) {
        ReaderBaseActivity mainTabActivity = (ReaderBaseActivity) activity;
        if (mainTabActivity != null) {
            Intent intent2 = new Intent();
            intent2.setClass(mainTabActivity, MyReadingGeneActivity.class);
            DisplaySize.setDisplaySize(R.anim.slide_in_right, R.anim.slide_out_left);
            mainTabActivity.startActivity(intent2);
        }
    }

    public static void openProfileSetting(Activity activity) {
        ReaderBaseActivity mainTabActivity = (ReaderBaseActivity) activity;
        if (mainTabActivity != null) {
            Intent intent2 = new Intent();
            intent2.setClass(mainTabActivity, ProfileSettingActivity.class);
            // If the target is already in the task, the activities above it are finished and it
            // comes to the top.
            intent2.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            DisplaySize.setDisplaySize(R.anim.slide_in_right, R.anim.slide_out_left);
            activity.startActivity(intent2);
        }
        // This call sits outside the null check, so the login red dot is cleared even when
        // activity is null and no settings screen opens.
        ReddotManager.clearLoginReddot();
    }

    public static void openReaderProfile(Activity activity) {
        ReaderBaseActivity mainTabActivity = (ReaderBaseActivity) activity;
        if (mainTabActivity != null) {
            JumpUtils.toReaderProfile(mainTabActivity);
        }
    }

    public static void openDefaultPage(Activity activity) {
        ReaderBaseActivity mainTabActivity = (ReaderBaseActivity) activity;
        if (mainTabActivity != null) {
            // Both the jump parameter and the trailing string are passed as null, whereas
            // openDefaultJump passes an empty string instead.
            JumpUtils.toDefaultPage((Activity) mainTabActivity, (JumpActivityParameter) null, (String) null);
        }
    }

    public static void openVip2(Activity activity) {
        ReaderBaseActivity mainTabActivity = (ReaderBaseActivity) activity;
        if (mainTabActivity != null) {
            // A fresh JSPay bound to the activity runs the VIP flow; openCharge below uses the
            // same approach but calls charge with an empty string.
            new JSPay(mainTabActivity).openVip();
        }
    }

    public static void openCharge(Activity activity) {
        ReaderBaseActivity mainTabActivity = (ReaderBaseActivity) activity;
        if (mainTabActivity != null) {
            new JSPay(mainTabActivity).charge("");
        }
    }

    public static void openContentsWeb(Activity activity) {
        ReaderBaseActivity mainTabActivity = (ReaderBaseActivity) activity;
        if (mainTabActivity != null) {
            Intent intent2 = new Intent();
            intent2.setClass(mainTabActivity, WebBrowserForContents.class);
            // The page address travels in the com.qq.reader.WebContent extra, the same key the
            // other web jumps use. setFlags replaces any earlier flags with CLEAR_TOP alone.
            intent2.putExtra("com.qq.reader.WebContent", UrlConstants.CONTENTS_WEB_URL);
            intent2.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            DisplaySize.setDisplaySize(R.anim.slide_in_right, R.anim.slide_out_left);
            // Request code 10004 lets the caller's onActivityResult tell this result apart from
            // openWebPage, which uses 10000.
            activity.startActivityForResult(intent2, 10004);
        }
    }

    public static void openDefaultJump(Activity activity) {
        ReaderBaseActivity mainTabActivity = (ReaderBaseActivity) activity;
        if (mainTabActivity != null) {
            JumpUtils.toDefaultJump((Activity) mainTabActivity, (JumpActivityParameter) null, "");
        }
    }

    public static void openAssets(Activity activity) {
        ReaderBaseActivity mainTabActivity = (ReaderBaseActivity) activity;
        if (mainTabActivity != null) {
            Intent intent2 = new Intent();
            intent2.setClass(mainTabActivity, ProfileAssetsActivity.class);
            // The relative page path is the same one openBuyPacks sends, but here it goes to
            // ProfileAssetsActivity instead of the web browser screen.
            intent2.putExtra("com.qq.reader.WebContent", "/mybuypacks.html");
            intent2.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            DisplaySize.setDisplaySize(R.anim.slide_in_right, R.anim.slide_out_left);
            activity.startActivity(intent2);
        }
    }

    public static void openBuyPacks(Activity activity) {
        // The buy-packs flag is cleared first and outside the null check, so it is reset even when
        // no screen opens.
        ChannelHelper.ReaderSettings.setBuyPacksFlag(ReaderApplication.getInstance(), false);
        ReaderBaseActivity mainTabActivity = (ReaderBaseActivity) activity;
        if (mainTabActivity != null) {
            Intent intent2 = new Intent();
            intent2.setClass(mainTabActivity, WebBrowserForContents.class);
            intent2.putExtra("com.qq.reader.WebContent", "/mybuypacks.html");
            intent2.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            DisplaySize.setDisplaySize(R.anim.slide_in_right, R.anim.slide_out_left);
            activity.startActivity(intent2);
        }
    }

    public static void openAccount(Activity activity) {
        ReaderBaseActivity mainTabActivity = (ReaderBaseActivity) activity;
        if (mainTabActivity != null) {
            Intent intent2 = new Intent();
            intent2.setClass(mainTabActivity, ProfileAccountActivity.class);
            DisplaySize.setDisplaySize(R.anim.slide_in_right, R.anim.slide_out_left);
            activity.startActivity(intent2);
        }
    }

    public static void openUserInfo(Activity activity) {
        ReaderBaseActivity mainTabActivity = (ReaderBaseActivity) activity;
        if (mainTabActivity != null) {
            // The user id of the current login is read at call time and passed to the user centre.
            JumpUtils.toUserCenter(mainTabActivity, LoginManager.getInstance().getUserId(), null);
        }
    }

    public static void openRecharge(Activity activity) {
        ReaderBaseActivity mainTabActivity = (ReaderBaseActivity) activity;
        if (mainTabActivity != null) {
            // The charge parameter, login account and login token are all read at call time, and
            // the last argument is null.
            JumpUtils.toRecharge(mainTabActivity, ChannelHelper.ReaderSettings.getChargeParam(mainTabActivity), LoginManager.getInstance().getLoginAccount(), LoginManager.getInstance().getLoginToken(),
                    null);
        }
    }

    public static void checkUpdate(Activity activity) {
        // All three red-dot updates happen before the silent upgrade check starts. The activity
        // dot is addressed by the check-update string's text, and the main tab dot by index 4.
        ReddotManager.clearMessageDot();
        ReddotManager.notifyActivityReddot(ReaderApplication.getInstance().getResources().getString(R.string.profile_check_update), false);
        ReddotManager.notifyMainTabReddot(4, false);
        UpgradeManager.getInstance().checkUpdateSilently(activity);
    }

    /**
     * There is no null check, so activity must be non-null. isNewTask only adds
     * FLAG_ACTIVITY_CLEAR_TOP, with addFlags keeping any flags already set. Request code 10000
     * comes back to the caller's onActivityResult.
     */
    public static void openWebPage(boolean isNewTask, Activity activity) {
        Intent intent2 = new Intent();
        intent2.setClass(activity, WebBrowserForContents.class);
        intent2.putExtra("com.qq.reader.WebContent", AppConfig.MINE_WEB_URL);
        if (isNewTask) {
            intent2.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }
        DisplaySize.setDisplaySize(R.anim.slide_in_right, R.anim.slide_out_left);
        activity.startActivityForResult(intent2, 10000);
    }

    public static void openJumpParameter(Activity activity, JumpActivityParameter jumpActivityParameter) {
        if (activity != null) {
            // Only activity is guarded; the parameter is passed on unchecked, null included.
            JumpUtils.jumpWithParameter(activity, jumpActivityParameter);
        }
    }

    public static void openNotificationManage(Activity activity) {
        if (activity != null) {
            Intent intent2 = new Intent();
            // DisplaySize is not called for this jump, unlike the other intent-building helpers in
            // this class.
            intent2.setClass(activity, NotificationManageActivity.class);
            activity.startActivity(intent2);
        }
    }

    public static void openHelp(Activity activity) {
        // When BrandChecker.isCofreeChannel() is true, the suggestion screen opens instead and the
        // web help intent is never built.
        if (BrandChecker.isCofreeChannel()) {
            ReaderJumper.getInstance().jumpToSuggest(activity, null);
            return;
        }
        Intent intent2 = new Intent();
        intent2.setClass(activity, WebBrowserForContents.class);
        // An existing instance is moved to the front instead of a new one being created.
        intent2.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        // Unlike the other web paths in this class, this page path has no leading slash.
        intent2.putExtra("com.qq.reader.WebContent", "helpIndex.html");
        DisplaySize.setDisplaySize(R.anim.slide_in_right, R.anim.slide_out_left);
        activity.startActivity(intent2);
    }

    public static void openNoteBook(Activity activity) {
        Intent intent2 = new Intent();
        intent2.setClass(activity, OneBookNoteActivity.class);
        // Uses the same reorder flag as openHelp, so an existing note screen is brought forward
        // rather than stacked again.
        intent2.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        DisplaySize.setDisplaySize(R.anim.slide_in_right, R.anim.slide_out_left);
        activity.startActivity(intent2);
    }
}
