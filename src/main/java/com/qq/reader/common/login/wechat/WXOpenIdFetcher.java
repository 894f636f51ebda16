/*
 * Copies the open id held by LoginConfig into the public openId field and returns that same value.
 */
package com.qq.reader.common.login.wechat;

import android.content.Context;

import com.qq.reader.common.login.LoginConfig;
import com.qq.reader.common.login.model.LoginUserImpl;

/**
 * 获取OpenId
 */

public class WXOpenIdFetcher extends LoginUserImpl {

    public String openId;

    public String loadOpenId(Context ctx) {
        openId = LoginConfig.getOpenid();
        return openId;
    }
}
