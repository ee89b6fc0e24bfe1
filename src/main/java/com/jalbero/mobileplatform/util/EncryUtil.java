/*
 * Encrypts and decrypts strings with AES in CBC mode and PKCS5 padding, using a 16-character key
 * and the same fixed IV in both methods, and carries the ciphertext as Base64 text. A rejected key
 * and the checked crypto exceptions give an empty string instead of an exception.
 */
package com.jalbero.mobileplatform.util;

import android.util.Base64;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class EncryUtil {
	
	/**
	* 字符串加密
	* @param msg 明文
	* @param pwd 16位密钥
	* @return Base64编码的密文,失败返回空串
	 */
	public static String Encrypt(String msg, String pwd) {
		if(pwd == null){
			return "";
		}
		if(pwd.length() != 16){
			return "";
		}
        // A 16-character ASCII key gives 16 bytes, so AES-128. Example: a 5-byte message pads to
        // one 16-byte block, which encodes to 24 Base64 characters plus the line break that
        // Base64.DEFAULT appends.
        byte[] raw = pwd.getBytes();
        SecretKeySpec key = new SecretKeySpec(raw, "AES");
        Cipher cipher;
		try {
			cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
		
			IvParameterSpec iv = new IvParameterSpec("4132436405560738".getBytes());
			cipher.init(Cipher.ENCRYPT_MODE, key, iv);
			byte [] encrypted = cipher.doFinal(msg.getBytes());
			return Base64.encodeToString(encrypted, Base64.DEFAULT);
		} catch (NoSuchAlgorithmException | NoSuchPaddingException
				| InvalidKeyException | InvalidAlgorithmParameterException
				| IllegalBlockSizeException | BadPaddingException e) {
			return "";
		}
	}
	
	/**
	* 字符串解密
	* @param msg Base64编码的密文
	* @param pwd 16位密钥
	* @return 明文,失败返回空串
	 */
	public static String Decrypt(String msg, String pwd) {
		if(pwd == null){
			return "";
		}
		try {
			//判断Key是否正确
			if(pwd.length() != 16){
				return "";
			}
		    String KEY = pwd;
		    byte[] raw = KEY.getBytes("ASCII");
		    SecretKeySpec key = new SecretKeySpec(raw, "AES");
		    Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
		    IvParameterSpec iv = new IvParameterSpec("4132436405560738".getBytes());
		    cipher.init(Cipher.DECRYPT_MODE, key, iv);
		    byte[] original = cipher.doFinal(Base64.decode(msg, Base64.DEFAULT));
		
		    // An empty plaintext also decrypts to an empty string, so an empty result does not by
		    // itself mean failure.
		    return new String(original);
		} catch (Exception ex) {
		    return "";
		}
	} 

}
