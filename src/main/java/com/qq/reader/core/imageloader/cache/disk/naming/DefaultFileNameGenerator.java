/*
 * Turns an image uri into a cache file name: the hex form of its UTF-8 MD5 digest, or its hash
 * code when MD5 is unavailable.
 */
package com.qq.reader.core.imageloader.cache.disk.naming;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Names a cache file after the MD5 of the image uri.
 */
public class DefaultFileNameGenerator {

    public String generate(String imageUri) {
        try {
            byte[] md5 = MessageDigest.getInstance("MD5").digest(imageUri.getBytes(StandardCharsets.UTF_8));
            // Signum 1 reads the digest as a positive number; leading zero digits are dropped, so
            // names can be shorter than 32 characters.
            return new BigInteger(1, md5).toString(16);
        } catch (NoSuchAlgorithmException e) {
            return String.valueOf(imageUri.hashCode());
        }
    }
}
