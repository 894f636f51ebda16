// Stand-in for the QQ connect SDK's UserInfo (com.tencent.connect.UserInfo): answers the profile from the token, with no network.
package com.tencent.connect;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInfo {

    private final QQToken token;

    public UserInfo(Context context, QQToken token) {
        this.token = token;
    }

    /** Delivers {ret, msg, nickname, figureurl_qq_1, figureurl_qq_2} on the main thread; a session error if the token is not valid. */
    public void getUserInfo(final IUiListener listener) {
        final JSONObject profile = new JSONObject();
        final boolean valid = token != null && token.isSessionValid();
        if (valid) {
            String openId = token.getOpenId();
            try {
                profile.put("ret", 0);
                profile.put("msg", "");
                profile.put("nickname", "QQ " + openId.substring(Math.max(0, openId.length() - 6)));
                profile.put("figureurl_qq_1", "");
                profile.put("figureurl_qq_2", "");
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (valid) {
                    listener.onComplete(profile);
                } else {
                    listener.onError(new UiError(100030, "session is not valid", null));
                }
            }
        });
    }
}
