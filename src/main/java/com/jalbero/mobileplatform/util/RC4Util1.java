/*
 * Encrypts text into bytes with the JCE "RC4" Cipher and decrypts bytes back into UTF-8 text. It
 * also wraps both directions with a fixed built-in key and lowercase hex: encode2Hex runs encode
 * then toHexString, and decode4Hex runs toByteArray then decode.
 */
package com.jalbero.mobileplatform.util;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class RC4Util1 {
    /**
     * RC4加密
     *
     * @param target  要加密的明文
     * @param rc4Pswd 指定密码
     * @return 加密后的字节数组
     * @throws Exception
     */
    public static byte[] encode(String target, String rc4Pswd) throws Exception {
        // The key bytes use the platform default charset. A new Cipher is created per call, so
        // calls share no state.
        SecretKeySpec key = new SecretKeySpec(rc4Pswd.getBytes(), "RC4");
        Cipher cipher = Cipher.getInstance("RC4");
        cipher.init(Cipher.ENCRYPT_MODE, key);
        byte[] encryptTarget = cipher.doFinal(target.getBytes("utf-8"));
        return encryptTarget;
    }

    /**
     * RC4解密
     *
     * @param target  要解密的字节数组
     * @param rc4Pswd 指定密码
     * @return 解密后的数据
     * @throws Exception
     */
    public static String decode(byte[] target, String rc4Pswd) throws Exception {
        SecretKeySpec key = new SecretKeySpec(rc4Pswd.getBytes(), "RC4");
        Cipher cipher = Cipher.getInstance("RC4");
        cipher.init(Cipher.DECRYPT_MODE, key);
        byte[] decryptTarget = cipher.doFinal(target);
        return new String(decryptTarget, "utf-8");
    }

    /**
     * RC4加密并转为十六进制字符串
     *
     * @param target 要加密的明文
     * @return 加密并转成十六进制字符串后的密文
     */
    public static String encode2Hex(String target) {
        try {
            // This key must be the same string that decode4Hex passes, or the hex round trip
            // fails.
            byte[] encryptTarget = encode(target, "RC4_KEY_PLACEHOLDER");
            String hexString = toHexString(encryptTarget);
            return hexString;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // When encryption throws, the stack trace is printed and the plaintext input is returned
        // unchanged.
        return target;
    }

    /**
     * 对十六进制字符串进行RC4解密
     *
     * @param target 要解密的十六进制字符串
     * @return 解密后的数据
     */
    public static String decode4Hex(String target) {
        try {
            byte[] byteArray = toByteArray(target);
            String decodeTarget = decode(byteArray, "RC4_KEY_PLACEHOLDER");
            return decodeTarget;
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure, including a malformed hex pair, reaches the caller as an
            // IllegalArgumentException that wraps the cause.
            throw new IllegalArgumentException(e);
        }
    }

    /**
     * 转换成16进制的字符串表示形式
     *
     * @param data
     * @return
     */
    private static String toHexString(byte[] data) {
        StringBuffer stringBuilder = new StringBuffer();
        for (int i = 0; i < data.length; i++) {
            stringBuilder.append(Integer.toHexString(data[i] >> 4 & 0xf));
            stringBuilder.append(Integer.toHexString(data[i] & 0xf));
        }
        return stringBuilder.toString();
    }

    /**
     * 将十六进制字符串转成byte数组
     *
     * @param str
     * @return
     */
    private static byte[] toByteArray(String str) {
        // length / 2 truncates, so an odd trailing character is ignored. For example, "0aff" gives
        // {0x0a, (byte) 0xff}, and a non-hex pair throws NumberFormatException.
        byte[] bytes = new byte[str.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) (0xff & Integer.parseInt(str.substring(2 * i, 2 * i + 2), 16));
        }
        return bytes;
    }
}
