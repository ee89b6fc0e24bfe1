/*
 * Decodes an equipment description from a raw byte message as soon as it is constructed: a 4-byte
 * version at offset 2, a 2-byte unsigned type at offset 6, and, only for business code 0x81 with
 * version 3 or above and enough bytes, GBK text fields for software version, link service version,
 * serial number and device name. The constructor must parse the version first because every later
 * parse tests it. Results are read back through the getters; the byte array reference is kept as
 * given.
 */
package com.jalbero.mobileplatform.policy;

import android.util.Log;

import com.jalbero.mobileplatform.TypeUtil;

public class EquipmentInfo {
	private long version;
	private int type;
	private String softwareVersion; // 应用软件版本
	private String ldServerVersion; // 链路服务软件版本
	private String serialNumber;
	private String deviceName;
	private byte[] data;
	private int businessCode;

	public EquipmentInfo(byte[] data, int businessCode) {
		this.data = data;
		this.businessCode = businessCode;
		parseVersion();
		parseType();
		parseSoftwareInfo(); // 解析应用软件版本
		parseSerialNumber();
		parseDeviceName();
	}

	/**
	 * Requires data to hold at least 8 bytes, since the version and type reads index up to offset
	 * 7 without a length check.
	 */
	private void parseVersion() {
		byte[] buffer = new byte[4];
		for (int i = 0; i < buffer.length; i++) {
			buffer[i] = data[i + 2];
		}
		version = TypeUtil.bytesToLong(buffer);
	}

	public int getType() {
		return type;
	}

	private void parseType() {
		byte[] buffer = new byte[2];
		for (int i = 0; i < buffer.length; i++) {
			buffer[i] = data[i + 6];
		}
		type = TypeUtil.bytesToUnsignedShort(buffer);
	}

	/**
	 * 解析软件版本信息
	 */
	private void parseSoftwareInfo() {
		Log.d("---Equipment", "businessCode:" + businessCode + ", dwVersion:" + version
				+ ", classByteArray.length:" + data.length);
		// The text fields sit back to back: software version at 8..27, link service version at
		// 28..47, serial number at 48..67 and device name at 68..103. When this test fails, both
		// version strings stay null rather than empty.
		if ((businessCode == 0x81) && (version >= 3) && (data.length > 8 + 2)) {
			byte[] versionBuffer = new byte[20];
			for (int i = 0; i < versionBuffer.length; i++) {
				// The break guards short data; with a length of 15, only bytes 8..14 are copied
				// and the rest of the buffer stays zero.
				if (8 + i >= data.length) {
					break;
				}
				versionBuffer[i] = data[8 + i];
			}
			softwareVersion = TypeUtil.bytesToString(versionBuffer, "GBK");

			Log.d("---Equipment", "szversion:" + softwareVersion);

			// 解析链路服务软件版本
			if (data.length <= 8 + 20 + 2) return; // 业务数据不足,忽略解析
			versionBuffer = new byte[20];
			// Copies min(20, length - 28) bytes, so a 40-byte message takes 12 bytes from offset
			// 28 and leaves the tail of the buffer zero.
			System.arraycopy(data, 28, versionBuffer, 0, Math.min(versionBuffer.length, data.length - 28));
			ldServerVersion = TypeUtil.bytesToString(versionBuffer, "GBK");
			Log.d("---Equipment", "szrLdServerVersion:" + ldServerVersion);
		}
	}

	/** 解析设备序列号 */
	private void parseSerialNumber() {
		// Example: a 70-byte message passes the 60-byte test and yields a full 20-byte serial,
		// while parseDeviceName sees 70 <= 87 and sets an empty name.
		if ((businessCode == 0x81) && (version >= 3) && (data.length > 58 + 2)) {
			byte[] versionBuffers = new byte[20];
			for (int i = 0; i < versionBuffers.length; i++) {
				if (48 + i >= data.length) {
					break;
				}
				versionBuffers[i] = data[48 + i];
			}
			serialNumber = TypeUtil.bytesToString(versionBuffers, "GBK");
		} else {
			serialNumber = "";
		}
	}

	/** 解析设备名 */
	private void parseDeviceName() {
		if ((businessCode == 0x81) && (version >= 3) && (data.length > 85 + 2)) {
			byte[] versionBuffers = new byte[36];
			for (int i = 0; i < versionBuffers.length; i++) {
				if (68 + i >= data.length) {
					break;
				}
				versionBuffers[i] = data[68 + i];
			}
			deviceName = TypeUtil.bytesToString(versionBuffers, "GBK");
		}else{
			deviceName = "";
		}
	}

	/**
	 * 获取应用软件版本
	 */
	public String getSoftwareVersion() {
		return softwareVersion;
	}

	/**
	 * 获取链路服务软件版本
	 */
	public String getLdServerVersion() {
		return ldServerVersion;
	}

	public String getSerialNumber() {
		return serialNumber;
	}
	
	public String getDeviceName() {
		return deviceName;
	}
}
