/*
 * Encodes bytes as standard Base64 with "=" padding. It takes full 3-byte groups to four
 * characters each, then pads the 1 or 2 leftover bytes, and appends a space after every 15 groups,
 * which is 60 characters. The input must not be null.
 */
package com.ixlefen.ywlogin;

public class Base64Encoder {
    private static final char ALPHABET[] = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/".toCharArray();
    private static final int LINE_LENGTH = 15;


    public static String encode(byte[] binaryData) {
        int lengthDataBits = binaryData.length * 8;
        // The remainder of the bit count picks the padding case: 0 means no padding, 8 means one
        // leftover byte and 16 means two. For example, 4 bytes give 32 bits, which is one full
        // group plus a remainder of 8.
        int fewerThan24bits = lengthDataBits % 24;
        int numberTriplets = lengthDataBits / 24;
        StringBuilder encodedData = new StringBuilder(binaryData.length * 3 / 2);

        int quartetCount = 0;
        int pos = 0;

        for (int i = 0; i < numberTriplets; i++) {
            int temp = 0;
            for (int j = 0; j < 3; j++) {
                temp <<= 8;
                temp |= binaryData[pos++] & 0xff;
            }

            encodedData.append(ALPHABET[(temp >> 18) & 0x3f]);
            encodedData.append(ALPHABET[(temp >> 12) & 0x3f]);
            encodedData.append(ALPHABET[(temp >> 6) & 0x3f]);
            encodedData.append(ALPHABET[(temp >> 0) & 0x3f]);
            quartetCount++;

            if (quartetCount >= LINE_LENGTH) {
                quartetCount = 0;
                // A space, not a newline, separates each run of 15 groups, and it is also appended
                // when the data ends exactly on such a boundary.
                encodedData.append(" ");
            }
        }

        // 填充
        switch (fewerThan24bits) {
            case 8: // 一个数据字节
                // For example, the byte 0x4D gives 19 ('T') from its top six bits and 16 ('Q')
                // from its low two bits shifted left by 4, so the output is "TQ==".
                int temp1 = binaryData[pos] & 0xff;
                encodedData.append(ALPHABET[(temp1 >> 2) & 0x3f]);
                encodedData.append(ALPHABET[(temp1 << 4) & 0x3f]);
                encodedData.append("==");
                break;
            case 16: // 两个数据字节
                int temp2 = ((binaryData[pos++] & 0xff) << 8) | (binaryData[pos] & 0xff);
                encodedData.append(ALPHABET[(temp2 >> 10) & 0x3f]);
                encodedData.append(ALPHABET[(temp2 >> 4) & 0x3f]);
                encodedData.append(ALPHABET[(temp2 << 2) & 0x3f]);
                encodedData.append("=");
                break;
        }

        return encodedData.toString();
    }
}
