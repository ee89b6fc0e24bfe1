/*
 * Serializes an approval status into 204 bytes: serial number, user name, password, description,
 * timestamp, session id, phone, remark and code at offsets 0, 4, 24, 60, 112, 116, 120, 140 and
 * 200. Unlike ApprovalReplyPacket there is no flag byte, so timestamp follows description directly
 * at 112. Setters store encoded arrays and toBytes copies them.
 */
package com.jalbero.mobileplatform.approval.download;

import com.jalbero.mobileplatform.TypeUtil;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;

/**
 * 审批状态数据包。
 */
public class ApprovalStatusPacket {

	private byte[] serialNo = new byte[4];
	private byte[] userName = new byte[20];
	private byte[] password = new byte[36];
	private byte[] description = new byte[52];
	private byte[] timestamp = new byte[4];
	private byte[] sessionId = new byte[4];
	private byte[] phone = new byte[20];
	private byte[] remark = new byte[60];
	private byte[] code = new byte[4];

	public byte[] toBytes() {
		// 204 = 200 + 4, the end of the code slot.
		ByteBuffer bb = ByteBuffer.allocate(200 + 4);

		bb.put(serialNo);
		bb.position(0 + 4);
		bb.put(userName);
		bb.position(4 + 20);
		bb.put(password);
		bb.position(24 + 36);
		bb.put(description);
		bb.position(60 + 52);
		bb.put(timestamp);
		bb.position(112 + 4);
		bb.put(sessionId);
		bb.position(116 + 4);
		bb.put(phone);
		bb.position(120 + 20);
		// A 75-byte remark writes its first 60 bytes at 140–199. A 10-byte one writes 10 bytes and
		// leaves 50 zero bytes before code at 200.
		bb.put(remark, 0, Math.min(remark.length, 60));
		bb.position(140 + 60);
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

	/**
	 * Converted with TypeUtil.longToBytes and written at offset 112; the session id follows at
	 * 116.
	 */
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
	 * Null keeps the previous value. Only the first 60 bytes are written; the rest are
	 * dropped.
	 */
	public void setRemark(String remark) {
		if (remark != null) {
			this.remark = remark.getBytes();
		}
	}

	public void setCode(long code) {
		this.code = TypeUtil.longToBytes(code);
	}

}
