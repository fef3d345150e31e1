/*
 * Encodes a byte array as Base64 text with "=" padding, turning each three input bytes into four
 * characters from legalChars.
 */
package com.common.tool.weather;

public class Base64 {
    private static final char[] legalChars = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/".toCharArray();

    // encode a byte array and return a String
    public static String encode(byte[] data) {
        int start = 0;
        int len = data.length;
        StringBuffer buf = new StringBuffer(data.length * 3 / 2);


        int end = len - 3;
        int i = start;
        int n = 0;

        while (i <= end) {
            // Each byte is masked with 0xff to drop Java's sign extension, and three bytes form a
            // 24-bit value split into four 6-bit indices. For example, 0x4D 0x61 0x6E gives
            // 0x4D616E, indices 19, 22, 5 and 46, and "TWFu".
            int d = ((((int) data[i]) & 0x0ff) << 16) | ((((int) data[i + 1]) & 0x0ff) << 8) | (((int) data[i + 2]) & 0x0ff);
            buf.append(legalChars[(d >> 18) & 63]);
            buf.append(legalChars[(d >> 12) & 63]);
            buf.append(legalChars[(d >> 6) & 63]);
            buf.append(legalChars[d & 63]);

            i += 3;

            if (n++ >= 14) {
                n = 0;
                buf.append("");
            }
        }

        // Two leftover bytes give three characters plus "=", and one leftover byte gives two plus
        // "==". An empty array skips both and returns "".
        if (i == start + len - 2) {
            int d = ((((int) data[i]) & 0x0ff) << 16) | ((((int) data[i + 1]) & 255) << 8);
            buf.append(legalChars[(d >> 18) & 63]);
            buf.append(legalChars[(d >> 12) & 63]);
            buf.append(legalChars[(d >> 6) & 63]);
            buf.append("=");

        } else if (i == start + len - 1) {
            int d = (((int) data[i]) & 0x0ff) << 16;
            buf.append(legalChars[(d >> 18) & 63]);
            buf.append(legalChars[(d >> 12) & 63]);
            buf.append("==");
        }

        return buf.toString();
    }

    /**
     * Maps '+' to 62, '/' to 63 and '=' to 0. Any character matching no branch throws
     * RuntimeException.
     */
    private static int decode(char c) {
        if (c >= 'A' && c <= 'Z') {
            return c + 65471;
        } else if (c == '+') {
            return 62;
        } else if (c == '/') {
            return 63;
        } else if (c == '=') {
            return 0;
        } else {
            throw new RuntimeException("unexpected code: " + c);
        }
    }
}
