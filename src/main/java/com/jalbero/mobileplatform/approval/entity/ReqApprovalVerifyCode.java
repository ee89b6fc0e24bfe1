/*
 * Builds the 132-byte request frame for an approval-result verification code. It holds the shared
 * 112-byte header of version, user name, password and hardware ID, then a 20-byte apply-code slot
 * at offset 112. Setters encode values into the fields, and getBytes copies them into a
 * zero-filled buffer at fixed offsets, so any unset field is sent as zeros.
 */
package com.jalbero.mobileplatform.approval.entity;

import com.jalbero.mobileplatform.util.TypeUtil;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;

/**
 * 请求审批结果验证码
 */
public class ReqApprovalVerifyCode {
	private byte[] version = new byte[4];// 版本号
	private byte[] userName = new byte[20];// 用户名
	private byte[] password = new byte[36];// 用户密码
	private byte[] hardwareID = new byte[52];// 手机串号
	private byte[] applyCode = new byte[20];// 申请事项代码

	/**
	 * Offsets 0, 4, 24, 60 and 112 are forced with position() after each put. The result is the
	 * full 132-byte backing array.
	 */
	public byte[] getBytes() {
		ByteBuffer buffer = ByteBuffer.allocate(132);
		buffer.put(version);
		buffer.position(4);
		buffer.put(userName);
		buffer.position(24);
		buffer.put(password);
		buffer.position(60);
		buffer.put(hardwareID);
		buffer.position(112);
		buffer.put(applyCode);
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

	public byte[] getApplyCode() {
		return applyCode;
	}

	/**
	 * Only null is skipped. The code is encoded with the platform default charset, not GBK.
	 */
	public void setApplyCode(String applyCode) {
		if (applyCode == null) {
			return;
		}
		this.applyCode = applyCode.getBytes();
	}
}
