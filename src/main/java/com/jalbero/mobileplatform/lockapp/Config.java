/*
 * Holds the constants the app lock uses to encrypt, salt and find its stored password in shared
 * preferences.
 */
package com.jalbero.mobileplatform.lockapp;

public class Config {
	/**
	 * 需要加密的密码前私钥，请使用指定8位数加密，否则解锁失败
	 */
	public static final String PASSWORD_ENC_SECRET = "CHANGEME";

	/**
	 * 密码前后添加的盐值
	 */
	public static final String PASSWORD_SALT = "PASSWORD_SALT_PLACEHOLDER";
	/**
	 * 存储的密码KEY
	 */
	public static final String PASSWORD_PREFERENCE_KEY = "123";
}
