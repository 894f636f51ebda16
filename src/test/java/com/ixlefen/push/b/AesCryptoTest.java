/*
 * Robolectric test, under the seeded application, that pins AesCrypto.encrypt to a fixed Base64
 * output for a fixed key and IV, checks that output decrypts back with the JDK's own cipher, and
 * checks the empty-string results for empty text and for rejected keys.
 */
package com.ixlefen.push.b;

import static org.junit.Assert.assertEquals;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import com.qq.reader.SeededReaderApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = SeededReaderApplication.class)
public class AesCryptoTest {

    private static final String KEY = "AES_KEY_16_BYTES";
    private static final String IV = "AES_IV__16_BYTES";

    /**
     * The report's sign: AES-128-CBC, PKCS5 padding, UTF-8 text, Base64 on one line (the expected
     * text is openssl's output for the same key and IV); only a 16-character key signs.
     */
    @Test
    public void signMatchesOpensslAndDecryptsBack() throws Exception {
        String plain = "{\"messageId\":\"mc1\",\"title\":\"新书\"}";
        String sign = AesCrypto.encrypt(plain, KEY, IV);
        assertEquals("YECzfRmo57tYSC+7sQIFTbWpfm5nVN/m/nrEakEGP3X4jOLKVlGwaXhJIQMVH/PP", sign);

        // Decrypts with the JDK cipher directly, using the same UTF-8 bytes of key and IV, so the
        // sign is shown to be plain AES-CBC output.
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(KEY.getBytes(StandardCharsets.UTF_8), "AES"),
                new IvParameterSpec(IV.getBytes(StandardCharsets.UTF_8)));
        assertEquals(plain, new String(cipher.doFinal(Base64.getDecoder().decode(sign)), StandardCharsets.UTF_8));

        // Empty text still encrypts to one full PKCS5 padding block of 16 bytes, which Base64
        // writes as 24 characters.
        assertEquals("hhV/m9rxgYkuwSRVe8y3XQ==", AesCrypto.encrypt("", KEY, IV));
        assertEquals("", AesCrypto.encrypt(plain, null, IV));
        assertEquals("", AesCrypto.encrypt(plain, "AES_KEY_15_BYTE", IV));
    }
}
