/*
 * Builds a 189-byte request from the shared 112-byte header followed by approvalType at 112,
 * applyDate at 113, applyGuid at 133 and dataServerID at 185. getBytes copies each stored array
 * into a zero-filled buffer at those offsets. Setters replace the arrays and keep the old value on
 * null input.
 */
package com.jalbero.mobileplatform.approval.entity;

import com.jalbero.mobileplatform.util.TypeUtil;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;

public class ReqApprovalLogDetail {
	private byte[] version = new byte[4];
	private byte[] userName = new byte[20];
	private byte[] password = new byte[36];
	private byte[] hardwareID = new byte[52];
	private byte approvalType;
	private byte[] applyDate = new byte[20];
	/**
	 * applyGuid's slot is 52 bytes here, not the 60 used in the approval request classes.
	 */
	private byte[] applyGuid = new byte[52];
	private byte[] dataServerID = new byte[4];

	public byte[] getBytes() {
		ByteBuffer buffer = ByteBuffer.allocate(189);
		buffer.put(version);
		buffer.position(4);
		// userName goes in whole; a 20-byte name fills 4–23 exactly, and anything longer reaches
		// the password offset.
		buffer.put(userName);
		buffer.position(24);
		buffer.put(password);
		buffer.position(60);
		buffer.put(hardwareID);
		buffer.position(112);
		buffer.put(approvalType);
		buffer.position(113);
		buffer.put(applyDate);
		buffer.position(133);
		// Only applyGuid is capped; 133 + 52 = 185, so dataServerID follows the capped slot.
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
		// Only null is skipped; an empty string stores a zero-length array, which getBytes leaves
		// as 20 zero bytes.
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

	public byte[] getDataServerID() {
		return dataServerID;
	}

	public void setDataServerID(long dataServerID) {
		this.dataServerID = TypeUtil.longToDwordBytes(dataServerID);
	}
}
