/*
 * Decrypts Base64 text with XXTEA. The key's UTF-8 bytes are padded or cut to 16 bytes, and the
 * data bytes are packed into little-endian ints. Rounds are undone from the last word to the
 * first. The final int gives the plaintext byte length used to trim the output. Any failure,
 * including bad Base64 or an impossible length, yields null.
 */
package com.beldano.sdk.util.xxeta;

import android.util.Base64;

import com.beldano.sdk.util.LogTool;

import java.nio.charset.StandardCharsets;

/**
 * XXTEA解密（数据为Base64，末尾一个字保存原始字节长度）
 */
public class XXTeaUtil {
    private static final int DELTA = 0x9E3779B9;

    public static String decryptBase64StringToString(String data, String key) {
        if (data == null || key == null) {
            return null;
        }
        try {
            // Malformed Base64 throws here and ends in the catch below, which returns null.
            byte[] bytes = decrypt(Base64.decode(data, Base64.DEFAULT), key.getBytes(StandardCharsets.UTF_8));
            // A null array means the length word was out of range, as with a wrong key or damaged
            // data.
            if (bytes == null) {
                return null;
            }
            return new String(bytes, StandardCharsets.UTF_8);
        } catch (Exception e) {
            LogTool.e(e);
            return null;
        }
    }

    private static byte[] decrypt(byte[] data, byte[] key) {
        if (data.length == 0) {
            return data;
        }
        int[] v = toIntArray(data);
        int[] k = toIntArray(fixKey(key));
        return toByteArray(decrypt(v, k));
    }

    private static int[] decrypt(int[] v, int[] k) {
        int n = v.length - 1;
        // A single word has no neighbour to mix with, so it is returned unchanged.
        if (n < 1) {
            return v;
        }
        int p, e, z, y = v[0];
        // The round count shrinks as data grows; 4 words (n = 3) give 6 + 52/4 = 19 rounds.
        int q = 6 + 52 / (n + 1);
        // sum begins at rounds × DELTA, with int overflow wrapping, and falls by DELTA per round
        // to exactly 0, which ends the loop.
        int sum = q * DELTA;
        while (sum != 0) {
            e = sum >>> 2 & 3;
            // Words are undone from last to first, the reverse of encryption; v[0] then uses v[n]
            // as its left neighbour.
            for (p = n; p > 0; p--) {
                z = v[p - 1];
                y = v[p] -= mx(sum, y, z, p, e, k);
            }
            z = v[n];
            y = v[0] -= mx(sum, y, z, 0, e, k);
            sum -= DELTA;
        }
        return v;
    }

    private static int mx(int sum, int y, int z, int p, int e, int[] k) {
        return (z >>> 5 ^ y << 2) + (y >>> 3 ^ z << 4) ^ (sum ^ y) + (k[p & 3 ^ e] ^ z);
    }

    /**
     * 密钥：UTF-8字节补零或截断到16字节
     */
    private static byte[] fixKey(byte[] key) {
        byte[] fixed = new byte[16];
        System.arraycopy(key, 0, fixed, 0, Math.min(key.length, 16));
        return fixed;
    }

    /**
     * 小端序字节转int数组
     */
    private static int[] toIntArray(byte[] data) {
        // Rounds up, so 10 bytes become 3 ints with the last two bytes zero.
        int n = (data.length & 3) == 0 ? (data.length >>> 2) : ((data.length >>> 2) + 1);
        int[] result = new int[n];
        for (int i = 0; i < data.length; i++) {
            result[i >>> 2] |= (data[i] & 0xff) << ((i & 3) << 3);
        }
        return result;
    }

    /**
     * int数组转小端序字节，最后一个字为原始长度
     */
    private static byte[] toByteArray(int[] data) {
        int n = (data.length - 1) << 2;
        int m = data[data.length - 1];
        // The length must lie within the last word's four bytes; with 4 ints, n = 12, so m must be
        // 9 to 12.
        if (m < n - 3 || m > n) {
            return null;
        }
        byte[] result = new byte[m];
        for (int i = 0; i < m; i++) {
            // Byte i is taken from word i/4 at bit offset 8 × (i mod 4), which is little-endian.
            result[i] = (byte) (data[i >>> 2] >>> ((i & 3) << 3));
        }
        return result;
    }
}
