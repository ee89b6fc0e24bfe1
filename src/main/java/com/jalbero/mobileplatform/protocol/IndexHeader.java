package com.jalbero.mobileplatform.protocol;

import com.jalbero.mobileplatform.TypeUtil;

/**
 * 索引应答报文头（登录应答 0x05 中，帧第 6 字节起的 50 字节块）
 * 
 * 布局（低字节在前）：
 * 0-3    版本号 4 字节（此处不读取）
 * 4-5    应答状态 2 字节，0 为成功，其他值原样作为登录结果返回
 * 6-7    索引项数量 2 字节
 * 8-9    索引内容区偏移 2 字节，从本报文头首字节（帧第 6 字节）算起，通常为 50
 * 10-11  每个索引项长度 2 字节，通常为 2
 * 12-49  保留 38 字节，填 0
 * 索引项为 2 字节的代理 ID，第 i 项位于帧的 6 + 偏移 + 长度 * i 处。
 */
public class IndexHeader {

	/** 应答状态 2 字节*/
	private int status;
	/** 索引项数量 2 字节*/
	private int indexCount;
	/** 索引内容区偏移 2 字节*/
	private int dataOffset;
	/** 索引项长度 2 字节*/
	private int indexLength;
	
	/** 报文头内容 */
	private byte[] data;
	
	public IndexHeader(byte[] data) {
		this.data = data;
		parseStatus();
		parseIndexCount();
		parseDataOffset();
		parseIndexLength();
	}
	
	public int getStatus() {
		return status;
	}
	
	private void parseStatus() {
		byte[] bytes = new byte[2]; // 2字节
		for (int i = 0; i < bytes.length; i++) {
			bytes[i] = data[i + 4];
		}
		this.status = TypeUtil.bytesToInt2(bytes);
	}
	
	public int getIndexCount() {
		return indexCount;
	}
	
	private void parseIndexCount() {
		byte[] bytes = new byte[2]; // 2字节
		for (int i = 0; i < bytes.length; i++) {
			bytes[i] = data[i + 6];
		}
		this.indexCount = TypeUtil.bytesToInt2(bytes);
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
	
	public int getIndexLength() {
		return indexLength;
	}
	
	private void parseIndexLength() {
		byte[] bytes = new byte[2]; // 2字节
		for (int i = 0; i < bytes.length; i++) {
			bytes[i] = data[i + 10];
		}
		this.indexLength = TypeUtil.bytesToInt2(bytes);
	}
	
}
