/*
 * Encrypts a string with CipherUtils and returns the result Base64-encoded.
 */
package com.ixlefen.ywlogin;

import crypto.CipherUtils;

public class LoginCipher {

    public static String encrypt(String content) {
        return Base64Encoder.encode(CipherUtils.encrypt(content));
    }
}
