/*
 * Builds a fixed 132-byte record for sending: serial number at offset 0, user name at 4, password
 * at 24, description at 60 and phone at 112. Setters turn values into byte arrays, and toBytes
 * copies them to those offsets, so the setters can run in any order as long as toBytes comes last.
 */
package com.jalbero.mobileplatform.approval.download;

import com.jalbero.mobileplatform.TypeUtil;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;

/**
 * 审批基本数据包。
 */
public class ApprovalBasicPacket {

	private byte[] serialNo = new byte[4];
	private byte[] userName = new byte[20];
	private byte[] password = new byte[36];
	private byte[] description = new byte[52];
	private byte[] phone = new byte[20];

	public byte[] toBytes() {
		ByteBuffer bb = ByteBuffer.allocate(112 + 20);

		bb.put(serialNo);
		// Each position call jumps to the next slot's fixed start, so a shorter value leaves the
		// zeros from allocate in place and later slots never shift.
		bb.position(0 + 4);
		bb.put(userName);
		bb.position(4 + 20);
		bb.put(password);
		bb.position(24 + 36);
		bb.put(description);
		bb.position(60 + 52);
		bb.put(phone);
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

	public void setPhone(String phone) {
		if (phone != null) {
			this.phone = phone.getBytes();
		}
	}

}
