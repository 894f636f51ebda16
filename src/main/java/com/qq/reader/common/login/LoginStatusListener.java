/*
 * Callback for being told the login status changed, given as an int code.
 */
package com.qq.reader.common.login;

/**
 * description ：登录状态监听
 */
public interface LoginStatusListener {

    void onStatusChanged(int status);
}
