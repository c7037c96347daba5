/*
 * Encrypts bytes by padding them to whole 32-bit words, running mixing rounds over the word array
 * with a four-word key, and turning the words back into bytes. toIntArray packs bytes
 * little-endian, and the output loop unpacks them the same way, so the output length equals the
 * padded length.
 */
package com.amap.api.col.core;

/**
 * XXTEA加密算法
 */
public final class TeaCipher {
    private static final int DEAULT_DELTA = 0x9e3779b9;

    public static byte[] encrypt(byte[] inputBytes, byte[] tempKey) {
        // Empty input returns the same array object, not a new one.
        if (inputBytes.length == 0) {
            return inputBytes;
        }
        byte[] dataBytes;
        // 补齐到4的整数倍，填充值为填充的字节数
        byte lengthMod = (byte) (4 - (inputBytes.length & 3));
        dataBytes = new byte[((inputBytes.length / 4) + 1) * 4];

        System.arraycopy(inputBytes, 0, dataBytes, 0, inputBytes.length);
        for (int i = inputBytes.length; i < dataBytes.length; i++) {
            dataBytes[i] = lengthMod;
        }
        int[] v = toIntArray(dataBytes);
        // The key length must be a multiple of 4; trailing bytes would index past the int array
        // built in toIntArray.
        int[] k = toIntArray(tempKey);
        int n = v.length - 1;
        // Rounds run only with at least two words, i.e. input of 4 or more bytes; a 1 to 3 byte
        // input comes back padded to one word without mixing.
        if (n > 0) {
            // A key under 16 bytes is zero-filled to four words; only k[0] to k[3] are ever read,
            // since (p & 3) ^ e stays in 0..3.
            if (k.length < 4) {
                int[] newKey = new int[4];
                System.arraycopy(k, 0, newKey, 0, k.length);
                k = newKey;
            }
            int z = v[n];
            // Round count falls as the data grows: 2 words (n = 1) give 6 + 26 = 32 rounds, 8
            // words (n = 7) give 6 + 6 = 12.
            int y, p, q = 6 + (52 / (n + 1));
            int sum = 0;
            int e;
            while (q-- > 0) {
                sum += DEAULT_DELTA;
                e = (sum >>> 2) & 3;
                for (p = 0; p < n; p++) {
                    y = v[p + 1];
                    z = ((((z >>> 5) ^ (y << 2)) + ((y >>> 3) ^ (z << 4)))
                            ^ ((y ^ sum) + (z ^ k[(p & 3) ^ e])))
                            + v[p];
                    v[p] = z;
                }
                // Wrap-around step: the last word mixes with v[0], and p equals n here after the
                // loop.
                y = v[0];
                z = ((((z >>> 5) ^ (y << 2)) + ((y >>> 3) ^ (z << 4)))
                        ^ ((y ^ sum) + (z ^ k[(p & 3) ^ e])))
                        + v[n];
                v[n] = z;
            }
        }
        byte[] rtValue = new byte[v.length << 2];
        for (int i = 0; i < rtValue.length; i++) {
            // Byte i takes bits (i & 3) * 8 upward of word i / 4.
            rtValue[i] = (byte) ((v[i >>> 2] >>> ((i & 3) << 3)) & 0xff);
        }
        return rtValue;
    }

    private static int[] toIntArray(byte[] src) {
        int dst[] = new int[src.length >>> 2];
        for (int i = 0; i < src.length; i++) {
            // Little-endian packing: bytes 01 02 03 04 become the int 0x04030201.
            dst[i >>> 2] |= (src[i] & 0xff) << ((i & 3) << 3);
        }
        return dst;
    }
}
