/*
 * Builds the 204-byte request frame that asks for safe-use approval flow information. It holds the
 * common header, then flow ID, data-server ID, apply date, a 60-byte apply GUID and serial number.
 * Numeric setters convert through TypeUtil.longToDwordBytes and string setters encode at set time.
 * getBytes then places all fields at fixed offsets in a zero-filled buffer, so fields never set
 * are sent as their initial zeros.
 */
package com.jalbero.mobileplatform.approval.entity;

import com.jalbero.mobileplatform.util.TypeUtil;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;

/**
 * 安全用机审批流程信息请求帧
 */
public class ReqFlowInfo {
	private byte[] version = new byte[4]; // 版本号
	private byte[] userName = new byte[20]; // 用户名
	private byte[] password = new byte[36]; // 用户密码
	private byte[] hardwareID = new byte[52]; // 手机串号
	private byte[] flowID = new byte[4]; // 申请事项标识
	private byte[] dataServerID = new byte[4]; // 数据服务器ID
	private byte[] applyDate = new byte[20]; // 申请时间
	private byte[] applyGuid = new byte[60]; // 申请GUID
	private byte[] serialNo = new byte[4]; // 流水号

	/**
	 * Offsets 0, 4, 24, 60, 112, 116, 120, 140 and 200 add up to 204, with the 4-byte serial
	 * number last. The GUID slot runs 140–200, 60 bytes, and the full backing array is returned.
	 */
	public byte[] getBytes() {
		ByteBuffer buffer = ByteBuffer.allocate(204);
		buffer.put(version);
		buffer.position(4);
		buffer.put(userName);
		buffer.position(24);
		buffer.put(password);
		buffer.position(60);
		buffer.put(hardwareID);
		buffer.position(112);
		buffer.put(flowID);
		buffer.position(116);
		buffer.put(dataServerID);
		buffer.position(120);
		buffer.put(applyDate);
		buffer.position(140);
		buffer.put(applyGuid);
		buffer.position(200);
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

	public byte[] getFlowID() {
		return flowID;
	}

	/**
	 * The flow ID is taken as a long but ends up in a 4-byte slot at offset 112.
	 */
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

	/**
	 * Only null is skipped, so an empty date writes nothing and leaves zeros.
	 */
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

	public void setSerialNo(long serialNo) {
		this.serialNo = TypeUtil.longToDwordBytes(serialNo);
	}
}
