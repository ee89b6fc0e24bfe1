/*
 * Builds a 117-byte request from the same 112-byte header as the other request classes (version,
 * userName, password, hardwareID), followed by approvalType at 112 and serialNo at 113–116.
 * Strings are encoded by the setters, with GBK for userName, and numbers go through
 * TypeUtil.longToDwordBytes. Null input, and an empty password or hardwareID, leaves the field's
 * zero-filled default.
 */
package com.jalbero.mobileplatform.approval.entity;

import com.jalbero.mobileplatform.util.TypeUtil;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;

public class ReqApprovalInfo {
	private byte[] version = new byte[4];
	private byte[] userName = new byte[20];
	private byte[] password = new byte[36];
	private byte[] hardwareID = new byte[52];
	private byte approvalType;
	private byte[] serialNo = new byte[4];

	public byte[] getBytes() {
		// 117 = 113 + 4 for serialNo; the unused bytes of any slot stay zero because allocate
		// zero-fills the buffer.
		ByteBuffer buffer = ByteBuffer.allocate(117);
		buffer.put(version);
		buffer.position(4);
		// userName is trimmed to 20 bytes; the other arrays are written whole.
		buffer.put(userName, 0, Math.min(userName.length, 20));
		buffer.position(24);
		buffer.put(password);
		buffer.position(60);
		buffer.put(hardwareID);
		buffer.position(112);
		buffer.put(approvalType);
		buffer.position(113);
		buffer.put(serialNo);

		buffer.flip();
		// Returns the full backing array; flip does not change what array() exposes.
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

	public byte[] getSerialNo() {
		return serialNo;
	}

	public void setSerialNo(long serialNo) {
		this.serialNo = TypeUtil.longToDwordBytes(serialNo);
	}
}
