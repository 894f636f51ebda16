/*
 * Keeps the profile screen's sign state in step with the server info. For a logged-in user it
 * stores the per-user signed flag and forwards the info to updateSignInfo, without redrawing any
 * day grid. Login is checked through LoginManager here, while SignHelper.saveSignedState checks
 * LoginStateHolder again before it writes.
 */
package com.qq.reader.module.Signup;

import android.widget.Toast;

import com.dravovel.nyb.R;
import com.qq.reader.ReaderApplication;
import com.qq.reader.common.login.LoginManager;
import com.qq.reader.config.ChannelHelper;
import com.qq.reader.core.toast.ToastHelper;
import com.qq.reader.module.Signup.SignContract.SignSupplementView;
import com.qq.reader.module.Signup.SignContract.SignView;
import com.qq.reader.module.Signup.bean.SignInfo;
import com.tencent.mars.xlog.Log;

public class ProfileSignPresenter extends SignPresenter implements SignSupplementView {

    public ProfileSignPresenter(SignView view) {
        super(view);
    }

    @Override
    public void refreshPanel(SignInfo signInfo) {
        try {
            // With null info or no logged-in user the method does nothing, and the stored state
            // stays as it was.
            if (signInfo != null && LoginManager.isLoggedIn()) {
                String id = LoginManager.getUser().getUin();
                // The access-shown flag is only read here and is never set by this presenter.
                boolean isAccessShow = ChannelHelper.ReaderSettings.isAccessShown(ReaderApplication.getInstance(), id);
                if (signInfo.mAlreadySigned) {
                    if (isAccessShow) {
                        SignHelper.saveSignedState(true);
                    } else {
                        SignHelper.saveSignedState(true);
                    }
                } else {
                    SignHelper.saveSignedState(false);
                }
                this.updateSignInfo(signInfo);
            }

        } catch (Exception e) {
            // Any failure is logged under the "ProfileFragment" tag and answered with a short
            // refresh-failed toast.
            Log.printErrStackTrace("ProfileFragment", e, null, null);
            if (this != null)
                ToastHelper.makeText(ReaderApplication.getInstance(), R.string.bookshelf_activity_sign_refresh_fail, Toast.LENGTH_SHORT).show();
        }
    }
}
