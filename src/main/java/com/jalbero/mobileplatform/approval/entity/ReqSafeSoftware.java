/*
 * Builds the 192-byte safe-use application request frame. It holds the common header followed by a
 * 52-byte apply GUID, a 20-byte apply date, a 4-byte data-server ID and a 4-byte serial number.
 * Setters encode values into the fields, and getBytes copies them into a zero-filled buffer at
 * fixed offsets and returns its full backing array. Unset fields are sent as their initial zeros.
 */
package com.jalbero.mobileplatform.approval.entity;

import com.jalbero.mobileplatform.util.TypeUtil;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;

/**
 * 用机申请
 */
public class ReqSafeSoftware {
	private byte[] version = new byte[4];// 版本号
	private byte[] userName = new byte[20];// 用户名
	private byte[] password = new byte[36];// 用户密码
	private byte[] hardwareID = new byte[52];// 手机串号
	private byte[] applyGuid = new byte[52];// 申请GUID
	private byte[] applyDate = new byte[20];// 申请时间
	private byte[] dataServerID = new byte[4];// 数据服务器ID
	private byte[] serialNo = new byte[4];// 流水号

	/**
	 * Each position() call after a put resets to the next slot's start (112, 164, 184 and 188). A
	 * short GUID or date therefore leaves zero padding instead of shifting later fields.
	 */
	public byte[] getBytes() {
		ByteBuffer buffer = ByteBuffer.allocate(192);
		buffer.put(version);
		buffer.position(4);
		buffer.put(userName);
		buffer.position(24);
		buffer.put(password);
		buffer.position(60);
		buffer.put(hardwareID);
		buffer.position(112);
		buffer.put(applyGuid);
		buffer.position(164);
		buffer.put(applyDate);
		buffer.position(184);
		buffer.put(dataServerID);
		buffer.position(188);
		buffer.put(serialNo);
		buffer.flip();
		return buffer.array();
	}

	public byte[] getVersion() {
		return version;
	}

	public void setVersion(long version) {
		this.version = TypeUtil.longToDwordBytes(version);
	}

	public byte[] getUserName() {
		return userName;
	}

	/**
	 * GBK is tried first, and the default charset is used only if GBK is unsupported.
	 */
	public void setUserName(String userName) {
		if (userName == null) {
			return;
		}
		try {
			this.userName = userName.getBytes("GBK");
		} catch (UnsupportedEncodingException e) {
			this.userName = userName.getBytes();
		}
	}

	public byte[] getPassword() {
		return password;
	}

	public void setPassword(String password) {
		if (password == null || "".equals(password)) {
			return;
		}
		this.password = password.getBytes();
	}

	public byte[] getHardwareID() {
		return hardwareID;
	}

	/**
	 * Null or empty leaves the hardware ID unchanged. Any other value is encoded with the platform
	 * default charset.
	 */
	public void setHardwareID(String hardwareID) {
		if (hardwareID == null || "".equals(hardwareID)) {
			return;
		}
		this.hardwareID = hardwareID.getBytes();
	}

	public byte[] getDataServerID() {
		return dataServerID;
	}

	public void setDataServerID(long dataServerID) {
		this.dataServerID = TypeUtil.longToDwordBytes(dataServerID);
	}

	public byte[] getApplyDate() {
		return applyDate;
	}

	public void setApplyDate(String applyDate) {
		if (applyDate == null) {
			return;
		}
		this.applyDate = applyDate.getBytes();
	}

	public byte[] getApplyGuid() {
		return applyGuid;
	}

	public void setApplyGuid(String applyGuid) {
		if (applyGuid == null) {
			return;
		}
		this.applyGuid = applyGuid.getBytes();
	}

	public byte[] getSerialNo() {
		return serialNo;
	}

	/**
	 * The serial number fills the last 4 bytes, 188 to 192.
	 */
	public void setSerialNo(long serialNo) {
		this.serialNo = TypeUtil.longToDwordBytes(serialNo);
	}
}
