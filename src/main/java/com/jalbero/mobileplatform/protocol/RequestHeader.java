/*
 * Serializes a 10-byte request header: a 4-byte timestamp at offset 0, then type, protocol version
 * and message length as 2-byte values at offsets 4, 6 and 8. Call each setter before toBytes,
 * because the fields start as null and ByteBuffer.put throws on null.
 */
package com.jalbero.mobileplatform.protocol;

import com.jalbero.mobileplatform.TypeUtil;

import java.nio.Buffer;
import java.nio.ByteBuffer;

/**
 * 请求报文头
 * 
 */
public class RequestHeader {

	/** 时间戳 4 字节*/
	private byte[] timestamp;
	/** 请求类别 2 字节*/
	private byte[] type;
	/** 协议版本 2 字节*/
	private byte[] version;
	/** 请求报文长度 2 字节*/
	private byte[] length;
	
	public void setTimestamp(long timestamp) {
		this.timestamp = TypeUtil.longToBytes(timestamp);
	}
	
	public void setType(short type) {
		this.type = TypeUtil.shortToBytes(type);
	}
	
	public void setVersion(short version) {
		this.version = TypeUtil.shortToBytes(version);
	}
	
	public void setLength(short length) {
		this.length = TypeUtil.shortToBytes(length);
	}
	
	public byte[] toBytes() {
		ByteBuffer buf = ByteBuffer.allocate(10);
		// 时间截  4 字节
		buf.put(timestamp);
		((Buffer) buf).position(4);
		// 请求类别  2 字节
		buf.put(type);
		((Buffer) buf).position(6);
		// 协议版本   2 字节
		buf.put(version);
		// 报文长度  2 字节
		((Buffer) buf).position(8);
		buf.put(length);
		((Buffer) buf).flip();	
		return buf.array();
	}
		
}
