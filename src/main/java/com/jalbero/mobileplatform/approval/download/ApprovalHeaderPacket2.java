/*
 * Builds a fixed 148-byte record: serial number at 0, title at 4, user name at 56, password at 76
 * and remark at 112. Setters store encoded byte arrays, and toBytes copies each one to its offset,
 * so short or unset slots are padded with zeros.
 */
package com.jalbero.mobileplatform.approval.download;

import com.jalbero.mobileplatform.TypeUtil;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;

/**
 * 审批流程标题数据包。
 */
public class ApprovalHeaderPacket2 {

	private byte[] serialNo = new byte[4];
	private byte[] title = new byte[52];
	private byte[] userName = new byte[20];
	private byte[] password = new byte[36];
	private byte[] remark = new byte[36];

	public byte[] toBytes() {
		// 148 = 112 + 36, the end of the remark slot. array() returns the whole backing array,
		// whatever position or limit flip leaves.
		ByteBuffer bb = ByteBuffer.allocate(112 + 32 + 4);

		bb.put(serialNo);
		bb.position(0 + 4);
		bb.put(title);
		bb.position(4 + 52);
		bb.put(userName);
		bb.position(56 + 20);
		bb.put(password);
		bb.position(76 + 36);
		bb.put(remark);
		bb.flip();
		return bb.array();
	}

	public void setSerialNo(long serialNo) {
		this.serialNo = TypeUtil.longToBytes(serialNo);
	}

	public void setTitle(String title) {
		if (title == null || "".equals(title)) {
			return;
		}
		this.title = title.getBytes();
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

	public void setRemark(String remark) {
		if (remark == null || "".equals(remark)) {
			return;
		}
		this.remark = remark.getBytes();
	}

}
