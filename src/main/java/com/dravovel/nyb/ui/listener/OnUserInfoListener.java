package com.dravovel.nyb.ui.listener;

import com.dravovel.nyb.ui.entity.UserInfo;

/**
 * Result of RequestManager.queryUserInfo, delivered on the main thread.
 */
public interface OnUserInfoListener {

    void onUserInfoSuccess(UserInfo.MsgBean msg);

    void onUserInfoFail(String message, int code);
}
