/*
 * Returns the MD5 digest of a string as 32 lowercase hex characters, or an empty string for null
 * or empty input.
 */
package com.ixlefen.push.b;

import android.text.TextUtils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Util {

    public static String md5(String pass) {
        if (TextUtils.isEmpty(pass)) {
            return "";
        }
        String MD5pwd = "";
        try {
            //创建具有指定算法名称的信息摘要
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] results = digest.digest(pass.getBytes());

            StringBuilder builder = new StringBuilder();
            for (byte result : results) {
                // The 0xff mask turns a byte such as -1 into 255, so the hex text is "ff" rather
                // than "ffffffff".
                int number = result & 0xff;
                String str = Integer.toHexString(number);
                // Values below 16 give one digit, for example 10 becomes "a", so a leading 0 keeps
                // every byte at two characters.
                if (str.length() == 1) {
                    builder.append("0");
                }
                builder.append(str);
            }
            MD5pwd = builder.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return MD5pwd;
    }
}
