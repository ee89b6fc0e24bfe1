/*
 * Builds a 449-byte request with the same layout as ReqApprovalDense up to approvalReply (offsets
 * 0–404), followed by offlineStartTime at 405, offlineEndTime at 425 and applyID at 445. Setters
 * keep the previous value on null. They encode userName and approvalReply as GBK and other strings
 * with the platform default charset, and pass numbers through TypeUtil.longToDwordBytes. getBytes
 * writes every field at its fixed offset into a zero-filled buffer, so short values are padded
 * with zeros.
 */
package com.jalbero.mobileplatform.approval.entity;

import com.jalbero.mobileplatform.util.TypeUtil;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;

public class ReqApprovalOffline {
	/**
	 * Array sizes are the slot widths getBytes uses; a setter may replace an array with one of a
	 * different length.
	 */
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
	private byte[] offlineStartTime = new byte[20];
	private byte[] offlineEndTime = new byte[20];
	private byte[] applyID = new byte[4];

	public byte[] getBytes() {
		// 449 = 445 + 4 for applyID; the position calls skip to each slot so shorter arrays leave
		// zeros behind, e.g. a 10-byte applyDate fills 121–130 and 131–140 stay zero.
		ByteBuffer buffer = ByteBuffer.allocate(449);
		buffer.put(version);
		buffer.position(4);
		// No array is trimmed in this class: a longer one, such as a 25-byte GBK userName, runs
		// past its slot into the next offset, and writing beyond the 449-byte buffer throws
		// BufferOverflowException.
		buffer.put(userName);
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
		buffer.put(approvalReply);
		buffer.position(405);
		buffer.put(offlineStartTime);
		buffer.position(425);
		buffer.put(offlineEndTime);
		buffer.position(445);
		buffer.put(applyID);

		buffer.flip();
		// array() returns the whole backing array, so the result is 449 bytes regardless of flip.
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
		// A null reply keeps the 200 zero bytes; an empty one becomes a zero-length array, which
		// getBytes leaves as the same zeros.
		if (approvalReply == null) {
			return;
		}
		try {
			this.approvalReply = approvalReply.getBytes("GBK");
		} catch (UnsupportedEncodingException e) {
			this.approvalReply = approvalReply.getBytes();
		}
	}

	public byte[] getOfflineStartTime() {
		return offlineStartTime;
	}

	public void setOfflineStartTime(String offlineStartTime) {
		// Only null is ignored; the text is encoded with the platform default charset, not GBK.
		if (offlineStartTime == null) {
			return;
		}
		this.offlineStartTime = offlineStartTime.getBytes();
	}

	public byte[] getOfflineEndTime() {
		return offlineEndTime;
	}

	public void setOfflineEndTime(String offlineEndTime) {
		if (offlineEndTime == null) {
			return;
		}
		this.offlineEndTime = offlineEndTime.getBytes();
	}

	public byte[] getApplyID() {
		return applyID;
	}

	public void setApplyID(long applyID) {
		this.applyID = TypeUtil.longToDwordBytes(applyID);
	}
}
