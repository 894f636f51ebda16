/*
 * Maps an integer dialog id to an alert dialog for the reading page, built through
 * AlertDialogWrapper.Builder from platform or app icons and string resources. createDialog is the
 * only entry point. It is static and keeps no state. The Bundle argument is never read, so a given
 * id always yields a dialog with the same icon, title and message. An id that matches no case
 * produces null.
 */
package com.qq.reader.module.readpage;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.dravovel.nyb.R;
import com.qq.reader.view.AlertDialogInterface;
import com.qq.reader.view.AlertDialogWrapper;
import com.tencent.mars.xlog.Log;

public class ReadDialogFactory {
    /**
     * mContext goes to every builder and, for id 309, to the layout inflater; no branch reads
     * mDialogArgs.
     */
    public static AlertDialogInterface createDialog(Context mContext, int mDialogID,
                                                    Bundle mDialogArgs) {
        // Stays null unless a case below assigns it, and that null is what the caller gets back
        // for an unknown id.
        AlertDialogInterface ret = null;

        Log.d("testGuide", "createDialog id = " + mDialogID);
        switch (mDialogID) {
            // Icon and title only, with no message; 301 below builds the same dialog plus a
            // message line.
            case 300:
                ret = new AlertDialogWrapper.Builder(mContext)
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .setTitle(R.string.dialog_vip)
                        .create();
                break;
            case 301:
                ret = new AlertDialogWrapper.Builder(mContext)
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .setTitle(R.string.dialog_vip)
                        .setMessage(R.string.dialog_online_need_login_vip)
                        .create();
                break;
            // Same icon and title as 500, 501 and 502, so these four ids give the same dialog.
            case 303:
                ret = new AlertDialogWrapper.Builder(mContext)
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .setTitle(R.string.dialog_readfailed_title)
                        .create();
                break;
            // Both ids share one dialog that has a message but no title.
            case 304:
            case 305:
                ret = new AlertDialogWrapper.Builder(mContext)
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .setMessage(R.string.history_to_shelf)
                        .create();
                break;
            // Uses the same title and message resources as 604.
            case 306:
                ret = new AlertDialogWrapper.Builder(mContext)
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .setTitle(R.string.dialog_identify_no_login_title)
                        .setMessage(R.string.dialog_identify_no_login_msg)
                        .create();
                break;
            case 307:
                ret = new AlertDialogWrapper.Builder(mContext)
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .setTitle(R.string.dialog_drm_font_download_title)
                        .create();
                break;
            // Besides 805, this is the only id that calls setDialogType(2); what type 2 changes is
            // decided inside AlertDialogWrapper.
            case 308:
                ret = new AlertDialogWrapper.Builder(mContext)
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .setDialogType(2)
                        .setTitle(R.string.dialog_shut_down_autopay)
                        .create();
                break;
            // The only case with a custom content view. The layout is inflated with a null parent,
            // so its root layout params are not resolved against any container. No icon or title
            // is set.
            case 309:
                LayoutInflater mlayout = LayoutInflater.from(mContext);
                View mnullView = mlayout.inflate(R.layout.readerpage_new_user_guide_addtoshelf, null);
                ret = new AlertDialogWrapper.Builder(mContext)
                        .setView(mnullView)
                        .create();
                break;
            // 下载皮肤确认框
            case 320:
                ret = new AlertDialogWrapper.Builder(mContext)
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .setTitle(R.string.download_skin_title)
                        .create();
                break;
            // 321 and 322 fall through to the same chain used by 320, so all three ids give the
            // same dialog.
            case 321:
            case 322:
                ret = new AlertDialogWrapper.Builder(mContext)
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .setTitle(R.string.download_skin_title)
                        .create();
                break;
            // The dialog_shortcut_title string is used here as the message, and there is no title.
            case 323:
                ret = new AlertDialogWrapper.Builder(mContext)
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .setMessage(R.string.dialog_shortcut_title)
                        .create();
                break;
            case 400:
                ret = new AlertDialogWrapper.Builder(mContext)
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .setTitle(R.string.dialog_change_title)
                        .setMessage(R.string.dialog_change_str)
                        .create();
                break;
            case 500:
                ret = new AlertDialogWrapper.Builder(mContext)
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .setTitle(R.string.dialog_readfailed_title)
                        .create();
                break;
            case 501:
                ret = new AlertDialogWrapper.Builder(mContext)
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .setTitle(R.string.dialog_readfailed_title)
                        .create();
                break;
            case 502:
                ret = new AlertDialogWrapper.Builder(mContext)
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .setTitle(R.string.dialog_readfailed_title)
                        .create();
                break;
            // Same title as 303 and 500 to 502, with a common-error message added.
            case 600:
                ret = new AlertDialogWrapper.Builder(mContext)
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .setTitle(R.string.dialog_readfailed_title)
                        .setMessage(R.string.dialog_identify_common_error)
                        .create();
                break;
            case 601:
                ret = new AlertDialogWrapper.Builder(mContext)
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .setTitle(R.string.dialog_identify_net_error_title)
                        .setMessage(R.string.dialog_identify_net_error_msg)
                        .create();
                break;
            case 602:
                ret = new AlertDialogWrapper.Builder(mContext)
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .setTitle(R.string.dialog_identify_imei_full_title)
                        .setMessage(R.string.dialog_identify_imei_full_msg)
                        .create();
                break;
            case 603:
                ret = new AlertDialogWrapper.Builder(mContext)
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .setTitle(R.string.dialog_identify_imei_uin_no_buy_title)
                        .setMessage(R.string.dialog_identify_imei_uin_no_buy_msg)
                        .create();
                break;
            case 604:
                ret = new AlertDialogWrapper.Builder(mContext)
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .setTitle(R.string.dialog_identify_no_login_title)
                        .setMessage(R.string.dialog_identify_no_login_msg)
                        .create();
                break;
            // The title is a literal string, and the cast makes the call resolve to the
            // CharSequence overload of setTitle instead of the resource-id one.
            case 605:
                ret = new AlertDialogWrapper.Builder(mContext)
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .setTitle((CharSequence) "同步")
                        .create();
                break;
            // Ids 606 to 610 use the app's alert_dialog_icon instead of the platform icon, and all
            // have the same title. 606 and 609 share this case, while 607, 608 and 610 repeat the
            // same chain.
            case 606:
            case 609:
                ret = new AlertDialogWrapper.Builder(mContext)
                        .setIcon(R.drawable.alert_dialog_icon)
                        .setTitle(R.string.history_dialog_tip)
                        .create();
                break;
            case 607:
                ret = new AlertDialogWrapper.Builder(mContext)
                        .setIcon(R.drawable.alert_dialog_icon)
                        .setTitle(R.string.history_dialog_tip)
                        .create();
                break;
            case 608:
                ret = new AlertDialogWrapper.Builder(mContext)
                        .setIcon(R.drawable.alert_dialog_icon)
                        .setTitle(R.string.history_dialog_tip)
                        .create();
                break;
            case 610:
                ret = new AlertDialogWrapper.Builder(mContext)
                        .setIcon(R.drawable.alert_dialog_icon)
                        .setTitle(R.string.history_dialog_tip)
                        .create();
                break;
            case 611:
                ret = new AlertDialogWrapper.Builder(mContext)
                        .setIcon(R.drawable.alert_dialog_icon)
                        .setTitle(R.string.dialog_shortcut_title)
                        .setMessage(R.string.net_switch_note)
                        .create();
                break;
            case 612:
                ret = new AlertDialogWrapper.Builder(mContext)
                        .setIcon(R.drawable.alert_dialog_icon)
                        .setTitle(R.string.dialog_shortcut_title)
                        .setMessage(R.string.chapter_has_changed)
                        .create();
                // Only this id turns off both outside-touch and regular cancel, so the dialog
                // stays up until it is dismissed in code.
                ret.setCanceledOnTouchOutside(false);
                ret.setCancelable(false);
                break;
            case 802:
                ret = new AlertDialogWrapper.Builder(mContext)
                        .setIcon(R.drawable.alert_dialog_icon)
                        .setTitle(R.string.history_dialog_tip)
                        .setMessage(R.string.chapter_load_failed)
                        .create();
                break;
            case 803:
                ret = new AlertDialogWrapper.Builder(mContext)
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .setTitle(R.string.dialog_shortcut_title)
                        .setMessage(R.string.chapter_cache_out_date)
                        .create();
                break;
            // No title or message: just the platform icon and dialog type 2.
            case 805:
                ret = new AlertDialogWrapper.Builder(mContext)
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .setDialogType(2)
                        .create();
                break;
            // The only dialog built with no icon; it carries only a title.
            case 900:
                ret = new AlertDialogWrapper.Builder(mContext)
                        .setTitle(R.string.pay_edu_dialog_title)
                        .create();
                break;
            // Any other id leaves ret null.
            default:
        }
        // Callers must handle a null result for ids not listed above.
        return ret;
    }
}
