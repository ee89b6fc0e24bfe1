/*
 * Parses a 7-byte status frame: bytes 0 to 3 become the timestamp via TypeUtil.bytesToLong, byte 4
 * the kind, and bytes 5 and 6 the count via TypeUtil.bytesToInt.
 */
package com.jalbero.mobileplatform.approval.download;

import com.jalbero.mobileplatform.TypeUtil;

/**
 * 状态帧
 * 
 */
public class StatusFrame {

	/** 标记 */
	private static int marker = 0x07;
	/** 时间戳 */
	private long timestamp;
	/** 类型 */
	private byte kind;
	/** 数量 */
	private int count;
	/** 原始数据 */
	private byte[] data;

	public StatusFrame(byte[] data) {
		this.data = data;
		parseTimestamp();
		parseKind();
		parseCount();
	}

	public void parseTimestamp() {
		byte[] timestamp = new byte[4];
		for (int i = 0; i < timestamp.length; i++) {
			timestamp[i] = this.data[i];
		}
		this.timestamp = TypeUtil.bytesToLong(timestamp);
	}

	public void parseKind() {
		this.kind = this.data[4];
	}

	public int getCount() {
		return count;
	}

	public void parseCount() {
		byte[] count = new byte[2];
		for (int i = 0; i < count.length; i++) {
			count[i] = this.data[5 + i];
		}
		this.count = TypeUtil.bytesToInt(count);
	}

	/**
	 * The marker is a static value shared by every frame, not read from data.
	 */
	public static int getMarker() {
		return marker;
	}

}
