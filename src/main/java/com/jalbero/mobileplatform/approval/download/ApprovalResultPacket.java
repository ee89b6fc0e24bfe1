/*
 * Serializes an approval result into 192 bytes with the same slot layout as ApprovalRequestPacket:
 * serial number, user name, password, description, address, phone, timestamp and session id at
 * offsets 0, 4, 24, 60, 112, 164, 184 and 188. Setters keep encoded byte arrays, and toBytes
 * copies them in order, leaving zeros wherever a value is shorter than its slot or was never set.
 */
package com.jalbero.mobileplatform.approval.download;

import com.jalbero.mobileplatform.TypeUtil;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;

/**
 * 审批结果信息。
 */
public class ApprovalResultPacket {

	private byte[] serialNo = new byte[4];
	private byte[] userName = new byte[20];
	private byte[] password = new byte[36];
	private byte[] description = new byte[52];
	private byte[] address = new byte[52];
	private byte[] phone = new byte[20];
	private byte[] timestamp = new byte[4];
	private byte[] sessionId = new byte[4];

	public byte[] toBytes() {
		// 4 + 184 + 4 = 192, the same capacity as ApprovalRequestPacket.toBytes.
		ByteBuffer bb = ByteBuffer.allocate(4 + 184 + 4);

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

	/**
	 * The user name uses GBK and falls back to the platform default only if that charset is
	 * unavailable. Password, description, phone and address always use the platform default.
	 */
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

	public void setTimestamp(long timestamp) {
		this.timestamp = TypeUtil.longToBytes(timestamp);
	}

	public void setPhone(String phone) {
		if (phone != null) {
			this.phone = phone.getBytes();
		}
	}

	public void setAddress(String address) {
		if (address != null) {
			this.address = address.getBytes();
		}
	}

	public void setSessionId(long sessionId) {
		this.sessionId = TypeUtil.longToBytes(sessionId);
	}

}
