package com.qq.reader.core.utils.crypto;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Length-preserving cipher of the app's local data files. Every 1050-byte block is XORed with
 * the same key stream, so data can be processed whole or in 1050-byte chunks with the same
 * result; encrypt and decrypt are the same operation.
 */
public class CryptoUtil {
    private static final int BLOCK_SIZE = 1050;
    private static final byte[] KEY_STREAM = buildKeyStream("com.qq.reader.core.crypto");

    public static byte[] encrypt(byte[] data) {
        return xor(data);
    }

    public static byte[] decrypt(byte[] data) {
        return xor(data);
    }

    private static byte[] xor(byte[] data) {
        byte[] out = new byte[data.length];
        for (int i = 0; i < data.length; i++) {
            out[i] = (byte) (data[i] ^ KEY_STREAM[i % BLOCK_SIZE]);
        }
        return out;
    }

    private static byte[] buildKeyStream(String seed) {
        try {
            MessageDigest sha = MessageDigest.getInstance("SHA-256");
            byte[] stream = new byte[BLOCK_SIZE];
            int filled = 0;
            for (int counter = 0; filled < BLOCK_SIZE; counter++) {
                byte[] digest = sha.digest((seed + counter).getBytes(StandardCharsets.UTF_8));
                int n = Math.min(digest.length, BLOCK_SIZE - filled);
                System.arraycopy(digest, 0, stream, filled, n);
                filled += n;
            }
            return stream;
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
