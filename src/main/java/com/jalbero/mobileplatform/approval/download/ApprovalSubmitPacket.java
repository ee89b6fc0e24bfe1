/*
 * Builds a 120-byte submit record: serial number, name, user name, a flag byte, code, memo and a
 * trailing flag byte at offsets 0, 4, 56, 76, 77, 87 and 119. toBytes lays every field out at its
 * fixed offset.
 */
package com.jalbero.mobileplatform.approval.download;

import android.text.TextUtils;

import com.jalbero.mobileplatform.TypeUtil;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;

/**
 * 审批提交数据包。
 */
public class ApprovalSubmitPacket {

	/**
	 * 4 + 52 + 20 + 1 + 10 + 32 + 1 = 120, the sum of the slot sizes and the capacity toBytes
	 * allocates.
	 */
	private static int packetLength = 4 + 52 + 20 + 1 + 10 + 32 + 1;
	private byte[] serialNo = new byte[4];
	private byte[] name = new byte[52];
	private byte[] userName = new byte[20];
	private byte flagD;
	private byte[] code = new byte[10];
	private byte[] memo = new byte[32];
	private byte flagG;

	public ApprovalSubmitPacket() {

	}

	public void setSerialNo(long serialNo) {
		this.serialNo = TypeUtil.longToBytes(serialNo);
	}

	public void setName(String name) {
		this.name = (TextUtils.isEmpty(name) ? "unknow" : name).getBytes();
	}

	public void setUserName(String userName) {
		this.userName = userName.getBytes();
	}

	public void setFlagD(byte flagD) {
		this.flagD = flagD;
	}

	public void setCode(String code) {
		this.code = code.getBytes();
	}

	/**
	 * Copies the GBK bytes into the existing array instead of replacing it, so the slot stays 32
	 * bytes long. A 10-byte encoding fills only bytes 0–9. If GBK is unavailable, length stays 0
	 * and nothing is copied.
	 */
	public void setMemo(String memo) {
		byte[] memoBytes = new byte[0];
		int length = 0;
		try {
			memoBytes = memo.getBytes("gbk");
			length = memoBytes.length;
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// 超出字段长度的部分被截断
		if (length > this.memo.length) {
			length = this.memo.length;
		}
		for (int i = 0; i < length; i++) {
			this.memo[i] = memoBytes[i];
		}
	}

	public byte[] toBytes() {
		ByteBuffer bb = ByteBuffer.allocate(packetLength);

		bb.put(serialNo);
		bb.position(0 + 4);
		bb.put(name);
		bb.position(4 + 52);
		bb.put(userName);
		bb.position(56 + 20);
		bb.put(flagD);
		bb.position(76 + 1);
		bb.put(code);
		bb.position(77 + 10);
		bb.put(memo);
		bb.position(87 + 32);
		bb.put(flagG);
		bb.flip();
		return bb.array();
	}
}
