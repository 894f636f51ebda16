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

    /**
     * A block of crypt: the transformed bytes and the stream position the next block starts at.
     */
    public static class CryptoResult {
        public final byte[] data;
        public final int position;

        CryptoResult(byte[] data, int position) {
            this.data = data;
            this.position = position;
        }
    }

    /**
     * Ciphers the first len bytes of data with the key stream of publishId, starting at stream
     * position pos; ciphering twice gives the data back. Blocks of one file go in order, each
     * starting where the last one ended.
     */
    public static CryptoResult crypt(byte[] data, int len, int pos, String publishId) {
        byte[] keyStream = buildKeyStream("audio:" + publishId);
        byte[] out = new byte[len];
        for (int i = 0; i < len; i++) {
            out[i] = (byte) (data[i] ^ keyStream[(pos + i) % BLOCK_SIZE]);
        }
        return new CryptoResult(out, (pos + len) % BLOCK_SIZE);
    }
}
