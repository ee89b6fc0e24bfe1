/*
 * Parses a response header from raw bytes: the constructor reads a 4-byte sequence, a 116-byte GBK
 * name and one flag byte, in that order, at offsets 0, 4 and 120.
 */
package com.jalbero.mobileplatform.approval.download;

import com.jalbero.mobileplatform.TypeUtil;

/**
 * 响应报头
 * 
 */
public class ResponseHeader {

	/** 序列号 */
	private long sequence;
	/** 名称 */
	private String name;
	/** 标志 */
	private byte flag;
	/** 原始数据 */
	private byte[] data;

	public ResponseHeader(byte[] data) {
		this.data = data;
		parseSequence();
		parseName();
		parseFlag();
	}

	public long getSequence() {
		return sequence;
	}

	public void parseSequence() {
		byte[] sequence = new byte[4];
		for (int i = 0; i < sequence.length; i++) {
			sequence[i] = this.data[0 + i];
		}
		this.sequence = TypeUtil.bytesToLong(sequence);
	}

	public String getName() {
		return name;
	}

	public void parseName() {
		byte[] name = new byte[116];
		for (int i = 0; i < name.length; i++) {
			name[i] = this.data[4 + i];
		}
		this.name = TypeUtil.bytesToString(name, "GBK");
	}

	public byte getFlag() {
		return flag;
	}

	public void parseFlag() {
		// The data must hold at least 121 bytes, or reading the flag throws
		// ArrayIndexOutOfBoundsException.
		this.flag = this.data[120];
	}
}
