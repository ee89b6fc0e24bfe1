/*
 * Builds a fixed-layout binary packet from string and numeric fields. The setters encode and
 * truncate each value into its fixed-size byte array, and toBytes copies the arrays to set
 * offsets. The packet is 274 bytes below protocol version 6 and 449 bytes from version 6, where
 * the body grows from 80 to 255 bytes. setVersion picks the body size and also rewrites the static
 * packetSize that getPacketSize reports for every instance.
 */
package com.jalbero.mobileplatform.policy;

import android.text.TextUtils;

import com.jalbero.mobileplatform.TypeUtil;

import java.io.UnsupportedEncodingException;
import java.nio.Buffer;
import java.nio.ByteBuffer;

public class ExtendedPacket {
	// 版本号
	private byte[] versionBytes = new byte[4];
	// 文件名
	private byte[] name = new byte[20];
	// 路径
	private byte[] path = new byte[36];
	// 备注信息
	private byte[] remark = new byte[52];
	// 保护区
	private byte[] reserved = new byte[10];
	// 单据名
	private byte[] extra = new byte[32];
	// 状态
	private byte status;
	
	// 消息体
	private byte[] body;
	
	// 报文大小
	private static int packetSize = 274;
	
	// 功能编号
	private byte type;
	
	private long protocolVersion;
	
	// 确认值
	private byte[] shortField = new byte[2];
	// 尾部填充位
	private byte[] tailField = new byte[36];
	
	/**
	 * 设置协议版本号
	 * @param protocolVersion 协议版本号
	 */
	public void setVersion(long protocolVersion) {
		this.protocolVersion = protocolVersion;
		this.versionBytes = TypeUtil.longToBytes(protocolVersion);
		// Version 6 and up gives 156 + 255 + 2 + 36 = 449 bytes; lower versions give 156 + 80 + 2
		// + 36 = 274.
		if(protocolVersion >= 6) {
			this.body = new byte[255];
			packetSize = 449;
		} else {
			this.body = new byte[80];
			packetSize = 274;
		}
	}

	/**
	 * @param fileName
	 *            文件名
	 */
	public void setName(String fileName) {
		byte[] bs = new byte[0];
		int len = 0;
		try {
			bs = fileName.getBytes("gbk");
			len = bs.length;
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// Names over 20 GBK bytes are cut to 20; bytes past a shorter name keep what was there
		// before, which is zeros on a new instance.
		if (len > this.name.length) {
			len = this.name.length;
		}
			
		for (int i = 0; i < len; i++) {
			this.name[i] = bs[i];
		}
	}

	/**
	 * @param path
	 *            路径
	 */
	public void setPath(String path) {
		if (path != null && !path.isEmpty()) {
			byte[] temp = path.getBytes();
			int len = temp.length;
			if (len > this.path.length) {
				len = this.path.length;
			}
			for (int i = 0; i < len; i++) {
				this.path[i] = temp[i];
			}
		}
	}

	/**
	 * 设置备注信息
	 * @param remark 备注信息
	 */
	public void setRemark(String remark) {
		if (TextUtils.isEmpty(remark)) {
			remark = "unknow";
		}

		byte[] bs = remark.getBytes();
		// A fresh zeroed array is made on each call, so a shorter remark never leaves bytes from
		// an earlier one.
		this.remark = new byte[52];
		System.arraycopy(bs, 0, this.remark, 0, Math.min(bs.length, this.remark.length));
	}
	
	/**
	 * 设置编号
	 * @param type 编号
	 */
	public void setType(byte type) {
		this.type = type;
	}
	
	/**
	 * 设置保护区
	 * @param input 保护区字符串
	 */
	public void setReserved(String input) {
		this.reserved = input.getBytes();
	}

	/**
	 * 设置单据名
	 * @param extra 单据名
	 */
	public void setExtra(String extra) {		
		byte[] bs = new byte[0];
		int len = 0;
		try {
			bs = extra.getBytes("gbk");
			len = bs.length;
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		if (len > this.extra.length) {
			len = this.extra.length;
		}
			
		for (int i = 0; i < len; i++) {
			this.extra[i] = bs[i];
		}
	}

	/**
	 * 设置报文消息体
	 * @param body 消息体
	 */
	public void setBody(String body) {		
		byte[] bs = body.getBytes();
		// The body is reallocated at the size the version calls for, and setVersion replaces it
		// again, so a body set before setVersion is dropped.
		this.body = new byte[protocolVersion >= 6 ? 255 : 80];
		System.arraycopy(bs, 0, this.body, 0, Math.min(bs.length, this.body.length));
	}

	/**
	 * 设置确认值
	 * @param shortField 确认值
	 */
	public void setShortField(short shortField) {
		this.shortField = TypeUtil.shortToBytes(shortField);
	}

	/**
	 * 设置尾部填充位
	 * @param tailField 尾部填充位
	 */
	public void setTailField(String tailField) {
		if (tailField == null) {
			tailField = "";
		}
		// The limit comes from the string's char count, capped at the 36-byte field, and that many
		// encoded bytes are copied.
		int len = tailField.length();
		if (len > this.tailField.length) {
			len = this.tailField.length;
		}
		byte[] temp = tailField.getBytes();
		for (int i = 0; i < len; i++) {
			this.tailField[i] = temp[i];
		}
	}
	
	/**
	 * 返回报文大小
	 * @return 报文大小
	 */
	public static int getPacketSize() {
		return packetSize;
	}
	
	/**
	 * @return 报文的byte数组
	 */
	public byte[] toBytes() {
		// Fields sit at fixed offsets: version 0, name 4, path 24, remark 60, type 112, reserved
		// 113, extra 123, status 155 and body 156. Each position call pins the next field to its
		// offset.
		ByteBuffer buffer = ByteBuffer.allocate(protocolVersion >= 6 ? 449 : 274);
		buffer.put(versionBytes);
		((Buffer) buffer).position(4);
		buffer.put(name);
		((Buffer) buffer).position(24);
		buffer.put(path);
		((Buffer) buffer).position(60);
		buffer.put(remark);
		((Buffer) buffer).position(112);
		buffer.put(type);
		((Buffer) buffer).position(113);
		buffer.put(reserved);
		((Buffer) buffer).position(123);
		buffer.put(extra);		
		((Buffer) buffer).position(155);
		buffer.put(status);
		((Buffer) buffer).position(156);
		buffer.put(body);
		
		// The confirm value follows the body at 156 + 80 = 236, or at 156 + 255 = 411 from version
		// 6, and the trailer starts 2 bytes later.
		int pos = 236;
		if(protocolVersion >= 6) {
			pos = 411;
		}
		((Buffer) buffer).position(pos);
		buffer.put(shortField);
		
		((Buffer) buffer).position(pos + 2);
		buffer.put(tailField);

		((Buffer) buffer).flip();
		// array() hands back the full backing array at its allocated length, whatever limit flip
		// set.
		return buffer.array();
	}
}
