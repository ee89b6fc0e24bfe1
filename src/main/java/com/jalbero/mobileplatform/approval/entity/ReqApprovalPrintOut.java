/*
 * Builds the fixed 409-byte request frame that writes an approval result back. Setters turn
 * strings and numbers into byte arrays held in fields, and getBytes lays those arrays into one
 * buffer at fixed offsets. Each field starts as a zero-filled array of its slot size, so a field
 * that is never set goes out as zeros. Strings are encoded at the moment they are set: the user
 * name and the reply text use GBK, and the rest use the platform default charset. Setters must
 * therefore run before getBytes for their values to appear.
 */
package com.jalbero.mobileplatform.approval.entity;

import com.jalbero.mobileplatform.util.TypeUtil;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;

/**
 * 审批结果回写请求帧
 */
public class ReqApprovalPrintOut {
	private byte[] version = new byte[4];// 版本号
	private byte[] userName = new byte[20];// 用户名
	private byte[] password = new byte[36];// 用户密码
	private byte[] hardwareID = new byte[52];// 手机串号
	private byte approvalResult;// 审批结果
	private byte[] flowID = new byte[4];// 申请事项标识
	private byte[] dataServerID = new byte[4];// 数据服务器ID
	private byte[] applyDate = new byte[20];// 申请时间
	private byte[] applyGuid = new byte[60];// 申请GUID
	private byte[] curStepID = new byte[4];// 当前步骤ID
	private byte[] approvalReply = new byte[200];// 批复内容
	private byte[] applyID = new byte[4];// 申请ID

	/**
	 * After each put, position() moves to the next slot's fixed start: 0, 4, 24, 60, 112, 113,
	 * 117, 121, 141, 201, 205, 405, ending at 409. A value shorter than its slot leaves the
	 * allocated zeros as padding. The returned array is the whole backing array, so its length is
	 * 409 no matter what limit flip set.
	 */
	public byte[] getBytes() {
		ByteBuffer buffer = ByteBuffer.allocate(409);
		buffer.put(version);
		buffer.position(4);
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
		buffer.put(applyID);
		buffer.flip();
		return buffer.array();
	}

	/**
	 * Getters return the field array itself, not a copy, so changing the returned array changes
	 * what getBytes writes.
	 */
	public byte[] getVersion() {
		return version;
	}

	/**
	 * Numeric fields are converted by TypeUtil.longToDwordBytes, and getBytes writes them into
	 * fixed 4-byte slots.
	 */
	public void setVersion(long version) {
		this.version = TypeUtil.longToDwordBytes(version);
	}

	public byte[] getUserName() {
		return userName;
	}

	/**
	 * A null name leaves the previous bytes in place. Otherwise GBK is tried first, and the
	 * default charset is used only if the JVM does not support GBK.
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
		// Both null and empty leave the slot unchanged, unlike setApplyDate, which skips only
		// null.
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

	/**
	 * The reply slot is 200 bytes, and a common Chinese character takes two bytes in GBK, so about
	 * 100 such characters fit.
	 */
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
}
