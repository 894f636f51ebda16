// Stand-in for the QQ connect SDK's Tencent client (com.tencent.tauth.Tencent): signs in locally with no QQ app and no network.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.tencent.connect.auth.QQToken;

import org.json.JSONException;
import org.json.JSONObject;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.UUID;

public class Tencent {

    /** Request code of the sign-in result, as the SDK's auth activity would deliver it. */
    public static final int REQUEST_LOGIN = 11101;
    /** Extra holding the sign-in JSON in that result. */
    public static final String KEY_RESPONSE = "key_response";

    private static final long EXPIRES_IN_SECONDS = 90L * 24 * 60 * 60;

    private final Context context;
    private final QQToken token;

    private Tencent(String appId, Context context) {
        this.context = context.getApplicationContext();
        this.token = new QQToken(appId);
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId, context);
    }

    public boolean isSessionValid() {
        return token.isSessionValid();
    }

    public void logout(Context context) {
        token.setAccessToken(null, "0");
        token.setOpenId(null);
    }

    public void setAccessToken(String accessToken, String expiresIn) {
        token.setAccessToken(accessToken, expiresIn);
    }

    public void setOpenId(String openId) {
        token.setOpenId(openId);
    }

    public QQToken getQQToken() {
        return token;
    }

    /**
     * Grants the scope at once: a fresh access token for this install's openid goes to
     * listener.onComplete on the main thread. Returns 0 as the SDK does when sign-in starts.
     */
    public int login(Activity activity, String scope, final IUiListener listener) {
        final JSONObject response = new JSONObject();
        try {
            response.put("ret", 0);
            response.put("openid", openIdOf(token.getAppId()));
            response.put("access_token", randomHex(16));
            response.put("pay_token", randomHex(16));
            response.put("expires_in", String.valueOf(EXPIRES_IN_SECONDS));
            response.put("scope", scope);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onComplete(response);
            }
        });
        return 0;
    }

    /** Hands a sign-in activity result to listener; false when it is not one or no listener is given. */
    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        if (listener == null || requestCode != REQUEST_LOGIN) {
            return false;
        }
        String json = data == null ? null : data.getStringExtra(KEY_RESPONSE);
        if (resultCode == Activity.RESULT_CANCELED || json == null) {
            listener.onCancel();
            return true;
        }
        try {
            listener.onComplete(new JSONObject(json));
        } catch (JSONException e) {
            listener.onError(new UiError(-4, "bad response", json));
        }
        return true;
    }

    /** One openid per app and install, kept across starts. */
    private String openIdOf(String appId) {
        SharedPreferences prefs = context.getSharedPreferences("tencent_connect", Context.MODE_PRIVATE);
        String installId = prefs.getString("install_id", null);
        if (installId == null) {
            installId = UUID.randomUUID().toString();
            prefs.edit().putString("install_id", installId).apply();
        }
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest((appId + ":" + installId).getBytes("UTF-8"));
            return hex(digest);
        } catch (NoSuchAlgorithmException | java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String randomHex(int bytes) {
        byte[] b = new byte[bytes];
        new SecureRandom().nextBytes(b);
        return hex(b);
    }

    private static String hex(byte[] b) {
        StringBuilder sb = new StringBuilder(b.length * 2);
        for (byte x : b) {
            sb.append(String.format("%02X", x & 0xff));
        }
        return sb.toString();
    }
}
