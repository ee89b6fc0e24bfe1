/*
 * Encrypts and decrypts strings with the JCE RC4 cipher under one fixed key, carrying the
 * ciphertext as lowercase hex with two characters per byte. encryptString returns its input
 * unchanged if encryption throws, while decryptString returns "" on any failure, including input
 * that is not valid hex.
 */
package com.jalbero.mobileplatform.util;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class CryptoUtils {
	public static byte[] rc4Encrypt(String in, String key) throws Exception {
		// The key bytes use the platform default charset, while the text is encoded as UTF-8.
		SecretKeySpec skey = new SecretKeySpec(key.getBytes(), "RC4");
		Cipher cipher = Cipher.getInstance("RC4");
		cipher.init(Cipher.ENCRYPT_MODE, skey);
		
		return cipher.doFinal(in.getBytes("utf-8"));
	}
	
	public static String rc4Decrypt(byte[] data, String key) throws Exception {
		SecretKeySpec skey = new SecretKeySpec(key.getBytes(), "RC4");
		Cipher cipher = Cipher.getInstance("RC4");
		cipher.init(Cipher.DECRYPT_MODE, skey);
		
		return new String(cipher.doFinal(data),"utf-8");
	}
	
	public static String encryptString(String str) {
		String res = "";
		
		try {
			byte[] b = CryptoUtils.rc4Encrypt(str, "RC4_KEY_PLACEHOLDER");
			res = CryptoUtils.bytesToHex(b);
		} catch (Exception e) {
			e.printStackTrace();
			res = str;
		}
		
		return res;
	}
	
	public static String decryptString(String str) {
		String res = "";
		
		try {
			res = CryptoUtils.rc4Decrypt(CryptoUtils.hexToBytes(str), "RC4_KEY_PLACEHOLDER");
		} catch (Exception e) {
			e.printStackTrace();
			res = "";
		}
		
		return res;
	}
	
	private static String bytesToHex(byte[] data) {
		StringBuffer sb = new StringBuffer();
		  for (int i = 0; i < data.length; i++) {
		    // The & 0x0F masks drop the sign bits that >> spreads on negative bytes; byte 0xA3
		    // yields "a" then "3".
		    sb.append(Integer.toHexString((data[i] >> 4) & 0x0F));
		    sb.append(Integer.toHexString(data[i] & 0x0F));
		  }
		  return sb.toString();
	}
	
	private static byte[] hexToBytes(String hexString) {
		// An odd length drops the last character; a non-hex pair makes parseInt throw.
		byte[] res = new byte[hexString.length() / 2];
		for (int i = 0; i < res.length; i++) {
			res[i] = (byte) (Integer.parseInt(hexString.substring(2*i, 2*i+2), 16) & 0xFF);
		}
		
		return res;
	}
}
