package com.dravovel.nyb.ui.http;

import android.os.Handler;
import android.os.Looper;

import com.dravovel.nyb.ui.entity.UserInfo;
import com.dravovel.nyb.ui.listener.OnUserInfoListener;
import com.dravovel.nyb.utils.SharedPreUtils;
import com.qq.reader.common.login.model.LoginStateHolder;
import com.qq.reader.common.login.model.LoginUser;
import com.qq.reader.common.readertask.protocol.ProfileProtocolTask;

/**
 * The app-shell's requests, made through the app's own protocol tasks. Results reach the listener
 * on the main thread.
 */
public class RequestManager {

    private static final RequestManager INSTANCE = new RequestManager();

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    private RequestManager() {
    }

    public static RequestManager getInstance() {
        return INSTANCE;
    }

    /**
     * Loads the logged-in user's profile from the user server (ProfileProtocolTask) and hands the
     * user of userId on as a MsgBean: nickname, avatar, the sex category chosen in the shell, and
     * member when the monthly state is 1 or 2.
     */
    public void queryUserInfo(final String userId, final OnUserInfoListener listener) {
        ProfileProtocolTask task = new ProfileProtocolTask();
        task.setTaskListener(new ProfileProtocolTask.ProfileTaskListener() {
            @Override
            public void onProfileResult(final int errorCode, final boolean success) {
                LoginUser user = LoginStateHolder.isLoggedIn() ? LoginStateHolder.getUser() : null;
                if (success && user != null && userId.equals(user.getUin())) {
                    final UserInfo.MsgBean bean = new UserInfo.MsgBean();
                    bean.setUser_name(user.getNickname());
                    bean.setUser_img(user.getAvatarUrl() == null ? "" : user.getAvatarUrl());
                    bean.setUser_sex(SharedPreUtils.getInstance().getInt("sex_category", 0));
                    int monthly = user.getVipType();
                    bean.setUser_member(monthly == 1 || monthly == 2 ? 1 : 0);
                    mMainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onUserInfoSuccess(bean);
                        }
                    });
                } else {
                    final String message = success ? "user " + userId + " is not logged in" : "profile request failed";
                    mMainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onUserInfoFail(message, errorCode);
                        }
                    });
                }
            }
        });
        task.execute();
    }
}
