/*
 * Encrypts and decrypts bytes with RC4 in two ways: a hand-written RC4 that splits input into
 * 512-byte sections, and the JCE "RC4" Cipher that runs one continuous stream over UTF-8 text. The
 * byte-array and ByteBuffer entry points go through RC4 or RC4Buffer, which call RC4Section for
 * each section, and RC4Section builds a fresh state table with initKey. Because the result is the
 * input XORed with a keystream, decoding simply calls encoding. For inputs longer than 512 bytes
 * the sectioned output differs from one continuous RC4 stream, since the keystream restarts at
 * each section.
 */
package com.jalbero.mobileplatform.util;

import java.nio.ByteBuffer;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.apache.commons.codec.binary.Base64;

/**
 * 加解密功能类
 *
 */
public class RC4Util {
    /**
     * Section length in bytes. Changing it changes the ciphertext of any input longer than the old
     * or new value, so data encoded with one value decodes correctly only with the same value.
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
        // XORing twice with the same keystream restores the input, so decode(encode(x, k), k)
        // returns x.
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
     * @param data 明文
     * @param key  密钥
     * @return 密文
     * @throws Exception
     */
    public static byte[] encode(String data, String key)
            throws Exception {
        // 生成密钥
        SecretKeySpec secre_key = new SecretKeySpec(key.getBytes(), "RC4");
        // The key bytes come from getBytes() in the platform default charset, while the text is
        // encoded as UTF-8. A new Cipher is made per call, so no state carries between calls.
        Cipher cipher = Cipher.getInstance("RC4");
        cipher.init(Cipher.ENCRYPT_MODE, secre_key);
        // A String argument selects this overload, which runs one continuous keystream with no
        // 512-byte sections.
        byte[] ciphertext = cipher.doFinal(data.getBytes("utf-8"));
        return ciphertext;
    }

    /**
     * 字符串先经过base64解码后，在用key做rc4解码
     *
     * @param data
     * @param key
     * @return
     * @throws Exception
     */
    public static String decodeBase64AndRC4(String data, String key)
            throws Exception {
        // Base64 decoding yields the raw ciphertext, so this reverses encode(String, key) once the
        // caller has Base64-encoded that result.
        byte[] in = Base64.decodeBase64(data
                .getBytes());
        // 生成密钥
        SecretKeySpec secre_key = new SecretKeySpec(key.getBytes(), "RC4");
        Cipher cipher = Cipher.getInstance("RC4");
        // 解密
        cipher.init(Cipher.DECRYPT_MODE, secre_key);
        byte[] plaintext = cipher.doFinal(in);

        return new String(plaintext, "utf-8");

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
        // An empty key has no bytes to mix in, and the modulo by b_key.length below needs a
        // nonzero length.
        if (b_key.length == 0) {
            return null;
        }
        for (int i = 0; i < 256; i++) {
            // Masking with 0xff reads signed bytes as 0..255, so index2 is always a valid index.
            // For example, with key "ab" (bytes 97 and 98), step i=0 gives index2 = (97 + 0 + 0) &
            // 0xff = 97, which swaps state[0] and state[97].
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
        // A new table per call means each section's keystream starts from the beginning, and the
        // swaps below change only this local copy.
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
            int sectionLen = (left > MAX_COMPRESS_BUF) ? MAX_COMPRESS_BUF : left;
            // Arguments are evaluated left to right: from takes the old i, then i += sectionLen
            // supplies to and the next start. For example, 1300 bytes become sections of 512, 512
            // and 276.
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
        // After the puts, the position equals the limit, so a reader must flip or rewind the
        // buffer before relative gets.
        return byteBuffer;
    }

    /**
     * 转换成16进制的字符串表示形式
     *
     * @param data
     * @return
     */
    public static String toHexString(byte[] data) {
        StringBuffer stringBuilder = new StringBuffer();
        for (int i = 0; i < data.length; i++) {
            // >> binds before &, so this is (data[i] >> 4) & 0xf, and the mask removes sign
            // extension. For example, -91 >> 4 is -6, masked to 10 ("a"), and -91 & 0xf is 5,
            // giving "a5".
            stringBuilder.append(Integer.toHexString(data[i] >> 4 & 0xf));
            stringBuilder.append(Integer.toHexString(data[i] & 0xf));
        }
        return stringBuilder.toString();
    }
}
