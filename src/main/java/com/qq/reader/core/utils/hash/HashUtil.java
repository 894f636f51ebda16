/*
 * Hashes bytes with MD5 and writes the 16-byte digest as 32 lower-case hex digits.
 */
package com.qq.reader.core.utils.hash;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Hash digests as hex text.
 */
public class HashUtil {

    /**
     * MD5 of the bytes as 32 lower-case hex digits.
     */
    public static String toHashString(byte[] data) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(data);
            StringBuilder sb = new StringBuilder(digest.length * 2);
            for (byte b : digest) {
                // High nibble first, then low; the masks keep a negative byte such as -1 as ff
                // instead of a sign-extended digit.
                sb.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
