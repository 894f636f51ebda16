/*
 * Gives static, class-synchronized access to login state through two pluggable delegates. Both
 * provider and checker must be assigned before the first call, or isLoggedIn and getUser throw
 * NullPointerException.
 */
package com.qq.reader.common.login.model;

/**
 * 登录状态持有者。
 * 提供登录状态的判断和用户信息的获取。
 */
public class LoginStateHolder {

    protected static UserProvider provider;
    protected static LoginChecker checker;

    public interface UserProvider {
        LoginUser provide();
    }

    public interface LoginChecker {
        boolean check();
    }

    /**
     * 判断用户是否已登录。
     *
     * @return true 表示用户已登录，false 表示未登录
     */
    public static synchronized boolean isLoggedIn(){
        return checker.check();
    }

    /**
     * 获取当前登录用户信息。
     *
     * @return LoginUser 当前登录用户信息
     */
    public static synchronized LoginUser getUser(){
        return provider.provide();
    }
}
