/*
 * Builds a fixed 413-byte request by copying each field's byte array to its own offset in a fresh
 * ByteBuffer. Setters turn strings into bytes and numbers into arrays through
 * TypeUtil.longToDwordBytes, replacing the zero-filled defaults. userName and approvalReply are
 * encoded as GBK and the other strings with the platform default charset. getBytes can be called
 * at any time and reads whatever each field holds.
 */
package com.jalbero.mobileplatform.approval.entity;

import com.jalbero.mobileplatform.util.TypeUtil;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;

public class ReqApprovalDense {
	private byte[] version = new byte[4];
	private byte[] userName = new byte[20];
	private byte[] password = new byte[36];
	private byte[] hardwareID = new byte[52];
	private byte approvalResult;
	private byte[] flowID = new byte[4];
	private byte[] dataServerID = new byte[4];
	private byte[] applyDate = new byte[20];
	private byte[] applyGuid = new byte[60];
	private byte[] curStepID = new byte[4];
	private byte[] approvalReply = new byte[200];
	private byte[] applyID = new byte[4];
	private byte[] destLevel = new byte[4];

	public byte[] getBytes() {
		// Layout: version 0, userName 4, password 24, hardwareID 60, approvalResult 112, flowID
		// 113, dataServerID 117, applyDate 121, applyGuid 141, curStepID 201, approvalReply 205,
		// applyID 405, destLevel 409, and 409 + 4 = 413.
		ByteBuffer buffer = ByteBuffer.allocate(413);
		buffer.put(version);
		// Each position call jumps to the next field's fixed offset, so a shorter array leaves the
		// rest of its slot as the buffer's zeros; a 5-byte userName fills 4–8 and 9–23 stay zero.
		buffer.position(4);
		// Only userName and approvalReply are cut to their slot; the other fields are copied
		// whole, so a longer array runs on into the following offsets.
		buffer.put(userName, 0, Math.min(userName.length, 20));
		buffer.position(24);
		buffer.put(password);
		buffer.position(60);
		buffer.put(hardwareID);
		buffer.position(112);
		buffer.put(approvalResult);
		buffer.position(113);
		buffer.put(flowID);
		buffer.position(117);
		buffer.put(dataServerID);
		buffer.position(121);
		buffer.put(applyDate);
		buffer.position(141);
		buffer.put(applyGuid);
		buffer.position(201);
		buffer.put(curStepID);
		buffer.position(205);
		buffer.put(approvalReply, 0, Math.min(approvalReply.length, 200));
		buffer.position(405);
		buffer.put(applyID);
		buffer.position(409);
		buffer.put(destLevel);

		buffer.flip();
		// array() returns the whole 413-byte backing array, whatever limit flip sets.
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
	 * A null name keeps the previous bytes; if GBK is not supported, the platform default charset
	 * is used instead.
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
		// Null or empty input leaves the existing array, so the default 36 zero bytes remain until
		// a non-empty password is set.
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

	public byte getApprovalResult() {
		return approvalResult;
	}

	public void setApprovalResult(byte approvalResult) {
		this.approvalResult = approvalResult;
	}

	public byte[] getFlowID() {
		return flowID;
	}

	public void setFlowID(long flowID) {
		this.flowID = TypeUtil.longToDwordBytes(flowID);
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

	public byte[] getCurStepID() {
		return curStepID;
	}

	public void setCurStepID(long curStepID) {
		this.curStepID = TypeUtil.longToDwordBytes(curStepID);
	}

	public byte[] getApprovalReply() {
		return approvalReply;
	}

	public void setApprovalReply(String approvalReply) {
		if (approvalReply == null) {
			return;
		}
		try {
			this.approvalReply = approvalReply.getBytes("GBK");
		} catch (UnsupportedEncodingException e) {
			this.approvalReply = approvalReply.getBytes();
		}
	}

	public byte[] getApplyID() {
		return applyID;
	}

	public void setApplyID(long applyID) {
		this.applyID = TypeUtil.longToDwordBytes(applyID);
	}

	public byte[] getDestLevel() {
		return destLevel;
	}

	public void setDestLevel(long destLevel) {
		this.destLevel = TypeUtil.longToDwordBytes(destLevel);
	}
}
