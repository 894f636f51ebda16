/*
 * A guest user that keeps LoginUserImpl's config-backed values but always reports an empty access
 * token and ywKey.
 */
package com.qq.reader.common.login.model;

/**
 * 游客模式使用的默认登录用户实现。
 */
public class GuestLoginUser extends LoginUserImpl {
    
    @Override
    public String getAccessToken() {
        // 游客模式没有登录密钥，返回空字符串
        return "";
    }

    @Override
    public String getYwKey() {
        // 游客模式没有 ywkey，返回空字符串
        return "";
    }
}
