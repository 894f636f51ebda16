/*
 * Shows a non-cancelable terms dialog whose body holds two clickable agreement links, and reports
 * the user's choice through a TermsCallback. A link opens its contract page through JumpUtils only
 * while the static agreed flag is true. markAgreed sets the flag and any link tap that opens a
 * page clears it, so each markAgreed call allows one page to open. exitApp ends the app by killing
 * its own process.
 */
package com.qq.reader.activity.terms;

import android.app.Activity;
import android.os.Process;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.dravovel.nyb.R;
import com.qq.reader.common.utils.JumpUtils;
import com.qq.reader.config.ChannelHelper;
import com.qq.reader.view.AlertDialogInterface;
import com.qq.reader.view.AlertDialogWrapper;
import com.qq.reader.view.LinkTouchMovementMethod;
import com.tencent.mars.xlog.Log;

public class TermsHelper {
    /**
     * 是否允许打开协议链接，点击一次后重置
     */
    private static boolean agreed = false;

    /**
     * 允许打开协议链接
     */
    public static void markAgreed() {
        // Static, so it applies to every dialog and link in the process until a link tap clears
        // it.
        agreed = true;
    }

    /**
     * 显示提示窗口
     *
     * @param activity 页面activity
     * @param callback 回调
     */
    public static void show(Activity activity,
                            final TermsCallback callback) {
        // Fails before anything is inflated, so no dialog is ever shown without a receiver for the
        // choice.
        if (callback == null) {
            throw new NullPointerException("callback can not null");
        }
        View dialogView = LayoutInflater.from(activity).inflate(R.layout.querydialog_layout, null);
        TextView firstNotice = dialogView.findViewById(R.id.tvFirstNotice);
        firstNotice.setText(Html.fromHtml(activity.getString(R.string.querydialogcontent1)));
        TextView tvFourSection = dialogView.findViewById(R.id.four_section);

        String privacy1 = activity.getResources().getString(R.string.querydialogcontent6);
        String author1 = activity.getString(R.string.contract1);
        String author2 = activity.getString(R.string.contract2);
        String and = activity.getString(R.string.contract_and);
        String privacyEnd = activity.getString(R.string.contract_end);
        // The span offsets come from the lengths of these parts. For example, lengths 10, 4, 1 and
        // 4 for privacy1, author1, and, author2 give link 1 over [10,14) and link 2 over [15,19).
        String privacy = privacy1 + author1 + and + author2 + privacyEnd;
        SpannableString spannableString = new SpannableString(privacy);
        spannableString.setSpan(new AgreementSpan(activity, 1), privacy1.length(), privacy1.length() + author1.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new AgreementSpan(activity, 2), (privacy1.length() + author1.length() + and.length()), (privacy1.length() + author1.length() + and.length() + author2.length()), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvFourSection.setText(spannableString);
        // A transparent highlight keeps a tapped link from getting a colored background.
        tvFourSection.setHighlightColor(activity.getResources().getColor(android.R.color.transparent));
        // Without a movement method, the ClickableSpans would not receive taps.
        tvFourSection.setMovementMethod(LinkTouchMovementMethod.getInstance());

        // Each button first reports the choice to the callback and then dismisses the dialog.
        AlertDialogInterface alertDialog = new AlertDialogWrapper.Builder(activity)
                .setTitle(R.string.splash_title)
                .setPositiveButton(R.string.agreement, (dialog, which) -> {
                    callback.onAgree();
                    dialog.dismiss();
                }).setNegativeButton(activity.getString(R.string.cancel), (dialog, which) -> {
                    callback.onDecline();
                    dialog.dismiss();
                }).create();
        // shouldShowTermsDialog is read only for this log line and does not decide whether the
        // dialog is shown.
        Log.d("TermsHelper", "whearthShow Dialog " + ChannelHelper.ReaderSettings.shouldShowTermsDialog(activity));
        alertDialog.setCustomView(dialogView);
        // Back and outside taps cannot close the dialog, so it ends only through one of the two
        // buttons.
        alertDialog.setCancelable(false);
        alertDialog.show();
    }

    /**
     * 同意/拒绝的回调接口
     */
    public interface TermsCallback {
        void onAgree();

        void onDecline();
    }

    public static void exitApp() {
        // Kills the current process at once, so no callbacks or cleanup run after this call.
        Process.killProcess(Process.myPid());
    }

    /**
     * Type 1 opens the first contract and any other type opens the second.
     */
    static class AgreementSpan extends ClickableSpan {
        private Activity activity;
        private int type;

        public AgreementSpan(Activity activity, int type) {
            this.activity = activity;
            this.type = type;
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            ds.setColor(activity.getResources().getColor(R.color.common_highlight));
            // Links are drawn in common_highlight with no underline.
            ds.setUnderlineText(false);
        }

        @Override
        public void onClick(View widget) {
            // When the flag is false the tap does nothing. Otherwise the flag is cleared before
            // the page opens, so a repeated tap needs another markAgreed.
            if (agreed) {
                agreed = false;
                if (type == 1) {
                    JumpUtils.openFirstContract(activity);
                } else {
                    JumpUtils.openSecondContract(activity);
                }
            }
        }

    }
}
