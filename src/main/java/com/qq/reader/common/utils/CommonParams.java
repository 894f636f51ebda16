/*
 * Builds a new HashMap of request parameters on each call from account, login, app-version, device
 * and channel data plus a timestamp. Login keys are added only for a logged-in user, and which
 * ones are added depends on the stored login type. The remaining keys are put on every call.
 */
package com.qq.reader.common.utils;

import com.qq.reader.common.login.model.LoginStateHolder;
import com.qq.reader.common.login.model.LoginUser;
import com.qq.reader.common.paths.AccountConfig;
import com.qq.reader.config.AppConfig;

import java.util.HashMap;

/**
 * 公共参数类
 */
public class CommonParams
{
    public CommonParams()
    {
    }

    /**
     * 生成公共参数
     */
    public static HashMap<String, String> buildCommonParams()
    {
        // An id of 0 is sent as an empty sid rather than "0".
        String sid = "" + AccountConfig.getUserId();
        if(sid.equals("0"))
            sid = "";
        CommonUtility.getQimei();
        HashMap<String, String> paramsMap = new HashMap<String, String>();
        LoginUser user = LoginStateHolder.getUser();
        if(LoginStateHolder.isLoggedIn())
        {
            paramsMap.put("loginType", String.valueOf(user.getStoredLoginType()));
            paramsMap.put("ywkey", user.getYwKey());
            // Type 1 sends the access token as skey, as the cookie string "skey=<token>" and,
            // through toUpperCaseMask, as ckey. Any other type sends the uin as both uid and
            // ywguid.
            if(user.getStoredLoginType() == 1)
            {
                // QQ模式
                String accessToken = user.getAccessToken();
                paramsMap.put("skey", accessToken);
                paramsMap.put("cookie", "skey=" + accessToken);
                paramsMap.put("ckey", CommonUtility.toUpperCaseMask(accessToken));
                paramsMap.put("qqnum", user.getUin());
            }
            else
            {
                paramsMap.put("uid", user.getUin());
                paramsMap.put("ywguid", user.getUin());
            }
        }
        paramsMap.put("vcheck", "1");
        paramsMap.put("sid", sid);
        paramsMap.put("qimei", CommonUtility.getEncryptedQimei());
        // Both keys get their values from separate calls to the same method.
        paramsMap.put("qimeix", CommonUtility.getEncryptedQimei());
        paramsMap.put("timi", AccountConfig.getServerMixQqNum());
        paramsMap.put("nosid", "1");
        paramsMap.put("c_platform", AppConfig.platform);
        paramsMap.put("cplatform", AppConfig.platform);
        paramsMap.put("os", "android");
        paramsMap.put("c_version", AppVersion.baseVersionName);
        paramsMap.put("mversion", AppVersion.getVersionName());
        paramsMap.put("ua", CommonUtility.getDeviceInfo());
        paramsMap.put("channel", AutoPayUtil.getChannel());
        paramsMap.put("safekey", CommonUtility.getUserSignature());
        paramsMap.put("supportTS", "1");
        paramsMap.put("gselect", String.valueOf(AutoPayUtil.getGselect()));
        paramsMap.put("device_model", CommonUtility.buildDeviceSignature());
        // Whole seconds: 1700000123456 ms divided by 1000 gives "1700000123".
        paramsMap.put("timestamp", (new StringBuilder()).append(System
                .currentTimeMillis() / 1000L).toString());
        return paramsMap;
    }
}
