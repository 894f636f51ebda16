/*
 * Drives the sign-in panel for a logged-in user. When signing completes, it marks a reward as
 * pending and claims it. When new sign info arrives, it redraws the day grid and shows either the
 * signed-day count or a login prompt. It then records the per-user signed and access-shown flags
 * and hands the info to updateSignInfo. The view passed in is also cast to SignDetailView, so it
 * must implement that interface as well.
 */
package com.qq.reader.module.Signup;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.dravovel.nyb.R;
import com.qq.reader.ReaderApplication;
import com.qq.reader.common.login.model.LoginStateHolder;
import com.qq.reader.common.utils.ResourceUtil;
import com.qq.reader.config.ChannelHelper;
import com.qq.reader.core.utils.ToastUtils;
import com.qq.reader.module.Signup.SignContract.SignDetailView;
import com.qq.reader.module.Signup.SignContract.SignTaskView;
import com.qq.reader.module.Signup.SignContract.SignView;
import com.qq.reader.module.Signup.bean.SignInfo;
import com.tencent.mars.xlog.Log;

public class LoggedInSignPresenter extends SignPresenter implements SignTaskView {

    public LoggedInSignPresenter(SignView view) {
        super(view);
    }

    @Override
    public void showSignComplete() {
        // When signing is disabled nothing happens; otherwise rewardPending is already true by the
        // time claimReward runs.
        if(!ResourceUtil.isSignDisabled()) {
            rewardPending = true;
            claimReward();
        }
    }

    @Override
    public void refreshPanel(SignInfo info) {
        // Null info or an inactive view makes the whole refresh a no-op.
        if (info != null&&view.isActive()) {
            try {
                Log.i("Sign", "refreshSignUpPanel 1");
                // The integer returned by refreshDays is the value formatted into the signed-count
                // notice below.
                int signCount = view.refreshDays(info);
                if (LoginStateHolder.isLoggedIn()) {
                    Log.i("Sign", "refreshSignUpPanel 2");
                    ((SignDetailView)view).showSignedCount(String.format(
                            ReaderApplication.getInstance().getString(R.string.sign_in_add_notice_full_msg),
                            signCount));
                    String userId = LoginStateHolder.getUser().getUin();
                    // The flag is read before setAccessShown marks it for this user, so
                    // isAccessShow only reflects a mark left by an earlier refresh.
                    boolean isAccessShow = ChannelHelper.ReaderSettings.isAccessShown(
                            ReaderApplication.getInstance(),userId);
                    ChannelHelper.ReaderSettings.setAccessShown(ReaderApplication.getInstance(), userId);
                    if (info.mAlreadySigned) {
                        if (isAccessShow) {
                            SignHelper.saveSignedState(true);
                        } else {
                            SignHelper.saveSignedState(true);
                        }
                    } else {
                        // If today is not yet signed, the stored flag is cleared and the sign
                        // button is re-enabled.
                        SignHelper.saveSignedState(false);
                        view.enableSignButton();
                    }
                    Log.i("Sign", "refreshSignUpPanel 3");
                    updateSignInfo(info);
                    Log.i("Sign", "refreshSignUpPanel 4");
                } else {
                    Log.i("Sign", "refreshSignUpPanel 5");
                    ((SignDetailView)view).showLoginTips();
                }

            } catch (Exception e) {
                // Any exception here, including a failed cast to SignDetailView, shows a
                // refresh-failed toast and is logged rather than thrown to the caller.
                ToastUtils.showToast(R.string.bookshelf_activity_sign_refresh_fail);
                ThrowableExtension.printStackTrace(e);
                Log.e("Sign", e.getMessage());
            }

        }
    }
}
