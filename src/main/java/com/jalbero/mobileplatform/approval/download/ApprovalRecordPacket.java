/*
 * Serializes an approval operation record into 409 bytes: text fields, one flag byte, and numeric
 * fields converted by TypeUtil.longToBytes, each copied to a fixed offset. Setters only replace
 * the stored arrays, and toBytes reads them all at once, so call every needed setter first. Unset
 * fields go out as zeros. The detail slot is the only place where a longer value is cut to fit its
 * 200-byte slot.
 */
package com.jalbero.mobileplatform.approval.download;

import com.jalbero.mobileplatform.TypeUtil;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;

/**
 * 审批操作记录数据包。
 */
public class ApprovalRecordPacket {

	private byte[] serialNo = new byte[4];
	private byte[] userName = new byte[20];
	private byte[] password = new byte[36];
	private byte[] description = new byte[52];
	private byte flagE;
	private byte[] timestamp = new byte[4];
	private byte[] sessionId = new byte[4];
	private byte[] phone = new byte[20];
	private byte[] remark = new byte[60];
	private byte[] count = new byte[4];
	private byte[] detail = new byte[200];
	private byte[] code = new byte[4];

	public byte[] toBytes() {
		// 409 = 405 + 4: the code slot comes last and starts at 405.
		ByteBuffer bb = ByteBuffer.allocate(405 + 4);

		bb.put(serialNo);
		bb.position(0 + 4);
		bb.put(userName);
		bb.position(4 + 20);
		bb.put(password);
		bb.position(24 + 36);
		bb.put(description);
		bb.position(60 + 52);
		bb.put(flagE);
		bb.position(112 + 1);
		bb.put(timestamp);
		bb.position(113 + 4);
		bb.put(sessionId);
		bb.position(117 + 4);
		bb.put(phone);
		bb.position(121 + 20);
		bb.put(remark);
		bb.position(141 + 60);
		bb.put(count);
		bb.position(201 + 4);
		// Copies at most 200 bytes. A 250-byte GBK detail writes its first 200 bytes, while a
		// 30-byte one writes 30 and leaves 170 zero bytes before the code slot at 405.
		bb.put(detail, 0, Math.min(detail.length, 200));
		bb.position(205 + 200);
		bb.put(code);
		bb.flip();
		return bb.array();
	}

	public void setSerialNo(long serialNo) {
		this.serialNo = TypeUtil.longToBytes(serialNo);
	}

	public void setUserName(String userName) {
		if (userName != null) {
			try {
				this.userName = userName.getBytes("GBK");
			} catch (UnsupportedEncodingException e) {
				this.userName = userName.getBytes();
			}
		}
	}

	public void setPassword(String password) {
		if (password == null || "".equals(password)) {
			return;
		}
		this.password = password.getBytes();
	}

	public void setDescription(String description) {
		if (description == null || "".equals(description)) {
			return;
		}
		this.description = description.getBytes();
	}

	public void setFlagE(byte flagE) {
		this.flagE = flagE;
	}

	public void setTimestamp(long timestamp) {
		this.timestamp = TypeUtil.longToBytes(timestamp);
	}

	public void setSessionId(long sessionId) {
		this.sessionId = TypeUtil.longToBytes(sessionId);
	}

	public void setPhone(String phone) {
		if (phone != null) {
			this.phone = phone.getBytes();
		}
	}

	/**
	 * Unlike setPassword and setDescription, an empty string is accepted here. It yields a
	 * zero-length array, so the remark slot goes out as 60 zero bytes.
	 */
	public void setRemark(String remark) {
		if (remark != null) {
			this.remark = remark.getBytes();
		}
	}

	public void setCount(long count) {
		this.count = TypeUtil.longToBytes(count);
	}

	public void setDetail(String detail) {
		if (detail != null) {
			try {
				this.detail = detail.getBytes("GBK");
			} catch (UnsupportedEncodingException e) {
				this.detail = detail.getBytes();
			}
		}
	}

	public void setCode(long code) {
		this.code = TypeUtil.longToBytes(code);
	}

}
