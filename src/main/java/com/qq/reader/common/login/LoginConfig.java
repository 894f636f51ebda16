/*
 * Stores login and account state as key/value entries in the "LOGIN" group through the static
 * put/get helpers inherited from PrefsHelper, with each getter passing a fallback that is returned
 * when the key is absent. The login key, uin, openid, yw key, al key and the QQ access token,
 * openid and pay token pass through CommonUtility.encryptString on write and decryptString on
 * read, so a key must always be written and read through that same pair; the remaining values are
 * stored as given. setUin is where the stored account spreads outward: it mirrors the uin into
 * AccountCache and AutoPayUtil, unbinds the push alias on logout, and announces an account switch
 * when the uin changes.
 */
package com.qq.reader.common.login;

import android.content.Intent;
import android.text.TextUtils;

import com.alibaba.android.arouter.launcher.ARouter;
import com.qq.reader.common.paths.AccountCache;
import com.qq.reader.common.paths.StoragePaths;
import com.qq.reader.common.utils.AutoPayUtil;
import com.qq.reader.common.utils.CommonUtility;
import com.qq.reader.core.BaseApplication;
import com.qq.reader.core.utils.PrefsHelper;
import com.qq.reader.router.PushAliasHandler;
import com.tencent.mars.xlog.Log;

public class LoginConfig extends PrefsHelper
{
    public static void setLoginKey(String loginKey) {
        putString("LOGIN", "login_key", CommonUtility.encryptString(loginKey));
    }

    public static String getLoginKey() {
        return CommonUtility.decryptString(getString("LOGIN",
                "login_key", ""));
    }

    /**
     * Returns the decrypted stored uin, else the uin held by AccountCache, else an empty string,
     * so callers never get null: with nothing stored and an empty cache the result is "".
     */
    public static String getUin()
    {
        String uin = CommonUtility.decryptString(getString("LOGIN", "login_uin", ""));
        Log.d("LoginConfig", "uin=" + uin);
        if (TextUtils.isEmpty(uin)) {
            uin = AccountCache.getUin();
        }
        if (TextUtils.isEmpty(uin))
            uin = "";
        return uin;
    }

    public static void setUin(String uin)
    {
        Log.e("LoginConfig", "uin=" + uin );
        // A null or empty uin (logout) clears the stored login_uin and the cached account.
        if (TextUtils.isEmpty(uin)) {
            // An empty string is written instead of removing the key; getUin then finds it empty
            // and falls back to AccountCache, which the next line also empties, so getUin returns
            // "".
            putString("LOGIN", "login_uin", "");
            AccountCache.setUin("");
            // Logged out: detach the push binding
            try {
                ((PushAliasHandler) ARouter.getInstance().build("/push/manager").navigation()).unbindAlias();
            } catch (Exception e) {
                // Any exception from the router lookup, the cast or unbindAlias is logged and
                // swallowed, so the logout still completes.
                Log.e("LoginConfig", "PushService.reset() ARouter maybe crash:" + e.getMessage());
                e.printStackTrace();
            }
            // Cleared after the unbind (which reads the alias from it), even when the push lookup fails.
            AutoPayUtil.setUin("");
        }
        else {
            // The previous uin must be read before the put below overwrites it; if the order were
            // swapped, the comparison further down would see the new value and never announce a
            // switch.
            String lastUin = CommonUtility.decryptString(getString("LOGIN", "login_uin", null));
            putString("LOGIN", "login_uin", CommonUtility.encryptString(uin));
            Log.e("LoginConfig", "lastAcc " + lastUin);
            Log.e("LoginConfig", "cur uin " + uin);
            // AccountCache and AutoPayUtil receive the new uin on every non-empty call, even when
            // it equals the stored one, and before onAccountChanged runs.
            AccountCache.setUin(uin);
            AutoPayUtil.setUin(uin);
            // Broadcast an account switch when the uin differs from the stored one
            if ((lastUin == null) || (!lastUin.equals(uin))) {
                Log.e("LoginConfig", "lastAccount=" + lastUin + "uin=" + uin);
                // Example: with "100" stored, setUin("100") updates the caches but sends nothing,
                // while setUin("200") calls onAccountChanged and then sends a broadcast whose only
                // content is the accountSwitchKey action; a null previous value also counts as a
                // switch.
                AccountCache.getInstance().onAccountChanged();
                Intent intent = new Intent();
                intent.setAction(StoragePaths.accountSwitchKey);
                BaseApplication.getInstance().sendBroadcast(intent);
            }
        }
    }

    public static void setNickname(String nickname) {
        putString("LOGIN", "login_nickname", nickname);
    }

    public static String getNickname() {
        return getString("LOGIN", "login_nickname", "");
    }

    public static void setAvatar(String avatar) {
        putString("LOGIN", "login_avatar", avatar);
    }

    public static String getAvatar() {
        return getString("LOGIN", "login_avatar", "");
    }

    public static void setLoginType(int type) {
        putInt("LOGIN", "login_type", type);
    }

    /**
     * -1 is returned when no type has been stored.
     */
    public static int getLoginType() {
        return getInt("LOGIN", "login_type", -1);
    }

    public static void setRefreshToken(String refreshToken) {
        putString("LOGIN", "refresh_token", refreshToken);
    }

    public static void setOldAccessToken(String accessToken) {
        // The key is spelled old_acctess_token, and values already stored can only be read back
        // under that exact spelling.
        putString("LOGIN", "old_acctess_token", accessToken);
    }

    public static String getRefreshToken() {
        return getString("LOGIN", "refresh_token", "");
    }

    public static void setOpenid(String openid) {
        // setOpenid and setOpenidPlain write the same key through the same encryptString call, so
        // whichever runs last wins, and getOpenid decrypts either one.
        putString("LOGIN", "openid", CommonUtility.encryptString(openid));
    }

    public static String getOpenid() {
        return CommonUtility.decryptString(getString("LOGIN",
                "openid", ""));
    }

    public static void setUnionid(String unionId) {
        putString("LOGIN", "unionid", unionId);
    }

    public static void setWxExpireTime(long wxExpireTime) {
        // Stored as passed; unlike setQqExpiresIn, no conversion to an absolute time happens here.
        putLong("LOGIN", "wx_expire_time", wxExpireTime);
    }

    public static void setWxScope(String scope) {
        putString("LOGIN", "wx_scope", scope);
    }

    public static String getWxScope() {
        // "snsapi_userinfo" is returned when no scope has been stored.
        return getString("LOGIN", "wx_scope", "snsapi_userinfo");
    }

    public static void setVip(boolean vip) {
        putBoolean("LOGIN", "is_vip", vip);
    }

    public static boolean isVip() {
        return getBoolean("LOGIN", "is_vip", false);
    }

    public static void setVipType(int vipType) {
        putInt("LOGIN", "vip_type", vipType);
    }

    public static int getVipType() {
        return getInt("LOGIN", "vip_type", 0);
    }

    public static String getVipEndTime() {
        return getString("LOGIN", "vip_end_time", "");
    }

    public static void setVipEndTime(String endTime) {
        putString("LOGIN", "vip_end_time", endTime);
    }

    public static void setOpenidPlain(String plain) {
        putString("LOGIN", "openid", CommonUtility.encryptString(plain));
    }

    public static void setBalance(int balance) {
        // The key is spelled banlance and getBalance reads the same spelling; changing one without
        // the other loses the stored balance.
        putInt("LOGIN", "banlance", balance);
    }

    public static int getBalance() {
        return getInt("LOGIN", "banlance", 0);
    }

    public static void setTicket(int ticket) {
        putInt("LOGIN", "ticket", ticket);
    }

    public static int getTicket() {
        return getInt("LOGIN", "ticket", 0);
    }

    public static void setLeftTicket(int leftTicket) {
        putInt("LOGIN", "left_ticket", leftTicket);
    }

    public static int getLeftTicket() {
        return getInt("LOGIN", "left_ticket", 0);
    }

    public static void setLeftMonthTicket(int leftMonthlyTicket) {
        putInt("LOGIN", "left_month_ticket", leftMonthlyTicket);
    }

    public static int getLeftMonthTicket() {
        return getInt("LOGIN", "left_month_ticket", 0);
    }

    public static void setYwKey(String ywKey) {
        putString("LOGIN", "yw_key", CommonUtility.encryptString(ywKey));
    }

    public static String getYwKey() {
        return CommonUtility.decryptString(getString("LOGIN",
                "yw_key", ""));
    }

    public static void setAlKey(String alKey) {
        putString("LOGIN", "al_key", CommonUtility.encryptString(alKey));
    }

    public static String getAlKey() {
        return CommonUtility.decryptString(getString("LOGIN",
                "al_key", ""));
    }

    public static void setLoginTimeForDay(String time) {
        putString("LOGIN", "LOGIN_TIME_FOR_DAY", time);
    }

    public static boolean isVipAutoPay() {
        return getBoolean("LOGIN", "vip_auto_pay", false);
    }

    public static void setVipAutoPay(boolean enable) {
        putBoolean("LOGIN", "vip_auto_pay", enable);
    }

    public static void setQqAccessToken(String accessToken) {
        putString("LOGIN", "qq_accesstoken", CommonUtility.encryptString(accessToken));
    }

    public static String getQqAccessToken() {
        return CommonUtility.decryptString(getString("LOGIN",
                "qq_accesstoken", ""));
    }

    public static void setQqOpenid(String openid) {
        putString("LOGIN", "qq_openid", CommonUtility.encryptString(openid));
    }

    public static String getQqOpenid() {
        return CommonUtility.decryptString(getString("LOGIN",
                "qq_openid", ""));
    }

    public static void setQqPayToken(String payToken) {
        putString("LOGIN", "qq_paytoken", CommonUtility.encryptString(payToken));
    }

    public static void setQqExpiresIn(String expires_in) {
        // Turns a lifetime in seconds, given as a decimal string, into an absolute time in epoch
        // milliseconds: "7200" at now = t gives t + 7,200,000. Null or empty stores 0; a
        // non-numeric string makes Long.parseLong throw NumberFormatException before anything is
        // stored.
        long expires_time = 0L;
        if (!TextUtils.isEmpty(expires_in)) {
            expires_time = System.currentTimeMillis() + Long.parseLong(expires_in) * 1000L;
        }
        putLong("LOGIN", "qq_expires_time", expires_time);
    }

    public static long getQqExpiresTime() {
        // 0 means unset or cleared by an empty setQqExpiresIn; any other value is an
        // epoch-millisecond time to compare with System.currentTimeMillis().
        return getLong("LOGIN", "qq_expires_time", 0L);
    }
}
