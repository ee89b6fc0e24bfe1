/*
 * Builds the 189-byte request frame for downloading a message attachment. It holds the common
 * header, a one-byte approval type, apply date, apply GUID and data-server ID. getBytes writes
 * each field at its fixed offset into a zero-filled buffer and returns the whole backing array.
 * The GUID field is held as 60 bytes by default, but at most its first 52 reach the frame.
 */
package com.jalbero.mobileplatform.approval.entity;

import com.jalbero.mobileplatform.util.TypeUtil;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;

/**
 * 下载消息附件请求帧
 */
public class ReqDownloadFile {
	private byte[] version = new byte[4]; // 版本号
	private byte[] userName = new byte[20]; // 用户名
	private byte[] password = new byte[36]; // 用户密码
	private byte[] hardwareID = new byte[52]; // 手机串号
	private byte approvalType;// 审批类型
	private byte[] applyDate = new byte[20]; // 申请日期
	private byte[] applyGuid = new byte[60]; // 申请GUID信息
	private byte[] dataServerID = new byte[4]; // 数据服务器ID

	public byte[] getBytes() {
		ByteBuffer buffer = ByteBuffer.allocate(189);
		buffer.put(version);
		buffer.position(4);
		buffer.put(userName);
		buffer.position(24);
		buffer.put(password);
		buffer.position(60);
		buffer.put(hardwareID);
		buffer.position(112);
		// The approval type is a raw byte at offset 112, so the date slot starts at 113 rather
		// than 112.
		buffer.put(approvalType);
		buffer.position(113);
		buffer.put(applyDate);
		buffer.position(133);
		// The GUID slot is 52 bytes, so the copy is capped. The default 60-byte array writes 52
		// bytes, and a 36-byte GUID writes 36 and leaves 16 zeros. position(185) then skips to the
		// data-server ID.
		buffer.put(applyGuid, 0, Math.min(applyGuid.length, 52));
		buffer.position(185);
		buffer.put(dataServerID);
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

	public void setHardwareID(String hardwareID) {
		if (hardwareID == null || "".equals(hardwareID)) {
			return;
		}
		this.hardwareID = hardwareID.getBytes();
	}

	public byte getApprovalType() {
		return approvalType;
	}

	public void setApprovalType(byte approvalType) {
		this.approvalType = approvalType;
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

	/**
	 * Null keeps the previous array. Longer values are stored whole and trimmed only when getBytes
	 * copies them.
	 */
	public void setApplyGuid(String applyGuid) {
		if (applyGuid == null) {
			return;
		}
		this.applyGuid = applyGuid.getBytes();
	}

	public byte[] getDataServerID() {
		return dataServerID;
	}

	public void setDataServerID(long dataServerID) {
		this.dataServerID = TypeUtil.longToDwordBytes(dataServerID);
	}
}
