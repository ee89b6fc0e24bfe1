/*
 * Serializes an approval request into 192 bytes, with slots at offsets 0 (serial number), 4 (user
 * name), 24 (password), 60 (description), 112 (address), 164 (phone), 184 (timestamp) and 188
 * (session id). Each setter stores an encoded byte array, and toBytes copies the arrays in slot
 * order, resetting the position to each fixed offset.
 */
package com.jalbero.mobileplatform.approval.download;

import com.jalbero.mobileplatform.TypeUtil;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;

/**
 * 审批请求数据包。
 */
public class ApprovalRequestPacket {

	private byte[] serialNo = new byte[4];
	private byte[] userName = new byte[20];
	private byte[] password = new byte[36];
	private byte[] description = new byte[52];
	private byte[] address = new byte[52];
	private byte[] phone = new byte[20];
	private byte[] timestamp = new byte[4];
	private byte[] sessionId = new byte[4];

	public byte[] toBytes() {
		// 184 + 8 covers the two 4-byte numeric slots after the phone slot, for 192 in total.
		ByteBuffer bb = ByteBuffer.allocate(184 + 8);

		bb.put(serialNo);
		bb.position(0 + 4);
		bb.put(userName);
		bb.position(4 + 20);
		bb.put(password);
		bb.position(24 + 36);
		bb.put(description);
		bb.position(60 + 52);
		bb.put(address);
		bb.position(112 + 52);
		bb.put(phone);
		bb.position(164 + 20);
		bb.put(timestamp);
		bb.position(184 + 4);
		bb.put(sessionId);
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
	 * The value passes through TypeUtil.longToBytes; the layout gives the result 4 bytes at offset
	 * 184.
	 */
	public void setTimestamp(long timestamp) {
		this.timestamp = TypeUtil.longToBytes(timestamp);
	}

	public void setPhone(String phone) {
		if (phone != null) {
			this.phone = phone.getBytes();
		}
	}

	/**
	 * Only null is ignored. An empty address becomes a zero-length array, so the 52-byte slot goes
	 * out as zeros.
	 */
	public void setAddress(String address) {
		if (address != null) {
			this.address = address.getBytes();
		}
	}

	public void setSessionId(long sessionId) {
		this.sessionId = TypeUtil.longToBytes(sessionId);
	}

}
