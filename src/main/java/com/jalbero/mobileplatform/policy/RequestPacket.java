/*
 * Builds a 265-byte request record from fixed-width fields: sequence, business code, user id,
 * name, address, version, password, type, remark, flag and a trailing extra block. Setters encode
 * each value into its own byte array, and toBytes writes them at fixed offsets; type is written
 * before remark and flag after it, which differs from the order the fields are declared in.
 */
package com.jalbero.mobileplatform.policy;

import android.text.TextUtils;

import com.jalbero.mobileplatform.TypeUtil;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;

public class RequestPacket {

	/** 数据包的大小 **/
	private static int packetSize = 265;
	/** 序列号 **/
	private byte[] sequence = new byte[4];
	/** 业务码 **/
	private byte[] code = new byte[2];
	/** 用户账号 **/
	private byte[] userId = new byte[52];
	/** 用户名字 **/
	private byte[] name = new byte[104];
	/** 终端IP **/
	private byte[] address = new byte[32];
	/** 终端版本号 **/
	private byte[] version = new byte[2];
	/** 用户密码 **/
	private byte[] password = new byte[20];
	/** 备注 **/
	private byte[] remark = new byte[32];
	/** 标志位 **/
	private byte flag;
	/** 用户类型 **/
	private byte type;
	/** 预留项 **/
	private byte[] extra = new byte[15];

	/**
	 * 设置序列号
	 * 
	 * @param sequence
	 */
	public void setSequence(long sequence) {
		this.sequence = TypeUtil.longToBytes(sequence);
	}

	/**
	 * 设置业务码
	 * 
	 * @param code
	 */
	public void setCode(short code) {
		this.code = TypeUtil.shortToBytes(code);
	}

	/**
	 * 设置用户ID
	 * 
	 * @param szuserId
	 */
	public void setUserId(String szuserId) {
		String userId = null;
		// Empty or null ids become a placeholder; the default-charset bytes are copied into a new
		// zeroed 52-byte array, truncated at 52.
		if (TextUtils.isEmpty(szuserId)) {
			userId = "unknow_id";
		} else {
			userId = szuserId;
		}

		byte[] byteId = userId.getBytes();
		this.userId = new byte[52];
		System.arraycopy(byteId, 0, this.userId, 0, Math.min(byteId.length, this.userId.length));
	}

	/**
	 * 设置用户姓名
	 * 
	 * @param name
	 */
	public void setName(String name) {
		this.name = TypeUtil.toFixedBytes(name, 50);
	}

	/**
	 * 设置IP地址
	 * 
	 * @param address
	 */
	public void setAddress(String address) {
		this.address = TypeUtil.toFixedBytes(address, 15);
	}

	/**
	 * 设置版本号
	 * 
	 * @param version
	 */
	public void setVersion(short version) {
		this.version = TypeUtil.shortToBytes(version);
	}

	/**
	 * 设置登录密码
	 * 
	 * @param password
	 */
	public void setPassword(String password) {
		// Replaces the array with the default-charset bytes of the text, whatever their length;
		// toBytes gives this field the 20-byte slot from offset 196 to 216, and a null password
		// throws NullPointerException.
		this.password = password.getBytes();
	}

	/**
	 * 设置用户类型
	 * 
	 * @param type
	 */
	public void setType(byte type) {
		this.type = type;
	}

	/**
	 * 设置备注
	 * 
	 * @param remark
	 */
	public void setRemark(String remark) {
		int len = 0;
		byte[] byteRemark = new byte[0];
		try {
			byteRemark = remark.getBytes("gbk");
			len = byteRemark.length;
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		// Only the first 32 GBK bytes are kept; a shorter remark leaves later bytes as earlier
		// calls set them, initially zero.
		if (len > this.remark.length) {
			len = this.remark.length;
		}
		for (int i = 0; i < len; i++) {
			this.remark[i] = byteRemark[i];
		}
	}

	/**
	 * 预留项
	 * 
	 * @param devType
	 */
	public void setExtra(String devType) {
		// An empty or null value becomes the text 0, so the block always holds some text; at most
		// 15 GBK bytes are copied.
		if (TextUtils.isEmpty(devType)) {
			devType = "0";
		}

		int len = 0;
		byte[] byteDevType = new byte[0];
		try {
			byteDevType = devType.getBytes("gbk");
			len = byteDevType.length;
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		if (len > this.extra.length) {
			len = this.extra.length;
		}

		for (int i = 0; i < len; i++) {
			this.extra[i] = byteDevType[i];
		}
	}

	/**
	 * 设置标志位
	 * 
	 * @param flag
	 */
	public void setFlag(byte flag) {
		this.flag = flag;
	}

	/**
	 * 转化为字节数组
	 */
	public byte[] toBytes() {

		// Offsets traced from the positions below: sequence 0, code 4, user id 6..57, name
		// 58..161, address 162..193, version 194..195, password 196..215, type 216, remark
		// 217..248, flag 249, extra 250..264, for 265 bytes in total.
		ByteBuffer buffer = ByteBuffer.allocate(packetSize);
		buffer.put(sequence);
		buffer.position(4);

		buffer.put(code);
		buffer.position(6);

		buffer.put(userId);
		buffer.position(58);

		buffer.put(name);
		buffer.position(162);

		buffer.put(address);
		buffer.position(194);

		buffer.put(version);
		buffer.position(196);

		buffer.put(password);
		buffer.position(216);

		buffer.put(type);
		buffer.position(217);

		buffer.put(remark);
		buffer.position(249);

		buffer.put(flag);
		buffer.position(250);

		buffer.put(extra);
		buffer.flip();

		// array() returns the full 265-byte backing array regardless of the flip.
		return buffer.array();
	}

}
