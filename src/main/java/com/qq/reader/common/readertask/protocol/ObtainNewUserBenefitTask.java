/*
 * Claims the new-user vouchers for whichever account is logged in when the request parameters are
 * built, by posting its uid to a fixed pay-server path.
 */
package com.qq.reader.common.readertask.protocol;

import com.qq.reader.common.login.LoginManager;
import com.qq.reader.common.utils.UrlConstants;
import com.qq.reader.core.readertask.tasks.ReaderProtocolJSONTask;

import java.util.HashMap;

/**
 * Claims the logged-in user's new-user vouchers at the pay server: {code (0 claimed), msg}.
 */
public class ObtainNewUserBenefitTask extends ReaderProtocolJSONTask {

    public ObtainNewUserBenefitTask() {
        mUrl = UrlConstants.PAY_SERVER_URL + "newuser/obtain";
    }

    @Override
    public HashMap<String, String> getParamsMap() {
        // A new map is built on each call and holds only uid, so a login change after construction
        // still reaches the request.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("uid", LoginManager.getInstance().getLoginAccount());
        return params;
    }
}
