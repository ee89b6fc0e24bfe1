/*
 * Decodes a 9-byte packet header. The constructor keeps the raw array and parses a 4-byte length,
 * a 2-byte code, a 1-byte flag and a 2-byte sequence from offsets 0, 4, 6 and 7.
 */
package com.jalbero.mobileplatform.approval.download;

import com.jalbero.mobileplatform.TypeUtil;

/**
 * 9位包头信息
 * 
 * 
 */
public class PacketHeader {
	/** 包头的固定长度 */
	private static int headerSize = 9;

	private long length;
	private int code;
	private byte flag;
	private int sequence;
	// 包头的原始字节数组格式
	private byte[] raw;

	/**
	 * raw must hold at least 9 bytes or parsing throws ArrayIndexOutOfBoundsException. It is kept
	 * by reference, so later changes to it show only after a parse method runs again.
	 */
	public PacketHeader(byte[] raw) {
		this.raw = raw;
		parseLength();
		parseCode();
		parseFlag();
		parseSequence();
	}

	public void parseLength() {
		byte[] tmp = new byte[4];
		for (int i = 0; i < tmp.length; i++) {
			tmp[i] = this.raw[i];
		}
		this.length = TypeUtil.bytesToLong(tmp);
	}

	public int getCode() {
		return this.code;
	}

	/**
	 * Reads bytes 4 and 5; the byte order is whatever TypeUtil.bytesToInt applies.
	 */
	public void parseCode() {
		byte[] tmp = new byte[2];
		for (int i = 0; i < tmp.length; i++) {
			tmp[i] = this.raw[i + 4];
		}
		this.code = TypeUtil.bytesToInt(tmp);
	}

	public byte getFlag() {
		return this.flag;
	}

	public void parseFlag() {
		this.flag = this.raw[6];
	}

	public int getSequence() {
		return this.sequence;
	}

	public void parseSequence() {
		byte[] tmp = new byte[2];
		for (int i = 0; i < tmp.length; i++) {
			tmp[i] = this.raw[i + 7];
		}
		this.sequence = TypeUtil.bytesToInt(tmp);
	}

	public static int getHeaderSize() {
		return headerSize;
	}
}
