package com.jalbero.mobileplatform.protocol;

import com.jalbero.mobileplatform.TypeUtil;

/**
 * 记录表报文头（代理列表应答 0x06 每个分包中，帧第 6 字节起的 16 字节块）
 * 
 * 布局（低字节在前）：
 * 0-3    版本号 4 字节（此处不读取）
 * 4-5    应答状态 2 字节（此处不读取）
 * 6-7    本包记录数 2 字节
 * 8-9    记录区偏移 2 字节，从本报文头首字节（帧第 6 字节）算起，通常为 16
 * 10-11  每条记录长度 2 字节，通常为 506（ServerRecord）
 * 12-13  分包总数 2 字节，至少为 1，客户端以第一个分包中的值等待其余分包
 * 14-15  保留 2 字节，填 0
 * 第 i 条记录位于帧的 6 + 偏移 + 长度 * i 处。
 */
public class TableHeader {

	/** 本包记录数 2 字节*/
	private int recordCount;
	/** 记录区偏移 2 字节*/
	private int dataOffset;
	/** 记录长度 2 字节*/
	private int recordLength;
	/** 分包总数 2 字节*/
	private int count;
	
	/** 报文头内容 */
	private byte[] data;
	
	public TableHeader(byte[] data) {
		this.data = data;
		parseRecordCount();
		parseDataOffset();
		parseRecordLength();
		parseCount();
	}
	
	public int getRecordCount() {
		return recordCount;
	}
	
	private void parseRecordCount() {
		byte[] bytes = new byte[2]; // 2字节
		for (int i = 0; i < bytes.length; i++) {
			bytes[i] = data[i + 6];
		}
		this.recordCount = TypeUtil.bytesToInt2(bytes);
	}
	
	public int getDataOffset() {
		return dataOffset;
	}
	
	private void parseDataOffset() {
		byte[] bytes = new byte[2]; // 2字节
		for (int i = 0; i < bytes.length; i++) {
			bytes[i] = data[i + 8];
		}
		this.dataOffset = TypeUtil.bytesToInt2(bytes);
	}
	
	public int getRecordLength() {
		return recordLength;
	}
	
	private void parseRecordLength() {
		byte[] bytes = new byte[2]; // 2字节
		for (int i = 0; i < bytes.length; i++) {
			bytes[i] = data[i + 10];
		}
		this.recordLength = TypeUtil.bytesToInt2(bytes);
	}
	
	public int getCount() {
		return count;
	}
	
	private void parseCount() {
		byte[] bytes = new byte[2]; // 2字节
		for (int i = 0; i < bytes.length; i++) {
			bytes[i] = data[i + 12];
		}
		this.count = TypeUtil.bytesToInt2(bytes);
	}
	
}
