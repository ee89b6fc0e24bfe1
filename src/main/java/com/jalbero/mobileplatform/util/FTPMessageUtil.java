/*
 * Holds one FTP server's id, its internal and external address and port, and its login credentials
 * in public fields, with no checks.
 */
package com.jalbero.mobileplatform.util;

public class FTPMessageUtil {
	/**
	 * FTP标识
	 */
	public int FTPId;
	/**
	 * 内网FTP的IP地址
	 */
	public String FTPInIP;
	/**
	 * 内网FTP端口号
	 */
	public int FTPInPort;
	/**
	 *  外网FTP的IP地址
	 */
	public String FTPOutIP;
	/**
	 * 外网FTP端口号
	 */
	public int FTPOutPort;
	/**
	 * ftp服务器用户名
	 */
	public String FTPUserName;
	/**
	 * ftp服务器用户密码
	 */
	public String FTPUserPwd;
}
