/*
 * Builds a 274-byte request whose fields start at fixed offsets after the shared 112-byte header:
 * approvalType 112, approvalResult 113, startTime 114, endTime 134, applyUserName 154 and serialNo
 * 270. Setters fill the arrays from strings or numbers. getBytes copies them in order into a
 * zero-filled buffer and jumps to each offset, so short values are padded with zeros. Null input
 * keeps the existing value, and so does an empty string for password, hardwareID and the two
 * times.
 */
package com.jalbero.mobileplatform.approval.entity;

import com.jalbero.mobileplatform.util.TypeUtil;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;

public class ReqApprovalLog {
	private byte[] version = new byte[4];
	private byte[] userName = new byte[20];
	private byte[] password = new byte[36];
	private byte[] hardwareID = new byte[52];
	private byte approvalType;
	private byte approvalResult;
	private byte[] startTime = new byte[20];
	private byte[] endTime = new byte[20];
	private byte[] applyUserName = new byte[116];
	private byte[] serialNo = new byte[4];

	public byte[] getBytes() {
		ByteBuffer buffer = ByteBuffer.allocate(274);
		buffer.put(version);
		buffer.position(4);
		// userName is not trimmed here, so a name over 20 bytes runs into offset 24 and onward.
		buffer.put(userName);
		buffer.position(24);
		buffer.put(password);
		buffer.position(60);
		buffer.put(hardwareID);
		buffer.position(112);
		buffer.put(approvalType);
		buffer.position(113);
		buffer.put(approvalResult);
		buffer.position(114);
		buffer.put(startTime);
		buffer.position(134);
		buffer.put(endTime);
		buffer.position(154);
		// applyUserName is cut to its 116-byte slot; a 130-byte GBK value keeps its first 116
		// bytes, and 154 + 116 = 270 puts serialNo right after.
		buffer.put(applyUserName, 0, Math.min(applyUserName.length, 116));
		buffer.position(270);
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

	public byte getApprovalResult() {
		return approvalResult;
	}

	public void setApprovalResult(byte approvalResult) {
		this.approvalResult = approvalResult;
	}

	public byte[] getStartTime() {
		return startTime;
	}

	public void setStartTime(String startTime) {
		// Empty strings are skipped as well as null, leaving the 20 zero bytes in place.
		if (startTime == null || "".equals(startTime)) {
			return;
		}
		this.startTime = startTime.getBytes();
	}

	public byte[] getEndTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
		if (endTime == null || "".equals(endTime)) {
			return;
		}
		this.endTime = endTime.getBytes();
	}

	public byte[] getApplyUserName() {
		return applyUserName;
	}

	public void setApplyUserName(String applyUserName) {
		if (applyUserName == null) {
			return;
		}
		try {
			// Encoded as GBK, falling back to the platform default charset if GBK is unavailable.
			this.applyUserName = applyUserName.getBytes("GBK");
		} catch (UnsupportedEncodingException e) {
			this.applyUserName = applyUserName.getBytes();
		}
	}

	public byte[] getSerialNo() {
		return serialNo;
	}

	public void setSerialNo(long serialNo) {
		this.serialNo = TypeUtil.longToDwordBytes(serialNo);
	}
}
