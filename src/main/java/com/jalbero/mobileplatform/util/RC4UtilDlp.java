/*
 * Applies the same sectioned RC4 as the byte-array path of RC4Util, without the JCE, Base64 or hex
 * helpers. Input is cut into 512-byte sections, and each section is XORed with a keystream from a
 * freshly mixed state table. Encoding and decoding are therefore the same operation, and the
 * output matches RC4Util.encode(byte[], String) for the same key.
 */
package com.jalbero.mobileplatform.util;

import java.nio.ByteBuffer;
import java.util.Arrays;

/**
 * 加解密功能类
 *
 */
public class RC4UtilDlp {
    /**
     * Each section restarts the keystream, so both sides of an exchange must use the same section
     * length.
     */
    private static final int MAX_COMPRESS_BUF = 512;

    /**
     * 加密(不进行base64编码)
     *
     * @param data
     * @param key
     * @return
     */
    public static byte[] encode(byte[] data, String key) {
        return RC4(data, key);
    }

    /**
     * 加密(不进行base64编码)
     *
     * @param data
     * @param key
     * @return
     */
    public static ByteBuffer encodeBuffer(byte[] data, String key) {
        return RC4Buffer(data, key);
    }

    /**
     * 解密
     *
     * @param data
     * @param key
     * @return
     */
    public static byte[] decode(byte[] data, String key) {
        // The same XOR with the same keystream restores the plaintext.
        return encode(data, key);
    }

    /**
     * 解密
     *
     * @param data
     * @param key
     * @return
     */
    public static ByteBuffer decodeBuffer(byte[] data, String key) {
        return encodeBuffer(data, key);
    }

    /**
     * 初始化密钥
     *
     * @param aKey
     * @return
     */
    private static byte[] initKey(String aKey) {
        byte[] b_key = aKey.getBytes();
        byte state[] = new byte[256];

        for (int i = 0; i < 256; i++) {
            state[i] = (byte) i;
        }
        int index1 = 0;
        int index2 = 0;
        // An empty key returns null here, because the modulo by b_key.length below needs a nonzero
        // length.
        if (b_key.length == 0) {
            return null;
        }
        for (int i = 0; i < 256; i++) {
            // The mask keeps index2 in 0..255. index1 walks the key bytes and wraps to 0 after the
            // last one.
            index2 = ((b_key[index1] & 0xff) + (state[i] & 0xff) + index2) & 0xff;
            byte tmp = state[i];
            state[i] = state[index2];
            state[index2] = tmp;
            index1 = (index1 + 1) % b_key.length;
        }
        return state;
    }

    /**
     * 分段加密
     *
     * @param data
     * @param key
     * @return
     */
    private static byte[] RC4Section(byte[] data, String key) {
        // The table is rebuilt for every section, so each section begins at the first keystream
        // byte.
        byte[] initBox = initKey(key);
        byte[] result = new byte[data.length];
        int m = 0, n = 0, t;
        for (int k = 0; k < data.length; k++) {
            m = (m + 1) & 0xff;
            n = ((initBox[m] & 0xff) + n) & 0xff;
            byte temp = initBox[m];
            initBox[m] = initBox[n];
            initBox[n] = temp;
            t = ((initBox[m] & 0xff) + (initBox[n] & 0xff)) & 0xff;
            // m and n stay in 0..255. t selects the keystream byte that is XORed into each input
            // byte.
            result[k] = (byte) (data[k] ^ initBox[t]);
        }
        return result;

    }

    /**
     * RC4对称加密算法
     *
     * @param bytesStr
     * @param key
     * @return
     */
    private static byte[] RC4(byte[] bytesStr, String key) {
        int left = bytesStr.length;
        ByteBuffer byteBuffer = ByteBuffer.allocate(left);
        int i = 0;
        /**** 分段加密 ****/
        while (left > 0) {
            // For example, 1300 bytes become sections of 512, 512 and 276. Empty input skips the
            // loop and never touches the key.
            int sectionLen = (left > MAX_COMPRESS_BUF) ? MAX_COMPRESS_BUF : left;
            byte[] section = RC4Section(
                    Arrays.copyOfRange(bytesStr, i, i += sectionLen), key);
            byteBuffer.put(section);
            left -= sectionLen;
        }
        return byteBuffer.array();
    }

    /**
     * RC4对称加密算法
     *
     * @param bytesStr
     * @param key
     * @return
     */
    private static ByteBuffer RC4Buffer(byte[] bytesStr, String key) {
        int left = bytesStr.length;
        ByteBuffer byteBuffer = ByteBuffer.allocate(left);
        int i = 0;
        /**** 分段加密 ****/
        while (left > 0) {
            int sectionLen = (left > MAX_COMPRESS_BUF) ? MAX_COMPRESS_BUF : left;
            byte[] section = RC4Section(
                    Arrays.copyOfRange(bytesStr, i, i += sectionLen), key);
            byteBuffer.put(section);
            left -= sectionLen;
        }
        // The position is at the limit after filling, so flip or rewind the buffer before relative
        // reads.
        return byteBuffer;
    }
}
