/*
 * A QQ login user whose behavior comes entirely from LoginUserImpl, adding only a log tag.
 */
package com.qq.reader.common.login.qq;

import com.qq.reader.common.login.model.LoginUserImpl;

/**
 * QQ 登录用户实现。
 */
public class QQLoginUser extends LoginUserImpl {

    public static final String TAG = QQLoginUser.class.getSimpleName();

}
