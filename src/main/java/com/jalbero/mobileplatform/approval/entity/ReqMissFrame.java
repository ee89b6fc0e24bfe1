/*
 * Builds the variable-length request frame that asks for missing data packets. It holds the common
 * header, a 2-byte count, a 2-byte offset, then the packet numbers, each converted by the same
 * short-to-word helper as the count. setListFrameNo packs a list of integers into bytes ahead of
 * time, and getBytes appends those bytes after offset 116. setListFrameNo must be called before
 * getBytes, because listFrameNo starts null.
 */
package com.jalbero.mobileplatform.approval.entity;

import com.jalbero.mobileplatform.util.CharsetUtil;
import com.jalbero.mobileplatform.util.TypeUtil;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.util.List;

/**
 * 遗漏数据包请求帧
 */
public class ReqMissFrame {
	private byte[] version = new byte[4];// 版本号
	private byte[] userName = new byte[20];// 用户名
	private byte[] password = new byte[36];// 用户密码
	private byte[] hardwareID = new byte[52];// 手机串号
	private byte[] count = new byte[2];// 数据包数量
	private byte[] offset = new byte[2];// 数据包偏移量
	private byte[] listFrameNo;// 数据包编号列表

	/**
	 * The buffer comes from CharsetUtil.getNewBuffer rather than a fixed allocation. Only bytes up
	 * to the limit set by flip are copied out, so the frame is 116 bytes plus the length of
	 * listFrameNo.
	 */
	public byte[] getBytes() {
		ByteBuffer buffer = CharsetUtil.getNewBuffer();
		buffer.put(version);
		buffer.position(4);
		buffer.put(userName);
		buffer.position(24);
		buffer.put(password);
		buffer.position(60);
		buffer.put(hardwareID);
		buffer.position(112);
		buffer.put(count);
		buffer.position(114);
		buffer.put(offset);
		buffer.position(116);
		buffer.put(listFrameNo);
		buffer.flip();
		byte[] tmp = new byte[buffer.limit()];
		System.arraycopy(buffer.array(), 0, tmp, 0, buffer.limit());
		return tmp;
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

	public byte[] getCount() {
		return count;
	}

	public void setCount(int count) {
		// The int is narrowed to short first, so values above 32767 wrap: 40000 becomes -25536.
		this.count = TypeUtil.ShortToWordByteArray((short) count);
	}

	public byte[] getOffset() {
		return offset;
	}

	public void setOffset(int offset) {
		this.offset = TypeUtil.ShortToWordByteArray((short) offset);
	}

	public byte[] getListFrameNo() {
		return listFrameNo;
	}

	public void setListFrameNo(List<Integer> list) {
		ByteBuffer buffer = CharsetUtil.getNewBuffer();
		int len = list.size();
		// At most 300 numbers are packed, so a list of 450 keeps its first 300. An empty list
		// gives an empty array, and the frame then ends right after the offset field.
		if (len > 300)
			len = 300;
		for (int i = 0; i < len; i++)
			buffer.put(TypeUtil.ShortToWordByteArray(list.get(i).shortValue()));
		buffer.flip();
		byte[] tmp = new byte[buffer.limit()];
		System.arraycopy(buffer.array(), 0, tmp, 0, buffer.limit());
		this.listFrameNo = tmp;
	}
}
