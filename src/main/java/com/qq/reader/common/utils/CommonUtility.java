package com.qq.reader.common.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;
import android.util.Base64;

import com.qq.reader.AbsReaderApplication;
import com.qq.reader.common.mark.Mark;
import com.qq.reader.config.AppConfig;
import com.qq.reader.core.utils.DeviceUtils;
import com.tencent.mars.xlog.Log;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.List;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Common helpers: device id (qimei), string encryption for stored values, signatures, timing.
 */
public class CommonUtility {
    private static final String TAG = "CommonUtility";
    private static String qimei;
    private static long statStartTime;

    public static boolean isSpecialProcess() {
        return DeviceUtils.isSpecialProcess();
    }

    /**
     * A random id made on first use and kept for this install.
     */
    public static synchronized String getQimei() {
        if (qimei == null) {
            SharedPreferences prefs = AbsReaderApplication.getInstance().getSharedPreferences("CONFIG", Context.MODE_PRIVATE);
            qimei = prefs.getString("qimei", null);
            if (TextUtils.isEmpty(qimei)) {
                qimei = UUID.randomUUID().toString().replace("-", "");
                prefs.edit().putString("qimei", qimei).apply();
            }
        }
        return qimei;
    }

    public static String getEncryptedQimei() {
        return encryptString(getQimei());
    }

    public static void startTimeStat(String tag) {
        statStartTime = System.currentTimeMillis();
        Log.d(TAG, tag);
    }

    public static void logTimeInterval(String tag) {
        Log.d(TAG, tag + " " + (System.currentTimeMillis() - statStartTime) + "ms");
    }

    public static int dipToPx(float dp) {
        return (int) (dp * AbsReaderApplication.getInstance().getResources().getDisplayMetrics().density + 0.5f);
    }

    private static Cipher cipher(int mode) throws Exception {
        byte[] key = MessageDigest.getInstance("SHA-256")
                .digest((AppConfig.appId + AppConfig.appKey).getBytes(StandardCharsets.UTF_8));
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(key, 0, 16, "AES"));
        return cipher;
    }

    /**
     * AES with the app key, as Base64; null and empty strings pass through.
     */
    public static String encryptString(String plain) {
        if (TextUtils.isEmpty(plain)) {
            return plain;
        }
        try {
            byte[] out = cipher(Cipher.ENCRYPT_MODE).doFinal(plain.getBytes(StandardCharsets.UTF_8));
            return Base64.encodeToString(out, Base64.NO_WRAP);
        } catch (Exception e) {
            Log.e(TAG, "encryptString " + e);
            return null;
        }
    }

    public static String decryptString(String encrypted) {
        if (TextUtils.isEmpty(encrypted)) {
            return encrypted;
        }
        try {
            byte[] out = cipher(Cipher.DECRYPT_MODE).doFinal(Base64.decode(encrypted, Base64.NO_WRAP));
            return new String(out, StandardCharsets.UTF_8);
        } catch (Exception e) {
            Log.e(TAG, "decryptString " + e);
            return null;
        }
    }

    public static String toUpperCaseMask(String value) {
        return value == null ? "" : value.toUpperCase();
    }

    public static String getDeviceInfo() {
        return Build.MANUFACTURER + "_" + Build.MODEL + "_" + Build.VERSION.SDK_INT;
    }

    public static String buildDeviceSignature() {
        return Build.MANUFACTURER + "_" + Build.MODEL;
    }

    /**
     * MD5 of the login uin, the device id and the app key.
     */
    public static String getUserSignature() {
        String source = AutoPayUtil.getLoginUin() + getQimei() + AppConfig.appKey;
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(source.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * The category shared by all marks, or -1 when they differ or the list is empty.
     */
    public static int getSameCategoryId(List<Mark> marks) {
        if (marks == null || marks.isEmpty()) {
            return -1;
        }
        int id = marks.get(0).getCategoryId();
        for (Mark mark : marks) {
            if (mark.getCategoryId() != id) {
                return -1;
            }
        }
        return id;
    }

    /**
     * The int constant named name in keysClass (a class of resource-id constants), or 0 when it
     * has none.
     */
    public static int getResourceIdByName(String name, Class<?> keysClass) {
        try {
            return keysClass.getField(name).getInt(null);
        } catch (Exception e) {
            Log.e("CommonUtility", "getResourceIdByName: no id " + name + " in " + keysClass.getSimpleName());
            return 0;
        }
    }

    /**
     * The user's id (the uin) when the user is logged in with one, else "".
     */
    public static String getValidUserId(com.qq.reader.common.login.LoginUserInfo user) {
        if (user == null || !com.qq.reader.common.login.model.LoginStateHolder.isLoggedIn()) {
            return "";
        }
        String id = user.getUin();
        return id == null ? "" : id;
    }

    /**
     * Remembers the id of the last user who was logged in with one.
     */
    public static void saveValidLogin(com.qq.reader.common.login.LoginUserInfo user) {
        String id = getValidUserId(user);
        if (!TextUtils.isEmpty(id)) {
            AbsReaderApplication.getInstance().getSharedPreferences("CONFIG", Context.MODE_PRIVATE)
                    .edit().putString("last_valid_user", id).apply();
        }
    }

    private static final java.util.Map<String, android.graphics.drawable.Drawable> splitActionBarIcons = new java.util.HashMap<>();

    /**
     * Keeps the icon a page set for a title bar menu item (prefix names the item), for the title
     * bar to show.
     */
    public static synchronized void setSplitActionBarIcon(android.app.Activity activity, String prefix,
                                                          android.graphics.drawable.Drawable drawable) {
        splitActionBarIcons.put(prefix, drawable);
    }

    /** True for null, "" and "0": a server field that holds no value. */
    public static boolean isEmptyOrZero(String value) {
        return value == null || value.length() == 0 || "0".equals(value.trim());
    }

    /**
     * The cover image of a book (the bookstore server keeps one per book id).
     */
    public static String getCoverUrlByDensity(String bookId) {
        return UrlConstants.SERVER_URL + "bookstore/cover/" + bookId + ".png";
    }

    public static String getCoverUrlByDensity(long bookId) {
        return getCoverUrlByDensity(String.valueOf(bookId));
    }

    /**
     * A money amount with at most two decimals and no trailing zeros, e.g. 24.0 gives "24" and
     * 8.333 gives "8.33".
     */
    public static String formatDecimal(Double value) {
        java.text.DecimalFormat format = new java.text.DecimalFormat("0.##",
                java.text.DecimalFormatSymbols.getInstance(java.util.Locale.US));
        return format.format(value == null ? 0d : value);
    }

    /**
     * The account line the buy dialogs show under the charge button: the user id, "" without one
     * (so a non-empty answer also means someone is logged in).
     */
    public static String buildSignature(String userId) {
        return userId == null ? "" : userId;
    }

    /**
     * The charge tip for user: buildSignature of its valid id.
     */
    public static String getChargeTip(com.qq.reader.common.login.LoginUserInfo user) {
        return buildSignature(getValidUserId(user));
    }

    /**
     * Remembers the id of the user who last paid.
     */
    public static void saveLoginUserId(String userId) {
        AbsReaderApplication.getInstance().getSharedPreferences("CONFIG", Context.MODE_PRIVATE)
                .edit().putString("last_pay_user", userId).apply();
    }

    /**
     * Remembers that the new-user benefit has been claimed.
     */
    public static void saveBooleanFlag(boolean obtained) {
        AbsReaderApplication.getInstance().getSharedPreferences("CONFIG", Context.MODE_PRIVATE)
                .edit().putBoolean("new_user_benefit_obtained", obtained).apply();
    }
}
