/*
 * Syncs the saved WeChat login with the server: the constructor sets the endpoint URL, and the
 * base task sends the credential parameters using the GET method.
 */
package com.qq.reader.common.login.wechat;

import com.qq.reader.common.login.LoginConfig;
import com.qq.reader.core.readertask.tasks.ReaderProtocolJSONTask;

import java.util.HashMap;

/**
 * 将微信登录信息同步到服务器
 */

public class WXUserInfoSyncTask extends ReaderProtocolJSONTask {

    public WXUserInfoSyncTask() {
        mUrl = "https://login.reader.example/weixin/login";
    }

    @Override
    public String getRequestMethod() {
        return "GET";
    }

    @Override
    public HashMap<String, String> getParamsMap() {
        // Built anew on each call, so the four values reflect LoginConfig at the moment the
        // request is prepared.
        HashMap<String, String> urlParams = new HashMap<String, String>();
        urlParams.put("ACCESS_TOKEN", LoginConfig.getLoginKey());
        urlParams.put("OPENID", LoginConfig.getOpenid());
        urlParams.put("REFRESH_TOKEN", LoginConfig.getRefreshToken());
        urlParams.put("SCOPE", LoginConfig.getWxScope());
        return urlParams;
    }

}
