/*
 * Serializes an approval reply into 189 bytes: serial number, user name, password, description,
 * one flag byte, phone, remark and count at offsets 0, 4, 24, 60, 112, 113, 133 and 185. Setters
 * convert values to byte arrays, and toBytes copies each array to its offset, so shorter or unset
 * values leave zero padding.
 */
package com.jalbero.mobileplatform.approval.download;

import com.jalbero.mobileplatform.TypeUtil;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;

/**
 * 审批回复数据包。
 */
public class ApprovalReplyPacket {

	private byte[] serialNo = new byte[4];
	private byte[] userName = new byte[20];
	private byte[] password = new byte[36];
	private byte[] description = new byte[52];
	private byte flagE;
	private byte[] phone = new byte[20];
	private byte[] remark = new byte[52];
	private byte[] count = new byte[4];

	public byte[] toBytes() {
		// 189 = 185 + 4, where the 4-byte count slot ends.
		ByteBuffer bb = ByteBuffer.allocate(185 + 4);

		bb.put(serialNo);
		bb.position(0 + 4);
		bb.put(userName);
		bb.position(4 + 20);
		bb.put(password);
		bb.position(24 + 36);
		bb.put(description);
		bb.position(60 + 52);
		// flagE takes the single byte at offset 112, so phone starts one byte later at 113.
		bb.put(flagE);
		bb.position(112 + 1);
		bb.put(phone);
		bb.position(113 + 20);
		bb.put(remark);
		bb.position(133 + 52);
		bb.put(count);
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

	/**
	 * Null or empty passwords are skipped and the previous bytes are kept. The encoding is the
	 * platform default, unlike the GBK user name.
	 */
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

	public void setPhone(String phone) {
		if (phone != null) {
			this.phone = phone.getBytes();
		}
	}

	public void setRemark(String remark) {
		if (remark != null) {
			this.remark = remark.getBytes();
		}
	}

	public void setCount(long count) {
		this.count = TypeUtil.longToBytes(count);
	}

}
