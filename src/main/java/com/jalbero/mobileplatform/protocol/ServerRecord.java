/*
 * Decodes one 506-byte server record laid out at fixed offsets: 2-byte ID, port and IP version, a
 * 6-byte address, 64-byte name and description, a 256-byte remark, a 6-byte backup address, 2-byte
 * external port and flag, and 100 bytes of external info ending at 506. The constructor runs the
 * parsers in order, and the IP version must be read before both addresses because their formatting
 * depends on it. Shorter input is left unparsed, so numeric fields stay 0 and strings stay null.
 */
package com.jalbero.mobileplatform.protocol;

import android.annotation.SuppressLint;

import com.jalbero.mobileplatform.TypeUtil;

/**
 * 设备服务器具体数据项
 * 
 * 
 */
@SuppressLint("NewApi")
public class ServerRecord {

	/** 服务器 ID  2 字节*/
	private int serverId;
	/** 服务器端口  2 字节*/
	private int serverPort;
	/** IP 协议版本  2 字节*/
	private int ipVersion;
	/** IP 地址 6 字节*/
	private String ip;
	/** 名称  64 字节*/
	private String name;
	/** 描述  64 字节*/
	private String description;
	/** 备注  256 字节*/
	private String remark;
	/** IP2 地址  6 字节*/
	private String backupIp;
	/** 外部端口号  2 字节*/
	private int extPort;
	/** 外部标识 2 字节*/
	private int extFlag;
	/** 外部备注  100 字节*/
	private String extInfo;
	
	/** 信息内容 */
	private byte[] data;
	
	public ServerRecord(byte[] data) {
		this.data = data;
		if (data.length >= 506) {
			parseServerId();
			parseServerPort();
			parseIpVersion();
			parseIp();
			parseName();
			parseDescription();
			parseRemark();
			parseBackupIp();
			parseExtPort();
			parseExtFlag();
			parseExtInfo();
		}
	}
	
	public int getServerId() {
		return serverId;
	}

	private void parseServerId() {
		byte[] bytes = new byte[2]; // 2字节
		for (int i = 0; i < bytes.length; i++) {
			bytes[i] = data[i];
		}
		// Bytes 0 to 1 are decoded by TypeUtil.bytesToInt2, the same 2-byte decoder used for port,
		// IP version, external port and flag.
		this.serverId = TypeUtil.bytesToInt2(bytes);
	}

	private void parseServerPort() {
		byte[] bytes = new byte[2]; // 2字节
		for (int i = 0; i < bytes.length; i++) {
			bytes[i] = data[i + 2];
		}
		this.serverPort = TypeUtil.bytesToInt2(bytes);
	}

	private void parseIpVersion() {
		byte[] bytes = new byte[2]; // 2字节
		for (int i = 0; i < bytes.length; i++) {
			bytes[i] = data[i + 4];
		}
		this.ipVersion = TypeUtil.bytesToInt2(bytes);
	}

	public String getIp() {
		return ip;
	}
	
	private void parseIp() {
		byte[] bytes = new byte[6]; // 6字节
		for (int i = 0; i < bytes.length; i++) {
			bytes[i] = data[i + 6];
		}
		// IP version 0 prints the first four bytes in dotted decimal, version 1 prints all six,
		// and any other value yields an empty string.
		StringBuffer sb = new StringBuffer();

		// IP协议
		if (this.ipVersion == 0) {
			for (int i = 0; i < 4; i++) {
				// Only the first octet finds the buffer empty, since each octet appends at least
				// one digit, so every later octet gets a leading dot.
				if (sb.length() < 1) {
					if (bytes[i] < 0) {
						// Adding 256 reads the signed byte as unsigned, e.g. -64 becomes 192, so
						// bytes C0 A8 00 01 give 192.168.0.1.
						sb.append(256 + bytes[i]);
					} else {
						sb.append(bytes[i]);
					}
				} else {
					sb.append(".");
					if (bytes[i] < 0) {
						sb.append(256 + bytes[i]);
					} else {
						sb.append(bytes[i]);
					}
				}
			}
		} else if (this.ipVersion == 1) {
			for (int i = 0; i < 6; i++) {
				if (sb.length() < 1) {
					if (bytes[i] < 0) {
						sb.append(256 + bytes[i]);
					} else {
						sb.append(bytes[i]);
					}
				} else {
					sb.append(".");
					if (bytes[i] < 0) {
						sb.append(256 + bytes[i]);
					} else {
						sb.append(bytes[i]);
					}
				}
			}

		}

		this.ip = sb.toString();
	}

	private void parseName() {
		byte[] bytes = new byte[64]; // 64字节
		for (int i = 0; i < bytes.length; i++) {
			bytes[i] = data[i + 12];
		}
		// Bytes 12 to 75 are decoded as UTF-8 by TypeUtil.
		this.name = TypeUtil.bytesToString(bytes, "UTF-8");
	}
	
	private void parseDescription() {
		byte[] bytes = new byte[64]; // 64字节
		for (int i = 0; i < bytes.length; i++) {
			bytes[i] = data[i + 76];
		}
		this.description = TypeUtil.bytesToString(bytes, "UTF-8");
	}
	
	private void parseRemark() {
		byte[] bytes = new byte[256]; // 256字节
		for (int i = 0; i < bytes.length; i++) {
			// The remark spans bytes 140 to 395, directly before the backup address at 396.
			bytes[i] = data[i + 140];
		}
		this.remark = TypeUtil.bytesToString(bytes, "UTF-8");
	}
	
	public String getBackupIp() {
		return backupIp;
	}
	
	private void parseBackupIp() {
		byte[] bytes = new byte[6]; // 6字节
		for (int i = 0; i < bytes.length; i++) {
			bytes[i] = data[i + 396];
		}
		// The backup address is formatted by the same rules as parseIp, using the primary
		// address's IP version.
		StringBuffer sb = new StringBuffer();

		// IP协议
		if (this.ipVersion == 0) {
			for (int i = 0; i < 4; i++) {
				if (sb.length() < 1) {
					if (bytes[i] < 0) {
						sb.append(256 + bytes[i]);
					} else {
						sb.append(bytes[i]);
					}
				} else {
					sb.append(".");
					if (bytes[i] < 0) {
						sb.append(256 + bytes[i]);
					} else {
						sb.append(bytes[i]);
					}
				}
			}
		} else if (this.ipVersion == 1) {
			for (int i = 0; i < 6; i++) {
				if (sb.length() < 1) {
					if (bytes[i] < 0) {
						sb.append(256 + bytes[i]);
					} else {
						sb.append(bytes[i]);
					}
				} else {
					sb.append(".");
					if (bytes[i] < 0) {
						sb.append(256 + bytes[i]);
					} else {
						sb.append(bytes[i]);
					}
				}
			}
		}

		this.backupIp = sb.toString();
	}
	
	public int getExtPort() {
		return extPort;
	}

	private void parseExtPort() {
		byte[] bytes = new byte[2]; // 2字节
		for (int i = 0; i < bytes.length; i++) {
			bytes[i] = data[i + 402];
		}
		this.extPort = TypeUtil.bytesToInt2(bytes);
	}
	
	private void parseExtFlag() {
		byte[] bytes = new byte[2]; // 2字节
		for (int i = 0; i < bytes.length; i++) {
			bytes[i] = data[i + 404];
		}
		this.extFlag = TypeUtil.bytesToInt2(bytes);
	}
	
	private void parseExtInfo() {
		byte[] bytes = new byte[100]; // 100字节
		for (int i = 0; i < bytes.length; i++) {
			// Bytes 406 to 505 are the last field and fill the record to exactly 506 bytes.
			bytes[i] = data[i + 406];
		}
		this.extInfo = TypeUtil.bytesToString(bytes, "UTF-8");
	}

}
