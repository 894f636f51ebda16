/*
 * AES/CBC/PKCS5Padding encryption whose ciphertext is returned through CodecUtil.encode; a null
 * key, or one whose length isn't 16 characters, yields an empty string rather than an exception.
 */
package com.ixlefen.push.b;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AesCrypto {
    public static String encrypt(String sSrc, String sKey, String ivParameter) throws Exception {
        if (sKey == null) {
            return "";
        }
        // The length is counted in chars while the key bytes come from the platform charset, so 16
        // ASCII characters give a 128-bit key.
        if (sKey.length() != 16) {
            return "";
        }
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        byte[] raw = sKey.getBytes();
        SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");
        IvParameterSpec iv = new IvParameterSpec(ivParameter.getBytes());
        cipher.init(Cipher.ENCRYPT_MODE, skeySpec, iv);
        byte[] encrypted = cipher.doFinal(sSrc.getBytes("utf-8"));
        return CodecUtil.encode(encrypted);
    }
}
